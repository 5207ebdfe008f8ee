package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for Umeng social 4.x's WeChat handler (com.umeng.socialize.weixin.controller.UMWXHandler):
 * the app id and secret are taken, nothing is registered (sharing can't be done).
 */
public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
