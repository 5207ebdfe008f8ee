/*
 * Receives gesture results: drag offsets, a fling's start point with velocities, and a scale
 * factor with its focus point.
 */
package com.talrorel.student.image;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
