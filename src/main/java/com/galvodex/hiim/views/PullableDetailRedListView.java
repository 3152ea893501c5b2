/*
 * Tells the pull-to-refresh container whether this list sits at its top or bottom edge. A drag
 * there becomes a pull-down refresh or a pull-up load instead of a scroll.
 */
package com.galvodex.hiim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 红包领取详情的列表，放在PullToRefreshLayout中：到顶可下拉刷新，到底可上拉加载
 */
public class PullableDetailRedListView extends ListView implements PullToRefreshLayout.Pullable {

    public PullableDetailRedListView(Context context) {
        super(context);
    }

    public PullableDetailRedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableDetailRedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // An empty list counts as being at the top. Otherwise the first row must be adapter
        // position 0 and its top must not be above the list's top edge, so a first row that is
        // partly scrolled away blocks pulling down.
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        int last = getLastVisiblePosition();
        // The last row's child index is the last visible position minus the first visible one. For
        // example, with positions 5 to 9 on screen it is child 4. That row must be the final item,
        // and its bottom must lie within the measured height.
        return last == getCount() - 1 && getChildAt(last - getFirstVisiblePosition()) != null
                && getChildAt(last - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight();
    }
}
