/*
 * Shared study-timer state, held in one lazily created instance. refreshState schedules a tick
 * every second on the main thread. Types 11 and 21 count remainingSeconds down, and other types
 * count elapsedSeconds up. Each tick passes the current value to the single listener.
 */
package com.talrorel.student.vender.home;

import android.os.Handler;
import android.os.Looper;

/**
 * 首页与计时页面共用的自习计时状态：计划类型11、21倒计时remainingSeconds，其他类型正计时elapsedSeconds，
 * 每秒通知监听者
 */
public class HomeHelper {
    private static HomeHelper instance;

    public boolean running = false;
    public boolean timerActive = false;
    public int timerType = 31;
    public int superviseType = 21;
    public int studyMode = 21;
    public int durationSeconds = 0;
    public long remainingSeconds = 0;
    public long elapsedSeconds = 0;
    public long remainingMinutes = 0;
    public int timeLongMinutes = 60;
    public String tipsInfo = "";

    private TimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so the listener is called on the UI thread.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long time;
            if (timerType == 11 || timerType == 21) {
                // Never goes below zero. Starting at 2, the ticks report 1, then 0, and then the
                // countdown stops.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                }
                time = remainingSeconds;
            } else {
                elapsedSeconds++;
                time = elapsedSeconds;
            }
            if (listener != null) {
                listener.updateTime(time);
            }
            if (timerType == 11 || timerType == 21) {
                // A finished countdown is not rescheduled and marks itself stopped. A count-up
                // keeps going until resetState.
                if (remainingSeconds <= 0) {
                    running = false;
                    return;
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static HomeHelper getInstance() {
        if (instance == null) {
            instance = new HomeHelper();
        }
        return instance;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /** 按当前状态重新开始每秒计时 */
    public void refreshState() {
        // Removing any pending tick first means a repeated call never leaves two ticks running.
        // The first tick comes one second after this call.
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, 1000);
    }

    /** 停止计时 */
    public void resetState() {
        handler.removeCallbacks(tick);
        running = false;
    }
}
