/*
 * Formats dates as day strings and parses server timestamps. Each call creates its own
 * SimpleDateFormat with the China locale, so no formatter instance is shared between callers or
 * threads.
 */
package com.talrorel.student.vender.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    /** yyyy-MM-dd */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** yyyyMMdd（本地通知的日期） */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
    }

    /** yyyy-MM-dd HH:mm:ss（服务器的时间） */
    public static Date parseDate(String text) throws ParseException {
        // Throws ParseException when the start of the text does not match the date-time pattern.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
    }
}
