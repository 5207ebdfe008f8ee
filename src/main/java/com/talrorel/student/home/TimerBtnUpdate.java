/*
 * Receives timer values: seconds left when counting down, seconds elapsed when counting up.
 */
package com.talrorel.student.home;

public interface TimerBtnUpdate {
	public void updateTime(long time);
}
