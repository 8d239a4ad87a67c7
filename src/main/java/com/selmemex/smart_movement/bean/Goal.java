/*
 * Holds one day's targets: a step count, and burn and sleep as doubles, keyed by a Calendar date.
 * It is a plain holder, and any units or limits come from the code that fills it.
 */
package com.selmemex.smart_movement.bean;

import java.util.Calendar;

/**
 * The goals of one day.
 */
public class Goal {
	private Calendar date;
	private int step;
	private double burn;
	private double sleep;

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getBurn() {
		return burn;
	}

	public void setBurn(double burn) {
		this.burn = burn;
	}

	public double getSleep() {
		return sleep;
	}

	public void setSleep(double sleep) {
		this.sleep = sleep;
	}
}
