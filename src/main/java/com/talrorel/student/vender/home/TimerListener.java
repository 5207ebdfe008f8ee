/*
 * Callback that receives the timer's current seconds on each tick.
 */
package com.talrorel.student.vender.home;

/**
 * 自习计时的监听：每秒收到剩余（倒计时）或已用（正计时）的秒数
 */
public interface TimerListener {
    void updateTime(long time);
}
