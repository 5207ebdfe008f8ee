package com.tencent.android.tpush;

/**
 * Stand-in for XG push's notification style (com.tencent.android.tpush.XGPushNotificationBuilder).
 * No push arrives, so the defaults and flags the app sets are not kept.
 */
public class XGPushNotificationBuilder {

    public XGPushNotificationBuilder setDefaults(int defaults) {
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        return this;
    }
}
