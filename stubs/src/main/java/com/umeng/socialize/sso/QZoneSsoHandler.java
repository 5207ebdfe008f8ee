package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for Umeng social 4.x's com.umeng.socialize.sso.QZoneSsoHandler: the QQ app id and key are
 * taken, nothing is registered (sharing can't be done).
 */
public class QZoneSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
