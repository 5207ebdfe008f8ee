/*
 * Stand-in for MPAndroidChart 2.1's com.github.mikephil.charting.components.Legend: one color box
 * and label per data set, drawn centered below the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private float yEntrySpace;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
