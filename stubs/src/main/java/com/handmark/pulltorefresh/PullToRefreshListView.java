/*
 * Stand-in for PullToRefreshListView of the pull-to-refresh fork com.handmark.pulltorefresh: a
 * PullToRefreshBase around a ListView that, like the real one, holds the (here empty) loading header as
 * its header row 0, so item clicks count it.
 */
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // the loading header row, not selectable, at position 0
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
