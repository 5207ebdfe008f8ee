/*
 * Stand-in for the SwipeMenuCreator inside the pull-to-refresh fork
 * (com.handmark.pulltorefresh.swipemenulistview) under its ProGuard name c_2.
 */
package com.handmark.pulltorefresh.swipemenulistview;

public interface c_2 {

    void create(a_2 menu);
}
