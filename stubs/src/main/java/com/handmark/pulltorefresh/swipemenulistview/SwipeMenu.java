/*
 * Stand-in for the SwipeMenu inside the pull-to-refresh fork
 * (com.handmark.pulltorefresh.swipemenulistview).
 */
package com.handmark.pulltorefresh.swipemenulistview;

import android.content.Context;

public class SwipeMenu extends com.baoyz.swipemenulistview.SwipeMenu {

    public SwipeMenu(Context context) {
        super(context);
    }
}
