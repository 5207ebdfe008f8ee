/*
 * Stand-in for week-view's DateTimeInterpreter under its ProGuard name b_2:
 * a(Calendar) = interpretDate, a(int) = interpretTime.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public interface b_2 {

    String a(Calendar date);

    String a(int hour);
}
