package com.umeng.socialize;

import android.app.Dialog;

/**
 * Stand-in for Umeng social 6.x's com.umeng.socialize.Config: the progress dialog the app hands
 * in for sign-in.
 */
public class Config {

    public static Dialog dialog;
}
