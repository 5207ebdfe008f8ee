/*
 * Stand-in for MPAndroidChart 2.1's com.github.mikephil.charting.data.BarDataSet: labelled entries
 * drawn in one color; barSpacePercent is the share of a bar's slot left empty.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Keeps a single color for every bar, unlike the library's data set, which holds a list of colors
 * and cycles through it.
 */
public class BarDataSet {

    private final List<? extends BarEntry> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;
    private float barSpacePercent = 15f;

    public BarDataSet(List<? extends BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<? extends BarEntry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }
}
