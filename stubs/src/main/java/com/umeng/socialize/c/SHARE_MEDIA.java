package com.umeng.socialize.c;

/**
 * Stand-in for Umeng social's SHARE_MEDIA enum under the ProGuard package one file imports
 * (com.umeng.socialize.c.SHARE_MEDIA): the platforms the app names.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
