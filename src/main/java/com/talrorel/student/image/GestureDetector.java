/*
 * Contract for turning touch events into gestures reported to an OnGestureListener, plus a
 * scaling-in-progress query.
 */
package com.talrorel.student.image;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
