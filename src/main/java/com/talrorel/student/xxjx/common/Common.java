package com.talrorel.student.xxjx.common;

import com.talrorel.student.common.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** v2's format helpers (grade, class style, server times yyyyMMddHHmmss) and the app's meta-data values. */
public class Common {

    /** A meta-data value of the application (API_KEY_CHANNEL, API_PRIVATE_KEY_RSA). */
    public static String getString(String key) {
        return ClassFormatUtils.getValue(key);
    }

    public static String getGrade(int grade) {
        return CommonUtils.formatGrade(grade);
    }

    public static String getClassStyle(int style) {
        return CommonUtils.getClassStyle(style);
    }

    /** The date of a server time, e.g. 2016-01-01. */
    public static String getDataToTime(String serverTime) {
        return CommonUtils.formatDate(serverTime);
    }

    /** The hour and minute of a server time, e.g. 08:30. */
    public static String getDataToHour(String serverTime) {
        return CommonUtils.formatTime(serverTime);
    }

    /** A server time as a Calendar; null when it can't be read. */
    public static Calendar getTimeToCalendar(String serverTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Read in the device's time zone, e.g. "20160101083000" is 2016-01-01 08:30:00.
            calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(serverTime));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
