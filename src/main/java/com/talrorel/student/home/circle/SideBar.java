/*
 * Letter strip running A to Z, then #, with each letter given an equal slice of the view's height.
 * Touches are handled in dispatchTouchEvent, which maps the finger's y position to a slice. It
 * reports each new letter once and mirrors it in the optional hint TextView. choose holds the
 * highlighted slice, or -1 when there is none.
 */
package com.talrorel.student.home.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条：触摸到的字母报告给监听器，并显示在提示文本中
 */
public class SideBar extends View {

    public interface OnLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnLetterChangedListener listener;
    private TextView textView;
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Letters fill 70% of a slice, at least 1 px, and each baseline sits at the bottom of its
        // slice.
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.max(1f, singleHeight * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, with height 540 and y 100: 100 / 540 * 27 = 5, which is letter F. The cast
        // truncates toward zero, so a touch slightly above the top still maps to A.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Lifting or cancelling the touch clears the highlight and hides the hint.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            // Moves within the same slice, or outside the strip, report nothing.
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Every event is consumed, so the strip keeps the whole gesture.
        return true;
    }
}
