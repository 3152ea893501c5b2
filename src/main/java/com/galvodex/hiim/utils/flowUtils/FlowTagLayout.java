/*
 * Lays out adapter-made tag views in wrapping rows and tracks which are selected. setAdapter
 * builds one child per adapter item through reloadTags, and the data observer rebuilds them on
 * every notifyDataSetChanged, clearing the selection. Clicks go to onTagClick, which updates
 * mSelected and each child's selected state, then hands the listener a copy of the list. Measure
 * and layout use the same wrap rule and mSpacing, so they agree on which tags share a row.
 */
package com.galvodex.hiim.utils.flowUtils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：标签从左到右排列，一行放不下时换行；点击标签选中或取消选中
 */
public class FlowTagLayout extends ViewGroup {

	/** 不可选 */
	public static final int FLOW_TAG_CHECKED_NONE = 0;
	/** 单选 */
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;
	/** 多选 */
	public static final int FLOW_TAG_CHECKED_MULTI = 2;

	/**
	 * Read in reloadTags, so set it before setAdapter for pre-selection to apply.
	 */
	private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
	private TagAdapter mAdapter;
	private OnTagSelectListener mOnTagSelectListener;
	/** 选中的位置，按选中的先后 */
	private final List<Integer> mSelected = new ArrayList<Integer>();
	/**
	 * An 8dp gap, added after every tag horizontally and below each row.
	 */
	private final int mSpacing;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadTags();
		}
	};

	public FlowTagLayout(Context context) {
		this(context, null);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
	}

	public void setTagCheckedMode(int tagMode) {
		mTagCheckMode = tagMode;
	}

	public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
		mOnTagSelectListener = onTagSelectListener;
	}

	public TagAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(TagAdapter adapter) {
		// Detaches the observer from the old adapter so its changes no longer rebuild this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		reloadTags();
	}

	private void reloadTags() {
		removeAllViews();
		// Rebuilding drops all earlier selection; only items the adapter marks pre-selected are
		// selected again.
		mSelected.clear();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View tag = mAdapter.getView(i, null, this);
			if (mTagCheckMode != FLOW_TAG_CHECKED_NONE && mAdapter.isPreSelected(i)) {
				mSelected.add(i);
				tag.setSelected(true);
			}
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClick(position, tag);
				}
			});
			addView(tag);
		}
	}

	private void onTagClick(int position, View tag) {
		if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
			return;
		}
		if (mSelected.contains(position)) {
			mSelected.remove(Integer.valueOf(position));
			tag.setSelected(false);
		} else {
			if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
				for (int i : mSelected) {
					// Child index equals adapter position because reloadTags adds views in order.
					getChildAt(i).setSelected(false);
				}
				mSelected.clear();
			}
			mSelected.add(position);
			tag.setSelected(true);
		}
		if (mOnTagSelectListener != null) {
			// A copy is passed, so the listener cannot change mSelected.
			mOnTagSelectListener.onItemSelect(this, new ArrayList<Integer>(mSelected));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthLimit = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth() + mSpacing;
			int h = child.getMeasuredHeight() + mSpacing;
			// With a 300px limit, 8px spacing and three 100px tags, the third starts a new row
			// since 216 + 100 > 300; a tag wider than the limit still takes a row alone.
			if (!unlimited && lineWidth + child.getMeasuredWidth() > widthLimit && lineWidth > 0) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
		}
		// The last row is never closed inside the loop, so it is added here.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Matches the measure rule, since x equals the left padding plus the row's running
			// width.
			if (x + w > right && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h + mSpacing);
		}
	}
}
