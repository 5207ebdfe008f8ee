package com.umeng.socialize;

/**
 * Stand-in for Umeng social 6.x's com.umeng.socialize.PlatformConfig: the platform keys are taken
 * and not used (sign-in and share can't be done).
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
