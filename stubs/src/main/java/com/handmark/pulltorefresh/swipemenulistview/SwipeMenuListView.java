/*
 * Stand-in for the SwipeMenuListView inside the pull-to-refresh fork
 * (com.handmark.pulltorefresh.swipemenulistview): the com.baoyz list (with its OnMenuItemClickListener
 * and OnSwipeListener), taking the fork's menu creator, which fills the fork's SwipeMenu.
 */
package com.handmark.pulltorefresh.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeMenuListView extends com.baoyz.swipemenulistview.SwipeMenuListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(final SwipeMenuCreator creator) {
        setMenuCreator(new com.baoyz.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                // Items the creator adds go to this new menu and are never shown, unlike the real
                // list, which shows them.
                creator.create(new SwipeMenu(menu.getContext()));
            }
        });
    }
}
