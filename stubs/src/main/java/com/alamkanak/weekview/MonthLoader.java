/*
 * Stand-in for week-view's MonthLoader; its callers use only its MonthChangeListener, whose
 * onMonthChange(year, month) gives the events of a month (month 1 to 12).
 */
package com.alamkanak.weekview;

import java.util.List;

/**
 * Only the listener interface is here; week-view's MonthLoader is also a loader built from such a
 * listener.
 */
public class MonthLoader {

    public interface MonthChangeListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }
}
