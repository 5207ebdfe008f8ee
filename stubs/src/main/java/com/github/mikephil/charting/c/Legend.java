/*
 * Stand-in for MPAndroidChart 2.1's components.Legend under the ProGuard package name
 * com.github.mikephil.charting.c that one caller imports.
 */
package com.github.mikephil.charting.c;

public class Legend extends com.github.mikephil.charting.components.Legend {
}
