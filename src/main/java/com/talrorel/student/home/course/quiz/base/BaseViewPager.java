/*
 * A ViewPager that lets a DragImageView on the page keep horizontal drags until the image reaches
 * an edge. Both touch handlers compute the first pointer's offset from the last down event. They
 * forward the event to the ViewPager only when dragImage allows pager scrolling, when a drag
 * pushes outward past the edge the image sits on, or on a non-move event with the image at either
 * edge. Up events are always passed to the ViewPager first, and with dragImage null both handlers
 * otherwise return false.
 */
package com.talrorel.student.home.course.quiz.base;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set on each down event and read on move and up, so a down must come first.
     */
    PointF lastDownPoint;

    // Offset of the first pointer from the last ACTION_DOWN, or null for any other action
    private float[] obtainDragDelta(MotionEvent ev) {
        float[] delta = null;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastDownPoint = new PointF(ev.getX(0), ev.getY(0));
                delta = null;
                break;
            // Example: down at x=200, then a move to x=150, gives delta[0]=-50, a leftward drag.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF newPoint = new PointF(ev.getX(0), ev.getY(0));
                delta = new float[]{newPoint.x - lastDownPoint.x, newPoint.y - lastDownPoint.y};
        }
        return delta;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Up events always reach the ViewPager even when the branches below skip it; if a branch
        // also forwards, the up event reaches it twice.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        float[] delta = obtainDragDelta(ev);
        if (dragImage != null) {
            if (dragImage.allowsPagerScroll()) {
                intercept = super.onTouchEvent(ev);
            } else {
                // Dragging left (negative dx) at the right edge, or right at the left edge, lets
                // the pager turn the page; for example, dx=-50 at the right edge forwards the
                // event.
                if (delta != null && dragImage.atRightEdge && delta[0] < 0) {
                    intercept = super.onTouchEvent(ev);
                } else if (delta != null && dragImage.atLeftEdge && delta[0] > 0) {
                    intercept = super.onTouchEvent(ev);
                } else {
                    // A null delta means a down or other non-move event; forwarding it at an edge
                    // lets the pager record the start of a drag it may take over.
                    if (delta == null) {
                        if (dragImage.atLeftEdge || dragImage.atRightEdge) {
                            intercept = super.onTouchEvent(ev);
                        }
                    }
                }
            }
        }
        return intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Applies the same rules as onTouchEvent, here deciding whether the pager takes the
        // gesture from its child.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }
        float[] delta = obtainDragDelta(ev);
        if (dragImage != null) {
            if (dragImage.allowsPagerScroll()) {
                intercept = super.onInterceptTouchEvent(ev);
            } else {
                if (delta != null && dragImage.atRightEdge && delta[0] < 0) {
                    intercept = super.onInterceptTouchEvent(ev);
                } else if (delta != null && dragImage.atLeftEdge && delta[0] > 0) {
                    intercept = super.onInterceptTouchEvent(ev);
                } else {
                    if (delta == null) {
                        if (dragImage.atLeftEdge || dragImage.atRightEdge) {
                            intercept = super.onInterceptTouchEvent(ev);
                        }
                    }
                }
            }
        }
        return intercept;
    }


    /**
     * Set by the caller; its edge flags and allowsPagerScroll decide what is forwarded.
     */
    public DragImageView dragImage;
}
