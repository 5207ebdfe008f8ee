/*
 * Chinese text for date labels: 年 and 月 suffixes, plus full and one-character weekday names.
 */
package com.talrorel.student.common.widget.dateTimeView.locale;

/**
 * 中文字符串
 */
public class ChineseLocaleStrings extends LocaleStrings {

    @Override
    public String getMonthSuffix() {
        return "月";
    }

    @Override
    public String[] getWeekdayNames() {
        // Both weekday arrays run Sunday first, index 0 to 6, and each call builds a new array.
        return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    }

    @Override
    public String[] getShortWeekdays() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }

    @Override
    public String getYearSuffix() {
        return "年";
    }
}
