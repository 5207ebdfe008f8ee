/*
 * Stand-in for PullToRefreshSwipeMenuListView of the pull-to-refresh fork
 * com.handmark.pulltorefresh: a PullToRefreshBase around the fork's SwipeMenuListView that, like the
 * real one, holds the (here empty) loading header as its header row 0, so item clicks count it.
 */
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        listView.setId(android.R.id.list);
        // the loading header row, not selectable, at position 0
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
