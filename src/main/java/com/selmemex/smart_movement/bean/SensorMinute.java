/*
 * Holds one minute of sensor readings as ints, stored as given with no unit conversion or range
 * checks. The Calendar marks the minute and is kept by reference, so changing it afterwards also
 * changes this record.
 */
package com.selmemex.smart_movement.bean;

import java.util.Calendar;

/**
 * Sensor values of one minute.
 */
public class SensorMinute {
	private Calendar date;
	private int temperature;
	private int humidity;
	private int altitude;
	private int UV;
	private int light;

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public int getAltitude() {
		return altitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public int getUV() {
		return UV;
	}

	public void setUV(int UV) {
		this.UV = UV;
	}

	public int getLight() {
		return light;
	}

	public void setLight(int light) {
		this.light = light;
	}
}
