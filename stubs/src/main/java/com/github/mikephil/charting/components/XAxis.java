/*
 * Stand-in for MPAndroidChart 2.1's com.github.mikephil.charting.components.XAxis: the bar
 * chart's label axis, drawn below the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
