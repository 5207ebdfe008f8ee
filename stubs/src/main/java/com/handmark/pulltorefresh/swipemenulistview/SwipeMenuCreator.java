/*
 * Stand-in for the SwipeMenuCreator inside the pull-to-refresh fork
 * (com.handmark.pulltorefresh.swipemenulistview).
 */
package com.handmark.pulltorefresh.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
