package com.selmemex.smart_movement.helper;

import java.util.LinkedList;

public class RssiHelper {
	/** How many of the latest readings getRssiAverage averages. */
	private static final int RSSI_COUNT = 10;
	private static final LinkedList<Integer> rssiList = new LinkedList<Integer>();

	/**
	 * Adds a reading and returns the average of the latest RSSI_COUNT readings.
	 */
	public static synchronized int getRssiAverage(int rssi) {
		rssiList.add(rssi);
		if (rssiList.size() > RSSI_COUNT) {
			rssiList.removeFirst();
		}
		int sum = 0;
		for (int value : rssiList) {
			sum += value;
		}
		return sum / rssiList.size();
	}

	/**
	 * Signal level 5 (strongest) to 0 for an RSSI in dBm: -60 and above gives 5, each 10 dB less
	 * one level less, below -100 gives 0.
	 */
	public static int getRssiLevel(int rssi) {
		if (rssi >= -60) {
			return 5;
		} else if (rssi >= -70) {
			return 4;
		} else if (rssi >= -80) {
			return 3;
		} else if (rssi >= -90) {
			return 2;
		} else if (rssi >= -100) {
			return 1;
		}
		return 0;
	}
}
