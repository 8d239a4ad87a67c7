/*
 * Holds one stored user profile as plain values, identified by its row ID, with no checks on any
 * field.
 */
package com.selmemex.smart_movement.bean;

/**
 * A user profile; ID is the row id.
 */
public class Profile {
	private String name;
	private String language;
	private int age;
	private int gender;
	/**
	 * CalculateHelper reads height in cm and weight in kg. For distance, 10000 steps × 170 cm ×
	 * 0.415 / 100000 gives about 7.06 km.
	 */
	private double height;
	private double weight;
	private int datetimeBegin;
	private int datetimeEnd;
	private int ID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getDatetimeBegin() {
		return datetimeBegin;
	}

	public void setDatetimeBegin(int datetimeBegin) {
		this.datetimeBegin = datetimeBegin;
	}

	public int getDatetimeEnd() {
		return datetimeEnd;
	}

	public void setDatetimeEnd(int datetimeEnd) {
		this.datetimeEnd = datetimeEnd;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}
}
