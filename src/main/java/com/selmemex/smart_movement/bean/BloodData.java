/*
 * Holds one blood-pressure reading as three strings in the formats the class comment gives. The
 * values are stored exactly as given, and nothing here checks or parses them.
 */
package com.selmemex.smart_movement.bean;

/**
 * One blood-pressure reading: date "dd-MM-yyyy", time "HH:mm", blood_data "120/80mmhg".
 */
public class BloodData {
	private String date;
	private String time;
	private String blood_data;

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBlood_data() {
		return blood_data;
	}

	public void setBlood_data(String blood_data) {
		this.blood_data = blood_data;
	}
}
