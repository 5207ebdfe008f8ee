/*
 * Stand-in for SwipeMenuItem of the swipe-menu list com.baoyz.swipemenulistview: one button of a
 * row's swipe menu (title, background, width in pixels).
 */
package com.baoyz.swipemenulistview;

import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private String title;
    private Drawable background;
    private int width;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
