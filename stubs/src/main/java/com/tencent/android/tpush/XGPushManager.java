package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for XG push (com.tencent.android.tpush.XGPushManager). Registration succeeds (the
 * callback gets onSuccess with the device token, on the main thread); no push arrives, so no
 * activity is started from a notification; local notifications are recorded nowhere.
 */
public class XGPushManager {

    /**
     * Registers nothing in this stub, unlike XG push, which registers the device with its servers.
     */
    public static void registerPush(Context context) {
    }

    public static void registerPush(Context context, String account) {
    }

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(XGPushConfig.getToken(context), 0);
            }
        });
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }

    public static void setPushNotificationBuilder(Context context, int id, XGPushNotificationBuilder builder) {
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
    }

    public static void addLocalNotification(Context context, XGLocalMessage message) {
    }

    public static void clearLocalNotifications(Context context) {
    }
}
