/*
 * Stand-in for the SwipeMenu inside the pull-to-refresh fork
 * (com.handmark.pulltorefresh.swipemenulistview) under its ProGuard name a_2.
 */
package com.handmark.pulltorefresh.swipemenulistview;

import android.content.Context;

import com.baoyz.swipemenulistview.SwipeMenu;

public class a_2 extends SwipeMenu {

    public a_2(Context context) {
        super(context);
    }
}
