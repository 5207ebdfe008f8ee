package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent under the ProGuard name some files call
 * (com.umeng.a.c): nothing is recorded or sent.
 */
public class c_2 {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
