package com.selmemex.smart_movement.helper;

import com.selmemex.smart_movement.bean.Device;

import java.util.Comparator;

/**
 * Orders the scan list by signal, strongest (highest rssi) first.
 */
public class MyCompartor implements Comparator<Device> {

	@Override
	public int compare(Device lhs, Device rhs) {
		return rhs.getRssi() - lhs.getRssi();
	}
}
