package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for XG push's settings (com.tencent.android.tpush.XGPushConfig). The device token is
 * made once per process, as registration always succeeds.
 */
public class XGPushConfig {

    private static String token;

    public static void enableDebug(Context context, boolean debug) {
    }

    public static synchronized String getToken(Context context) {
        if (token == null) {
            // A new token for each process, unlike XG push, whose token stays with the device.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
