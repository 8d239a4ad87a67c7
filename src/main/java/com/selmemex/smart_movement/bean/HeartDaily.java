package com.selmemex.smart_movement.bean;

/**
 * Max, rounded average and min heart rate of one day or one test session.
 */
public class HeartDaily {
	private int max;
	private int min;
	private int average;

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getAverage() {
		return average;
	}

	public void setAverage(int average) {
		this.average = average;
	}
}
