/*
 * Flags a click as too fast when less than 500 ms have passed since the previous call. Every call,
 * fast or not, restarts the interval.
 */
package com.talrorel.student.common.click;

/**
 * 防止连续点击：距上次点击不足500毫秒时视为连击
 */
public class ClickThrottle {

    private static final long MIN_INTERVAL = 500;

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
