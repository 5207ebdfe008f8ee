/*
 * Stand-in for MPAndroidChart 2.1's com.github.mikephil.charting.components.YAxis. The axis starts at zero; its top is the value
 * set with setAxisMaxValue, or else the largest value plus spaceTop percent.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    private int labelCount = 6;
    private float spaceTop = 10f;
    private float axisMaxValue = Float.NaN;
    private ValueFormatter valueFormatter;

    /**
     * The force argument is ignored here, unlike the library, which then shows exactly this many
     * labels.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
