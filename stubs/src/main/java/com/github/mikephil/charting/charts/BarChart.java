/*
 * Stand-in for MPAndroidChart 2.1's com.github.mikephil.charting.charts.BarChart. It holds its BarData
 * and draws it plainly: y labels and grid lines from zero to the left axis' top, the bars of each
 * x index side by side, the x labels below and the legend under them. It takes no touches.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws everything in one onDraw pass. The y top, or 1 when that is zero or less, sets the scale.
 * The widths of the y axes' labels inset the content box. Each x index gets an equal share of that
 * box's width, split into one slot per data set. Unlike the library's chart, it keeps no viewport,
 * so nothing scrolls, zooms or highlights.
 */
public class BarChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat defaultFormat = new DecimalFormat("0.##");
    private BarData data;
    private String description = "";
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** This chart takes no touches, so there is no zoom to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This chart takes no touches, so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** The bars are drawn at their full height at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<? extends BarDataSet> sets = data.getDataSets();
        int count = data.getXVals().size();
        float dataMax = 0;
        for (BarDataSet set : sets) {
            for (BarEntry entry : set.getYVals()) {
                count = Math.max(count, entry.getXIndex() + 1);
                dataMax = Math.max(dataMax, entry.getVal());
            }
        }
        float top = Float.isNaN(axisLeft.getAxisMaxValue())
                ? dataMax * (1 + axisLeft.getSpaceTop() / 100f) : axisLeft.getAxisMaxValue();
        if (top <= 0) {
            top = 1;
        }

        float legendHeight = legend.isEnabled() && !sets.isEmpty()
                ? (legend.getTextSize() + 2 * legend.getYOffset()) * dp : 0;
        float xLabelHeight = xAxis.isEnabled() ? (xAxis.getTextSize() + 4) * dp : 0;
        RectF content = new RectF(getPaddingLeft() + axisWidth(axisLeft, top, dp), getPaddingTop() + 10 * dp,
                getWidth() - getPaddingRight() - axisWidth(axisRight, top, dp),
                getHeight() - getPaddingBottom() - legendHeight - xLabelHeight);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, top, content, content.left, Paint.Align.RIGHT, dp);
        drawYAxis(canvas, axisRight, top, content, content.right, Paint.Align.LEFT, dp);

        float groupWidth = content.width() / Math.max(count, 1);
        float gap = sets.size() > 1 ? data.getGroupSpace() / 100f : 0;
        float slot = groupWidth / (sets.size() + gap);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float space = slot * set.getBarSpacePercent() / 200f;
            for (BarEntry entry : set.getYVals()) {
                float left = content.left + entry.getXIndex() * groupWidth + slot * gap / 2 + s * slot + space;
                float right = left + slot - 2 * space;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float value = Math.max(0, Math.min(entry.getVal(), top));
                float barTop = content.bottom - value / top * content.height();
                paint.setColor(set.getColor());
                canvas.drawRect(left, barTop, right, content.bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setTextSize(9 * dp);
                    canvas.drawText(defaultFormat.format(entry.getVal()), (left + right) / 2, barTop - 2 * dp, paint);
                }
            }
        }

        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * dp);
            // Every x label is drawn, even where neighboring labels overlap; the library's x axis
            // skips labels when they don't fit.
            for (int i = 0; i < data.getXVals().size(); i++) {
                canvas.drawText(data.getXVals().get(i), content.left + (i + 0.5f) * groupWidth,
                        content.bottom + (xAxis.getTextSize() + 2) * dp, paint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(content.left + i * groupWidth, content.top, content.left + i * groupWidth,
                            content.bottom, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }

        if (legendHeight > 0) {
            paint.setTextSize(legend.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.LEFT);
            float box = legend.getTextSize() * dp * 0.8f;
            float spacing = 6 * dp;
            float total = 0;
            for (BarDataSet set : sets) {
                total += box + spacing / 2 + paint.measureText(set.getLabel()) + spacing;
            }
            float x = (getWidth() - total + spacing) / 2;
            float baseline = getHeight() - getPaddingBottom() - legend.getYOffset() * dp;
            for (BarDataSet set : sets) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, baseline - box, x + box, baseline, paint);
                x += box + spacing / 2;
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x, baseline, paint);
                x += paint.measureText(set.getLabel()) + spacing;
            }
        }

        if (description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right - 4 * dp, content.bottom - 4 * dp, paint);
        }
    }

    private String label(YAxis axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value)
                : defaultFormat.format(value);
    }

    private float axisWidth(YAxis axis, float top, float dp) {
        if (!axis.isEnabled()) {
            return 0;
        }
        paint.setTextSize(axis.getTextSize() * dp);
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, paint.measureText(label(axis, top * i / (axis.getLabelCount() - 1))));
        }
        return width + 8 * dp;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float top, RectF content, float x, Paint.Align align, float dp) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTextAlign(align);
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            // The labels split top into n − 1 equal steps with no rounding, unlike the library's
            // axis, which rounds its step to a readable value: a top of 55 with six labels gives
            // 0, 11, 22, 33, 44 and 55.
            float y = content.bottom - content.height() * i / (n - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(axis.getTextColor());
            canvas.drawText(label(axis, top * i / (n - 1)), align == Paint.Align.RIGHT ? x - 4 * dp : x + 4 * dp,
                    y + axis.getTextSize() * dp / 3, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }
}
