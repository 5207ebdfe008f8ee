package com.tencent.android.tpush;

/**
 * Stand-in for XG push's notification hook (com.tencent.android.tpush.XGPushNotifactionCallback).
 */
public interface XGPushNotifactionCallback {

    void handleNotify(XGNotifaction notifaction);
}
