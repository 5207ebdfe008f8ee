/*
 * Stand-in for MPAndroidChart 2.1's data.BarData under the ProGuard package name
 * com.github.mikephil.charting.d that one caller imports.
 */
package com.github.mikephil.charting.d;

import java.util.List;

public class BarData extends com.github.mikephil.charting.data.BarData {

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
