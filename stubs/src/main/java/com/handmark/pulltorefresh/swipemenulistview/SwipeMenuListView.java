/*
 * Stand-in for the SwipeMenuListView inside the pull-to-refresh fork
 * (com.handmark.pulltorefresh.swipemenulistview), with its ProGuard names: a_2 =
 * OnMenuItemClickListener, b_2 = OnSwipeListener, and a menu creator c_2 that fills an a_2
 * (SwipeMenu). The list itself is the com.baoyz one.
 */
package com.handmark.pulltorefresh.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;

public class SwipeMenuListView extends com.baoyz.swipemenulistview.SwipeMenuListView {

    /** OnMenuItemClickListener under its ProGuard name. */
    public interface a_2 extends OnMenuItemClickListener {
    }

    /** OnSwipeListener under its ProGuard name. */
    public interface b_2 extends OnSwipeListener {
    }

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(final c_2 creator) {
        setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                creator.create(new com.handmark.pulltorefresh.swipemenulistview.a_2(menu.getContext()));
            }
        });
    }
}
