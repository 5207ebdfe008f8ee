package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent under the ProGuard package name one file imports
 * (com.umeng.a): nothing is recorded or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
