/*
 * Abstract palette: a concrete scheme supplies each int colour the date and time views ask for,
 * from accent and text to today, holiday and weekend.
 */
package com.talrorel.student.common.widget.dateTimeView.colors;

/**
 * 配色方案基类
 */
public abstract class ColorScheme {

    public abstract int getAccentColor();

    public abstract int getTextColor();

    public abstract int getDividerColor();

    public abstract int getShadowColor();

    public abstract int getDisabledColor();

    public abstract int getSelectedColor();

    public abstract int getTodayColor();

    public abstract int getHolidayColor();

    public abstract int getWeekendColor();
}
