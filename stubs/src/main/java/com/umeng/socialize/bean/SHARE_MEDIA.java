package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's share platform enum (com.umeng.socialize.bean.SHARE_MEDIA): the
 * platforms the app names.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
