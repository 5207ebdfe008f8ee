/*
 * Draws a thin bar in three parts along the view's centre line: a filled part, the percentage
 * text, then the unfilled rest. Sizes are fixed once from display density (2 dp bar, 3 dp text
 * gap, 10 sp text), and each setter redraws.
 */
package com.talrorel.student.home.bag.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条：已完成部分、百分比文字、未完成部分
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private int reachedBarColor = Color.rgb(66, 145, 241);
    private int unreachedBarColor = Color.rgb(204, 204, 204);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barHeight;
    private float textOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 2 * density;
        textOffset = 3 * density;
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // Ignores a non-positive maximum, which keeps max above zero for the divisions in onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Ignores values outside 0..max rather than clamping them.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setReachedBarColor(int color) {
        this.reachedBarColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The percentage is an integer rounded down: 37 of 120 gives 3700 / 120 = 30%.
        String text = (progress * 100 / max) + "%";
        float textWidth = paint.measureText(text);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Only the space left after the text and its two gaps is scaled, so full progress leaves
        // one gap before the right padding. For example, with a 300 px width, 30 px of text and 6
        // px gaps, half progress ends the bar 129 px in.
        float reachedEnd = getPaddingLeft() + (width - textWidth - 2 * textOffset) * progress / max;

        paint.setColor(reachedBarColor);
        canvas.drawRect(getPaddingLeft(), centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, paint);
        // Shifting the baseline by half of ascent plus descent centres the text on the bar.
        canvas.drawText(text, reachedEnd + textOffset, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = reachedEnd + textWidth + 2 * textOffset;
        // Skipped when the text already reaches the right edge, as it does at full progress.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            paint.setColor(unreachedBarColor);
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, getWidth() - getPaddingRight(),
                    centerY + barHeight / 2, paint);
        }
    }
}
