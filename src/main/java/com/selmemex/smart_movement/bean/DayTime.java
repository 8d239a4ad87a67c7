/*
 * Holds the day window of one date as a Calendar plus separate begin and end hours and minutes.
 * Nothing here checks that the begin comes before the end.
 */
package com.selmemex.smart_movement.bean;

import java.util.Calendar;

/**
 * The day window of one date: begin and end hour (end 1..24) and minutes.
 */
public class DayTime {
	/**
	 * The Calendar is kept by reference, so changing it after setDate also changes this window's
	 * date.
	 */
	private Calendar date;
	private int hourBegin;
	/**
	 * Because the range is 1..24, a window that ends at midnight has end hour 24 rather than 0.
	 */
	private int hourEnd;
	private int minuteBegin;
	private int minuteEnd;

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getHourBegin() {
		return hourBegin;
	}

	public void setHourBegin(int hourBegin) {
		this.hourBegin = hourBegin;
	}

	public int getHourEnd() {
		return hourEnd;
	}

	public void setHourEnd(int hourEnd) {
		this.hourEnd = hourEnd;
	}

	public int getMinuteBegin() {
		return minuteBegin;
	}

	public void setMinuteBegin(int minuteBegin) {
		this.minuteBegin = minuteBegin;
	}

	public int getMinuteEnd() {
		return minuteEnd;
	}

	public void setMinuteEnd(int minuteEnd) {
		this.minuteEnd = minuteEnd;
	}
}
