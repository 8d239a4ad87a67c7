/*
 * Holds the parts of a parsed firmware version: the date as a Calendar and type, number and
 * version as text. For "20160501.SH09.1.NX" these are 1 May 2016, "SH09", "1" and "NX".
 */
package com.selmemex.smart_movement.bean;

import java.util.Calendar;

/**
 * A parsed firmware version "date.type.number[.version]", e.g. "20160501.SH09.1.NX".
 */
public class ImgVersion {
	private Calendar date;
	private String type;
	private String number;
	private String version;

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
