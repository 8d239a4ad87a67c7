package com.selmemex.smart_movement.bean;

/**
 * Steps of one day, summed from its hours.
 */
public class HistoryDay {
	private int step;

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
