package com.umeng.socialize.utils;

import android.util.Log;

/**
 * Stand-in for Umeng social's logger under the ProGuard name one file uses
 * (com.umeng.socialize.utils.g): hands on to android.util.Log.
 */
public class g {

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
