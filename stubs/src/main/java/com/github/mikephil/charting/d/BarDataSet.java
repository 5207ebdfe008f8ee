/*
 * Stand-in for MPAndroidChart 2.1's data.BarDataSet under the ProGuard package name
 * com.github.mikephil.charting.d that one caller imports.
 */
package com.github.mikephil.charting.d;

import java.util.List;

public class BarDataSet extends com.github.mikephil.charting.data.BarDataSet {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
