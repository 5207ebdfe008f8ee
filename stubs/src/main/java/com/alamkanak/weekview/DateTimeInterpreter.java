/*
 * Stand-in for week-view's com.alamkanak.weekview.DateTimeInterpreter: the labels of the day
 * columns and of the hour rows.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {

    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
