/*
 * Draws a six-bar chart against fixed percentage labels, with two axes, horizontal grid lines and
 * week labels, and grows the bars from zero to their targets over one second. setProgress stores
 * the targets on a 0 to 10000 scale and starts ChartAnimation. On each frame the animation scales
 * every target by the elapsed fraction into animatedValues and requests a redraw. onDraw then
 * reads animatedValues to set each bar's height, so bars only appear after setProgress has been
 * called.
 */
package com.talrorel.student.vender.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.talrorel.student.R;

public class ChartView extends View {
    private static final int GRID_COUNT = 5; // 横坐标网格线数量

    private String[] yLabels;
    private String[] xLabels;
    private String[] footerLabels;
    private String[] titleLabels;

    private int[] values;
    /**
     * Bar targets where 10000 means full height; null until setProgress, and it must have at least
     * six entries because the animation indexes it up to animatedValues.length.
     */
    private int[] progress;

    /**
     * Heights actually drawn; fixed at six entries, so six bars are drawn whatever the length of
     * xLabels.
     */
    private int[] animatedValues;

    private Paint axisPaint;
    private Paint gridPaint;
    private Paint labelPaint;
    private Paint barPaint;
    private final int mode = 1;

    private ChartAnimation animation;

    public ChartView(Context context) {
        super(context);
        init(context, null);
    }

    @SuppressWarnings("unused")
	public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        yLabels = new String[]{"100%", "80%", "60%", "40%", "20%", "0"};
        xLabels = new String[]{"1周", "2周", "3周", "4周", "5周", "6周"};
        values = new int[]{0, 0, 0, 0, 0, 0};
        animatedValues = new int[]{0, 0, 0, 0, 0, 0};
        animation = new ChartAnimation();
        // Duration is in milliseconds, so bars reach their targets after one second.
        animation.setDuration(1000L);
        axisPaint = new Paint();
        gridPaint = new Paint();
        labelPaint = new Paint();
        barPaint = new Paint();
        axisPaint.setColor(getResources().getColor(R.color.dh_hs));
        gridPaint.setColor(getResources().getColor(R.color.dh_hs));
        labelPaint.setColor(Color.WHITE);
    }

    public void setYLabels(String[] labels) {
        yLabels = labels;
        postInvalidate();
    }

    public void setXLabels(String[] labels) {
        xLabels = labels;
        postInvalidate();
    }

    /**
     * 设置数值并重绘
     *
     * @param values 数值
     */
    public void setText(int[] values) {
        this.values = values;
        postInvalidate();
    }

    /**
     * 设置各柱的进度并启动动画
     *
     * @param progress 各柱的进度（满值为 10000）
     */
    public void setProgress(int[] progress) {
        this.progress = progress;
        // Starting the view animation makes the framework call applyTransformation on each frame
        // while the view is attached.
        startAnimation(animation);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 200 px below the x axis are reserved for the week labels and the area beneath them.
        int heightPadding = 2 * 100;

        // 换算结果未使用，下面按像素常量绘制
        dpToPx(getContext(), 50);
        dpToPx(getContext(), 10);
        dpToPx(getContext(), 50);
        dpToPx(getContext(), 320);
        int widthPadding = 50;
        int topPadding = 10;
        int bottomPadding = heightPadding;
        int leftPadding = 50;
        int rightPadding = 10;

        // 绘制 Y ，X 线
        canvas.drawLine(widthPadding, topPadding, widthPadding, height - bottomPadding, axisPaint);
        canvas.drawLine(widthPadding, height - bottomPadding, width - rightPadding, height - bottomPadding, axisPaint);

        // Height of the plot area; for a 700 px tall view this is 700 - 200 - 10 = 490.
        int visibleHeight = height - bottomPadding - topPadding;

        // Vertical step between grid lines; with 490 px it is 98, giving lines at y = 20, 118,
        // 216, 314 and 412.
        int space = visibleHeight / GRID_COUNT;
        //绘制水平网格
        gridPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < GRID_COUNT; i++) {
            canvas.drawLine(widthPadding, i * space + 20, width - rightPadding, i * space + 20, gridPaint);
        }

        //横纵坐标
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(20);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        // Six labels share the five-line step, so the last label "0" lands at 5 * 98 + 20 = 510,
        // just under the axis at 500 in the 700 px example.
        for (int i = 0; i < yLabels.length; i++) {
            canvas.drawText(yLabels[i], leftPadding - 5, i * space + 20, labelPaint);
        }

        // The same variable is reused as the horizontal step; a 750 px width with six labels gives
        // (750 - 30) / 7 = 102.
        space = (width - 30) / (xLabels.length + 1);
        for (int i = 0; i < xLabels.length; i++) {
            // Labels are right-aligned, so label i ends at 55 + (i + 1) * space, which is 157 for
            // the first label with a 102 px step.
            canvas.drawText(xLabels[i], 55 + (i + 1) * space, (height - bottomPadding) + 30, labelPaint);
        }

        // 绘制图表并填充颜色
        if (animatedValues != null && animatedValues.length > 0) {
            for (int i = 0; i < animatedValues.length; i++) {
                int value = animatedValues[i];
                barPaint.setAntiAlias(true);
                barPaint.setStyle(Paint.Style.FILL);
                barPaint.setTextSize(20);
                barPaint.setColor(Color.parseColor("#FFFFFF"));
                Rect rect = new Rect();
                // Each bar is 60 px wide and centred 30 px right of (i + 1) * space; with a 102 px
                // step, bar 0 spans 102 to 162.
                rect.left = (i + 1) * space + 30 - 30;
                rect.right = (i + 1) * space + 30 + 30;
                // Height scales the plot area by value / 10000 and is shifted down 20 px to match
                // the grid; value 10000 puts the top at 20, level with the first grid line, and
                // 5000 with 490 px gives 265.
                rect.top = (int) (visibleHeight - (visibleHeight * (value / 10000.0D))) + 20;
                rect.bottom = height - bottomPadding;

                // The white drawable is decoded for each bar on each frame, stretched into the bar
                // rectangle because no source rectangle is given, then recycled once drawn.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.white);
                canvas.drawBitmap(bmp, null, rect, barPaint);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; 50 dp at density 2.0 gives 100 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }

    private class ChartAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // Before the end, each target is scaled by the interpolated fraction, so a target of
            // 8000 at 0.25 draws as 2000; the final frame assigns the exact target so truncation
            // cannot leave a bar short.
            if (interpolatedTime < 1.0f) {
                for (int i = 0; i < animatedValues.length; i++) {
                    animatedValues[i] = (int) (progress[i] * interpolatedTime);
                }
            } else {
                for (int i = 0; i < animatedValues.length; i++) {
                    animatedValues[i] = progress[i];
                }
            }
            // Each frame asks for a redraw, which makes onDraw pick up the new heights.
            postInvalidate();
        }
    }
}
