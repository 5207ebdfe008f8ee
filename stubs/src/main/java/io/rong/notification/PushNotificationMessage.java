package io.rong.notification;

/**
 * Stand-in for RongCloud IM 2.x's push message (io.rong.notification.PushNotificationMessage). No
 * push arrives through the stand-in, so none is ever made.
 */
public class PushNotificationMessage {
}
