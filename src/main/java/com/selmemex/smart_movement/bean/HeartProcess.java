package com.selmemex.smart_movement.bean;

/**
 * One heart test session: date in millis, the readings joined by "_" (heart) and their times
 * (time).
 */
public class HeartProcess {
	private long date;
	private String heart;
	private String time;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getHeart() {
		return heart;
	}

	public void setHeart(String heart) {
		this.heart = heart;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
