package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng social's logger (com.umeng.socialize.utils.Log): hands on to android.util.Log.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
