package com.umeng.socialize.c;

/**
 * Stand-in for Umeng social's SHARE_MEDIA enum under the ProGuard name some files use
 * (com.umeng.socialize.c.c): the platforms the app names.
 */
public enum c_2 {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
