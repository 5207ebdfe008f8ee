/*
 * Holds timer state as three plain ints (time type, current time and status); each setter
 * overwrites its field without any checks, and all three start at zero.
 */
package com.talrorel.student.vender.preferences;

public class TimerState {
    private int timeType;
    private int currentTime;

    private int timerStatus;

    public int getTimerStatus() {
        return timerStatus;
    }

    public void setTimerStatus(int timerStatus) {
        this.timerStatus = timerStatus;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
