package com.selmemex.smart_movement.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A band found by a scan or already paired.
 */
public class Device {
	private String name;
	private String mac;
	private BluetoothDevice device;
	private boolean isPair;
	private int rssi;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public void setIsPair(boolean isPair) {
		this.isPair = isPair;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/**
	 * The device id as BoundFragment shows it: the last four address bytes in reverse order, e.g.
	 * AA:BB:CC:DD:EE:FF gives FFEEDDCC.
	 */
	public String getId() {
		String id = "";
		String[] mac_ = mac.split(":");
		for (int i = 0; i < mac_.length && i < 4; i++) {
			id += mac_[mac_.length - 1 - i];
		}
		return id;
	}
}
