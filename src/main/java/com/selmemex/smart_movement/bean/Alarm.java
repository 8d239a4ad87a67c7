/*
 * Holds one band alarm as plain int fields with getters and setters. No setter checks its value,
 * so the id range and the 0/1 codes hold only as far as the code that fills it keeps them.
 */
package com.selmemex.smart_movement.bean;

/**
 * One band alarm. duration holds the alarm id (1..8), state is 0 on / 1 off, and each day
 * flag is 0 when the day is selected.
 */
public class Alarm {
	private int state;
	private int hour;
	private int minute;
	private int duration;
	/**
	 * The day flags are inverted, with 0 meaning selected. A new Alarm therefore starts with every
	 * day selected, and with state 0 it also starts on.
	 */
	private int monday;
	private int tuesday;
	private int wednesday;
	private int thursday;
	private int friday;
	private int saturday;
	private int sunday;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getMonday() {
		return monday;
	}

	public void setMonday(int monday) {
		this.monday = monday;
	}

	public int getTuesday() {
		return tuesday;
	}

	public void setTuesday(int tuesday) {
		this.tuesday = tuesday;
	}

	public int getWednesday() {
		return wednesday;
	}

	public void setWednesday(int wednesday) {
		this.wednesday = wednesday;
	}

	public int getThursday() {
		return thursday;
	}

	public void setThursday(int thursday) {
		this.thursday = thursday;
	}

	public int getFriday() {
		return friday;
	}

	public void setFriday(int friday) {
		this.friday = friday;
	}

	public int getSaturday() {
		return saturday;
	}

	public void setSaturday(int saturday) {
		this.saturday = saturday;
	}

	public int getSunday() {
		return sunday;
	}

	public void setSunday(int sunday) {
		this.sunday = sunday;
	}

	@Override
	public String toString() {
		// Prints every field as its raw code, so the day flags show 0 for a selected day.
		return "Alarm [state=" + state + ", hour=" + hour + ", minute=" + minute + ", duration=" + duration
				+ ", monday=" + monday + ", tuesday=" + tuesday + ", wednesday=" + wednesday + ", thursday=" + thursday
				+ ", friday=" + friday + ", saturday=" + saturday + ", sunday=" + sunday + "]";
	}
}
