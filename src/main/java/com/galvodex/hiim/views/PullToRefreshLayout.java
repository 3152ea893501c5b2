/*
 * A pull-to-refresh container that shifts its three children by the pull offset instead of
 * scrolling them. dispatchTouchEvent turns vertical finger movement into pullDownY or pullUpY and
 * steps the state from INIT through a release state to REFRESHING or LOADING, then DONE; onLayout
 * places all three children by the summed offset. After the listener is called, the caller must
 * call refreshFinish or loadmoreFinish, which show the result text and return to INIT 500 ms
 * later.
 */
package com.galvodex.hiim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvodex.hiim.R;

/**
 * 下拉刷新、上拉加载的布局：第一个子View是头部（head_view），第二个是可拉动的内容（Pullable），第三个是底部（loadmore_view）
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * While REFRESHING, LOADING or DONE, moves are ignored and the offsets stay fixed.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    // 手指移动距离与拉动距离之比
    private static final float RATIO = 2f;

    private int state = INIT;
    /**
     * pullDownY is zero or positive and pullUpY zero or negative; the move logic keeps at most one
     * of them nonzero at a time.
     */
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * The last finger Y, updated on every move, so each move adds only its own delta.
     */
    private float lastY;
    private View headView, pullableView, loadmoreView;
    private OnRefreshListener mListener;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束：0 成功，其它 失败
     */
    public void refreshFinish(int refreshResult) {
        setStateText(headView, R.id.state_tv, refreshResult == 0 ? R.string.red_refresh_succeed : R.string.red_refresh_fail);
        finish();
    }

    /**
     * 加载结束：0 成功，1 失败，2 没有更多数据
     */
    public void loadmoreFinish(int loadResult) {
        int text = loadResult == 0 ? R.string.red_load_succeed : (loadResult == 1 ? R.string.red_load_fail : R.string.red_load_nomore);
        setStateText(loadmoreView, R.id.loadstate_tv, text);
        finish();
    }

    /**
     * DONE holds the offset still for 500 ms, so the result text stays visible before the views
     * snap back.
     */
    private void finish() {
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                pullUpY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 500);
    }

    /**
     * Only the text of the view matching the new state changes; INIT resets both texts.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                setStateText(headView, R.id.state_tv, R.string.red_pull_to_refresh);
                setStateText(loadmoreView, R.id.loadstate_tv, R.string.red_pullup_to_load);
                break;
            case RELEASE_TO_REFRESH:
                setStateText(headView, R.id.state_tv, R.string.red_release_to_refresh);
                break;
            case REFRESHING:
                setStateText(headView, R.id.state_tv, R.string.red_refreshing);
                break;
            case RELEASE_TO_LOAD:
                setStateText(loadmoreView, R.id.loadstate_tv, R.string.red_release_to_load);
                break;
            case LOADING:
                setStateText(loadmoreView, R.id.loadstate_tv, R.string.red_loading);
                break;
        }
    }

    /**
     * A missing view or id is skipped, so a head or footer without these TextViews still works.
     */
    private static void setStateText(View parent, int id, int text) {
        if (parent != null && parent.findViewById(id) != null) {
            ((TextView) parent.findViewById(id)).setText(text);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A 40px finger move gives a 20px pull.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                Pullable pullable = (Pullable) pullableView;
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                // The pull-down branch continues while pullDownY is positive even if the finger
                // reverses, clamping at 0; it starts only when the content reports it is at the
                // top and no pull-up is in progress.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && pullable.canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    // A pull at or beyond the head's full height arms a refresh on release;
                    // anything less falls back to INIT.
                    changeState(pullDownY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    requestLayout();
                    // Consuming the move keeps the child from scrolling while the layout is being
                    // pulled.
                    return true;
                } else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    // Holds the head fully shown while refreshing, whatever the pull distance was.
                    pullDownY = headView.getMeasuredHeight();
                    requestLayout();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                    return true;
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    pullUpY = -loadmoreView.getMeasuredHeight();
                    requestLayout();
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                    return true;
                } else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
                    pullDownY = 0;
                    pullUpY = 0;
                    requestLayout();
                    return true;
                }
                break;
        }
        // ACTION_DOWN and moves that start no pull reach the children normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Child order is fixed as head, Pullable content, load-more; content that does not
        // implement Pullable fails the cast on the first move.
        headView = getChildAt(0);
        pullableView = getChildAt(1);
        loadmoreView = getChildAt(2);
        // Head and footer get their natural height; the content is forced to exactly the layout's
        // own size.
        measureChild(headView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pullableView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        measureChild(loadmoreView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a head height of 120 and pullDownY 120, the head spans 0 to 120 and the content
        // starts at 120; at offset 0 the head sits just above the top and the footer just below
        // the bottom.
        int offset = (int) (pullDownY + pullUpY);
        headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
        int bottom = offset + pullableView.getMeasuredHeight();
        loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
    }

    /**
     * 内容View：是否已在顶部可下拉，是否已在底部可上拉
     */
    public interface Pullable {
        boolean canPullDown();

        boolean canPullUp();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
