package com.pelvalor.android.weight.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.example.xsocket.R;
import com.pelvalor.android.weight.datepicker.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items. The item in the middle is the current one; dragging or
 * flinging turns the wheel, which then settles on the nearest item.
 */
public class WheelView extends View {
	// items shown at once when the height is not fixed by the layout
	private static final int VISIBLE_ITEMS = 5;
	// dp, item height when there is no item to measure
	private static final int DEFAULT_ITEM_HEIGHT = 40;
	// dp, thickness of the lines around the current item
	private static final int LINE_HEIGHT = 1;
	// ms of the last move onto an item
	private static final int SETTLE_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private boolean isCyclic = false;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	// item views made by the adapter, by index
	private SparseArray<View> itemViews = new SparseArray<View>();

	// Scroll position in pixels: item i is in the middle when scrollPos is i * itemHeight.
	private int scrollPos = 0;
	private int itemHeight = 0;

	// between onScrollingStarted and onScrollingFinished
	private boolean isScrolling = false;
	private boolean isDragging = false;
	private float downY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private int lastScrollerY;
	// the running scroller move is the one onto an item (not a fling)
	private boolean isSettling = false;

	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private Drawable wheelBackground;
	private Drawable selectionLine;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		wheelBackground = context.getDrawable(R.drawable.wheel_bg);
		selectionLine = context.getDrawable(R.drawable.wheel_val);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		scroller.forceFinished(true);
		removeCallbacks(animation);
		scrollPos = 0;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * A cyclic wheel goes on from the last item to the first; otherwise it stops at both ends.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		scrollBy(0);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * The index of the item nearest the middle.
	 */
	public int getCurrentItem() {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return 0;
		}
		int index = Math.round((float) scrollPos / itemHeight);
		if (isCyclic) {
			return Math.floorMod(index, count);
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, null);
			itemViews.put(index, view);
		}
		return view;
	}

	private void measureItem(View view, int width) {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int newItemHeight = (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		if (getItemsCount() > 0) {
			View view = getItemView(0);
			measureItem(view, Math.max(0, width - getPaddingLeft() - getPaddingRight()));
			if (view.getMeasuredHeight() > 0) {
				newItemHeight = view.getMeasuredHeight();
			}
		}
		if (newItemHeight != itemHeight) {
			// keep the current item in the middle
			int current = getCurrentItem();
			itemHeight = newItemHeight;
			scrollPos = current * itemHeight;
		}
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		wheelBackground.setBounds(0, 0, width, height);
		wheelBackground.draw(canvas);

		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		int center = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2;
		int itemWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int first = Math.floorDiv(scrollPos - center, itemHeight) - 1;
		int last = Math.floorDiv(scrollPos + height - center, itemHeight) + 1;
		for (int i = first; i <= last; i++) {
			int index = i;
			if (isCyclic) {
				index = Math.floorMod(i, count);
			} else if (i < 0 || i >= count) {
				continue;
			}
			View view = getItemView(index);
			if (view.getMeasuredWidth() != itemWidth) {
				measureItem(view, itemWidth);
			}
			view.layout(0, 0, itemWidth, itemHeight);
			canvas.save();
			canvas.translate(getPaddingLeft(), center + i * itemHeight - scrollPos - itemHeight / 2);
			view.draw(canvas);
			canvas.restore();
		}

		int line = Math.max(1, (int) (LINE_HEIGHT * getResources().getDisplayMetrics().density));
		int top = center - itemHeight / 2;
		selectionLine.setBounds(0, top - line, width, top);
		selectionLine.draw(canvas);
		selectionLine.setBounds(0, top + itemHeight, width, top + itemHeight + line);
		selectionLine.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(animation);
			isSettling = false;
			isDragging = false;
			downY = event.getY();
			lastTouchY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
				isDragging = true;
				lastTouchY = event.getY();
				startScrolling();
			}
			if (isDragging) {
				int delta = (int) (event.getY() - lastTouchY);
				if (delta != 0) {
					lastTouchY += delta;
					// moving the finger down brings the earlier items into the middle
					scrollBy(-delta);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			if (isDragging && Math.abs(velocity) > minFlingVelocity) {
				fling(-velocity);
			} else {
				settle();
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		isDragging = false;
	}

	/**
	 * Moves the wheel by delta pixels, wrapping round when cyclic and stopping at the ends
	 * otherwise.
	 */
	private void scrollBy(int delta) {
		int count = getItemsCount();
		int pos = scrollPos + delta;
		if (count == 0 || itemHeight == 0) {
			pos = 0;
		} else if (isCyclic) {
			pos = Math.floorMod(pos, count * itemHeight);
		} else {
			pos = Math.max(0, Math.min((count - 1) * itemHeight, pos));
		}
		if (pos != scrollPos) {
			scrollPos = pos;
			invalidate();
		}
	}

	private void fling(int velocity) {
		startScrolling();
		isSettling = false;
		lastScrollerY = 0;
		int min;
		int max;
		if (isCyclic) {
			min = -Integer.MAX_VALUE / 2;
			max = Integer.MAX_VALUE / 2;
		} else {
			min = -scrollPos;
			max = (getItemsCount() - 1) * itemHeight - scrollPos;
		}
		scroller.fling(0, 0, 0, velocity, 0, 0, min, max);
		postOnAnimation(animation);
	}

	/**
	 * Moves the wheel onto the nearest item; the scroll is finished once it rests there.
	 */
	private void settle() {
		int delta = Math.round((float) scrollPos / itemHeight) * itemHeight - scrollPos;
		if (delta == 0) {
			finishScrolling();
			return;
		}
		startScrolling();
		isSettling = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, delta, SETTLE_DURATION);
		postOnAnimation(animation);
	}

	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				scrollBy(y - lastScrollerY);
				lastScrollerY = y;
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (isSettling) {
				isSettling = false;
				finishScrolling();
			} else {
				settle();
			}
		}
	};

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(animation);
		scroller.forceFinished(true);
		super.onDetachedFromWindow();
	}
}
