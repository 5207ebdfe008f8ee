/*
 * Stand-in for SwipeMenu of the swipe-menu list com.baoyz.swipemenulistview: the menu a row shows
 * when it is swiped open.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenu {

    private final Context context;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
