/*
 * Receives TimerBtn's current seconds count, remaining or elapsed, on each tick.
 */
package com.talrorel.student.vender.home;

public interface TimerBtnUpdate {
    public void updateTime( long time );
}
