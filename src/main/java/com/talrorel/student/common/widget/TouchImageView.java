/*
 * Feeds every touch to a pinch detector and a scroll detector, which both edit one Matrix. scale
 * holds the total zoom, clamped to 1–4, and dragging pans only while zoomed in. The first gesture
 * switches the view to MATRIX scaling.
 */
package com.talrorel.student.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    public interface OnImageTapListener {
        void onImageTapped();
    }

    private Matrix matrix = new Matrix();
    /**
     * Total zoom relative to the starting matrix, kept between MIN_SCALE and MAX_SCALE.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                // The factor is reworked so the matrix follows the clamp: at 3.5 a factor of 1.5
                // would give 5.25, so scale becomes 4 and the matrix scales by 4/3.5 ≈ 1.14.
                factor = newScale / scale;
                scale = newScale;
                startMatrix();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At minimum zoom drags are ignored.
                if (scale > MIN_SCALE) {
                    startMatrix();
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    private void startMatrix() {
        // Copies the displayed matrix once before switching, so the first gesture starts from the
        // image as laid out instead of jumping to the identity matrix; later calls keep
        // accumulating.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
