/*
 * Stand-in for MPAndroidChart 2.1's com.github.mikephil.charting.data.BarData: the x labels and
 * the data sets of a bar chart; groupSpace is the gap between groups, in percent of a group.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<? extends BarDataSet> dataSets;
    private float groupSpace = 80f;

    public BarData(List<String> xVals, List<? extends BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<? extends BarDataSet> getDataSets() {
        return dataSets;
    }

    public void setGroupSpace(float percent) {
        groupSpace = percent;
    }

    /**
     * Returns the percent as given; the library stores percent / 100.
     */
    public float getGroupSpace() {
        return groupSpace;
    }
}
