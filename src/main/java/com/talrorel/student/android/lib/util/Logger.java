/*
 * Writes to the Android log under one fixed tag, with a public static switch that silences every
 * level at once.
 */
package com.talrorel.student.android.lib.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "sam";

    public static boolean enabled = true;

    public static void d(String text) {
        if (enabled) {
            Log.d(TAG, text);
        }
    }

    public static void e(String text) {
        if (enabled) {
            Log.e(TAG, text);
        }
    }

    public static void v(String text) {
        if (enabled) {
            Log.v(TAG, text);
        }
    }

    public static void i(String text) {
        if (enabled) {
            Log.i(TAG, text);
        }
    }

    public static void debug(String text) {
        d(text);
    }

    public static void info(String text) {
        i(text);
    }

    public static String getCallerInfo() {
        StringBuffer buffer = new StringBuffer();
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        // Frame 0 is this method, where the Throwable was created, so frame 1 is its caller; the
        // line number is negative when the runtime has no line data.
        buffer.append("class: ").append(elements[1].getClassName()).append("; method: ").append(elements[1].getMethodName()).append("; number: ").append(elements[1].getLineNumber());
        return buffer.toString();
    }
}
