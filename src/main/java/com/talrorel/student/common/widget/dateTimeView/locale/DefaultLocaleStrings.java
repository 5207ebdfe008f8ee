/*
 * English date labels: full and three-letter weekday names, with empty year and month suffixes so
 * numbers stand alone.
 */
package com.talrorel.student.common.widget.dateTimeView.locale;

/**
 * 默认（英文）字符串
 */
public class DefaultLocaleStrings extends LocaleStrings {

    @Override
    public String getMonthSuffix() {
        return "";
    }

    @Override
    public String[] getWeekdayNames() {
        // Sunday sits at index 0, in the same order as the Chinese strings; each call builds a new
        // array.
        return new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    }

    @Override
    public String[] getShortWeekdays() {
        return new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    }

    @Override
    public String getYearSuffix() {
        return "";
    }
}
