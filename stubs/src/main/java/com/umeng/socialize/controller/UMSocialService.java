package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for Umeng social 4.x's share service (com.umeng.socialize.controller.UMSocialService).
 * Sharing can't be done here: openShare opens no share panel, and as the callers register no
 * share listener there is no one to report that to.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }

    /** The platform settings of the service. */
    public static class SocializeConfig {

        public void removePlatform(SHARE_MEDIA... platforms) {
        }
    }
}
