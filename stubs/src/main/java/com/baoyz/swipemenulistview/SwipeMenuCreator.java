/*
 * Stand-in for SwipeMenuCreator of the swipe-menu list com.baoyz.swipemenulistview: fills the menu
 * of each row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
