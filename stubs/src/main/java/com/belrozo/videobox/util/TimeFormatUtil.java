package com.belrozo.videobox.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.util.TimeFormatUtil: date and time in the
 * device's format (Android's DateUtils); the flag adds the year.
 */
public class TimeFormatUtil {

    public static String formatDateTime(Context context, long time, boolean showYear) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        if (showYear) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, time, flags);
    }
}
