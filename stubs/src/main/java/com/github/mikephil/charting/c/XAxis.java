/*
 * Stand-in for MPAndroidChart 2.1's components.XAxis under the ProGuard package name
 * com.github.mikephil.charting.c that one caller imports.
 */
package com.github.mikephil.charting.c;

public class XAxis extends com.github.mikephil.charting.components.XAxis {
}
