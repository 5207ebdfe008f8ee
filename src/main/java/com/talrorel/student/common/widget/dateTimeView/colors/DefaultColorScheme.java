/*
 * Supplies a fixed ARGB color for each ColorScheme getter; it keeps no state, so every call
 * returns the same constant.
 */
package com.talrorel.student.common.widget.dateTimeView.colors;

/**
 * 默认风格绘画类
 */
public class DefaultColorScheme extends ColorScheme {
    @Override
    public int getAccentColor() {
        return 0xfff37b7a;
    }

    @Override
    public int getTextColor() {
        return 0xffffffff;
    }

    @Override
    public int getDividerColor() {
        return 0xeeffffff;
    }

    @Override
    public int getShadowColor() {
        return 0x44000000;
    }

    @Override
    public int getDisabledColor() {
        // Same RGB as the accent color, but with alpha 0x88 instead of 0xff, so disabled items
        // show the accent partly transparent.
        return 0x88f37b7a;
    }



    @Override
    public int getSelectedColor() {
        return 0xee333333;
    }

    @Override
    public int getTodayColor() {
        return 0xeec08aa4;
    }

    @Override
    public int getHolidayColor() {
        return 0x80fed6d6;
    }

    @Override
    public int getWeekendColor() {
        return 0xeef78082;
    }
}
