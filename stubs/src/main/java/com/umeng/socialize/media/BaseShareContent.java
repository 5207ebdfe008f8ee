package com.umeng.socialize.media;

/**
 * Stand-in for the common part of Umeng social 4.x's per-platform share contents (QQ, Qzone,
 * WeChat, WeChat moments). Sharing can't be done, so the text, title, link and image are not kept.
 */
public abstract class BaseShareContent {

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
