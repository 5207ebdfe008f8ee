/*
 * Draws a six-bar histogram against eleven labels from 1 down to 0, with two axes, ten grid lines
 * and week labels, and animates the bars up to their targets over one second. setProgress stores
 * targets on a 0 to 10000 scale and starts HistogramAnimation. That animation writes scaled
 * heights into animatedValues and requests a redraw on every frame, and onDraw sizes each bar from
 * those heights.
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

public class HistogramView extends View {

    private String[] yLabels;
    private String[] xLabels;

    private int[] values;
    /**
     * Bar targets with 10000 as full height; null until setProgress, and it needs at least six
     * entries because the animation indexes it up to animatedValues.length.
     */
    private int[] progress;

    /**
     * Current drawn heights; its fixed length of six sets how many bars are drawn.
     */
    private int[] animatedValues;

    private Paint axisPaint;
    private Paint gridPaint;
    private Paint labelPaint;
    private Paint barPaint;
    private final int mode = 1;

    private HistogramAnimation animation;

    public HistogramView(Context context) {
        super(context);
        init(context, null);
    }

    @SuppressWarnings("unused")
	public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        yLabels = new String[]{"1", "0.9", "0.8", "0.7", "0.6", "0.5", "0.4", "0.3", "0.2", "0.1", "0"};
        xLabels = new String[]{"1周", "2周", "3周", "4周", "5周", "6周"};
        values = new int[]{0, 0, 0, 0, 0, 0};
        animatedValues = new int[]{0, 0, 0, 0, 0, 0};
        animation = new HistogramAnimation();
        // Milliseconds, so the growth lasts one second.
        animation.setDuration(1000L);
        axisPaint = new Paint();
        gridPaint = new Paint();
        labelPaint = new Paint();
        barPaint = new Paint();
        axisPaint.setColor(getResources().getColor(R.color.dh_hs));
        gridPaint.setColor(getResources().getColor(R.color.dh_hs));
        labelPaint.setColor(Color.WHITE);
    }

    /**
     * 设置数值并重绘
     *
     * @param values 数值
     */
    @SuppressWarnings("unused")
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
        // The framework then calls applyTransformation once per frame while the view stays
        // attached.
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
        // 200 px are kept below the x axis for the week labels.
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

        // For a 700 px tall view: 700 - 200 - 10 = 490 px of plot height.
        int visibleHeight = height - bottomPadding - topPadding;

        // Ten steps instead of GRID_COUNT-style five; 490 / 10 = 49, so grid lines sit at y = 20,
        // 69, ... , 461.
        int space = visibleHeight / 10;
        //绘制水平网格
        gridPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 10; i++) {
            canvas.drawLine(widthPadding, i * space + 20, width - rightPadding, i * space + 20, gridPaint);
        }
        //横纵坐标
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(20);
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        // Eleven labels on the ten-line step put "0" at 10 * 49 + 20 = 510, about level with the x
        // axis at 500 in the example; labels end 10 px left of the axis.
        for (int i = 0; i < this.yLabels.length; i++) {
            canvas.drawText(this.yLabels[i], leftPadding - 10, i * space + 20, labelPaint);
        }

        // The step is reused for horizontal spacing; a 750 px width gives (750 - 30) / 7 = 102.
        space = (width - 30) / (this.xLabels.length + 1);
        for (int i = 0; i < this.xLabels.length; i++) {
            canvas.drawText(this.xLabels[i], 55 + (i + 1) * space, (height - bottomPadding) + 30, labelPaint);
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
                // Bars are 60 px wide, centred at (i + 1) * space + 30; with step 102, bar 0
                // covers x = 102 to 162.
                rect.left = (i + 1) * space + 30 - 30;
                rect.right = (i + 1) * space + 30 + 30;
                // A value of 10000 puts the top at y = 20, the first grid line; 2500 with 490 px
                // gives 490 - 122 + 20 = 388 after truncation.
                rect.top = (int) (visibleHeight - (visibleHeight * (value / 10000.0D))) + 20;
                rect.bottom = height - bottomPadding;

                // A fresh bitmap is decoded for every bar, stretched over the whole rectangle, and
                // recycled right after drawing.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.white);
                canvas.drawBitmap(bmp, null, rect, barPaint);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * The 0.5 offset rounds to the nearest pixel; 10 dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }

    private class HistogramAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // Mid-animation heights are the target times the fraction, e.g. 6000 at 0.5 draws as
            // 3000; at the end the exact target is copied to avoid truncation loss.
            if (interpolatedTime < 1.0f) {
                for (int i = 0; i < animatedValues.length; i++) {
                    animatedValues[i] = (int) (progress[i] * interpolatedTime);
                }
            } else {
                for (int i = 0; i < animatedValues.length; i++) {
                    animatedValues[i] = progress[i];
                }
            }
            // Requests a redraw so onDraw shows this frame's heights.
            postInvalidate();
        }
    }
}
