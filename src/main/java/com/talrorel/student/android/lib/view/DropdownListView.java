/*
 * Tracks one gesture in downY: the start is recorded only when the list is at its top, and on
 * release the listener fires if the finger moved down far enough and the list is still at the top.
 * Every event still goes on to ListView, so normal scrolling keeps working.
 */
package com.talrorel.student.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List that calls onRefreshHead when it is pulled down from its top and let go.
 */
public class DropdownListView extends ListView {

    public interface OnRefreshListener {
        void onRefreshHead();
    }

    /**
     * Raw pixels: after a press at y 100, release at 181 or below fires, but release at 180 does
     * not.
     */
    private static final int PULL_DISTANCE = 80;

    private OnRefreshListener onRefreshListenerHead;
    private float downY = -1;

    public DropdownListView(Context context) {
        super(context);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListenerHead(OnRefreshListener listener) {
        this.onRefreshListenerHead = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks a gesture that did not start at the top.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && atTop() && onRefreshListenerHead != null) {
                    onRefreshListenerHead.onRefreshHead();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // An empty list also counts as being at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
