package com.tencent.android.tpush;

/**
 * Stand-in for XG push's custom notification style
 * (com.tencent.android.tpush.XGCustomPushNotificationBuilder).
 */
public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {
}
