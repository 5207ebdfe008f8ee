/*
 * Stand-in for week-view's MonthLoader under its ProGuard name c_2; its callers use only its
 * MonthChangeListener, a_2, whose a(year, month) gives the events of a month (month 1 to 12).
 */
package com.alamkanak.weekview;

import java.util.List;

public class c_2 {

    public interface a_2 {
        List<e> a(int newYear, int newMonth);
    }
}
