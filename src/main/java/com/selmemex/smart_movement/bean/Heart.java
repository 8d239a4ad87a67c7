package com.selmemex.smart_movement.bean;

import java.util.Calendar;

/**
 * One heart-rate reading: its time, the bpm and the band's firmware version text.
 */
public class Heart {
	private Calendar date;
	private int heart;
	private String version;

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getHeart() {
		return heart;
	}

	public void setHeart(int heart) {
		this.heart = heart;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
