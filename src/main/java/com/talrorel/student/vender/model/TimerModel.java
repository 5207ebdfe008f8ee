/*
 * Mutable holder for three ints (a timer status, a time type and a current time), each read and
 * written through a plain getter and setter with no checks; all start at 0.
 */
package com.talrorel.student.vender.model;

public class TimerModel {
	private int timerStatus;//当前闹钟状态
	private int timeType;
	private int currentTime;//当前时间
	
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
