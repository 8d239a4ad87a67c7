package com.selmemex.smart_movement.helper;

import kankan.wheel.widget.WheelView;

/**
 * Wheel selection by value.
 */
public class WheelHelper {

	/**
	 * Selects the first item equal to value; the wheel is left as it is when none matches.
	 */
	public static void setWheelCurrentItem(String value, String[] items, WheelView wheel) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(value)) {
				wheel.setCurrentItem(i);
				return;
			}
		}
	}
}
