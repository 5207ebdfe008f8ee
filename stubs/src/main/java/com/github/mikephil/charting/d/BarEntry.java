/*
 * Stand-in for MPAndroidChart 2.1's data.BarEntry under the ProGuard package name
 * com.github.mikephil.charting.d that one caller imports.
 */
package com.github.mikephil.charting.d;

public class BarEntry extends com.github.mikephil.charting.data.BarEntry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
