package com.f.a;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Stand-in for SystemBarTintManager under the ProGuard name two dialogs use: hands on to the served
 * systembartint library.
 */
public class b_2 extends SystemBarTintManager {

    public b_2(Activity activity) {
        super(activity);
    }
}
