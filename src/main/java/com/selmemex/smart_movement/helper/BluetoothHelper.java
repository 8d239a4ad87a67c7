/*
 * Static Bluetooth utilities: reading band bytes as unsigned values and asking the user to turn
 * Bluetooth on.
 */
package com.selmemex.smart_movement.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.selmemex.smart_movement.global.Global;

/**
 * 蓝牙相关工具类
 */
public class BluetoothHelper {

	/**
	 * 无符号字节值 (byte)0x81 -> 129
	 */
	public static int getByteValue(byte b) {
		// The mask undoes Java's sign extension: (byte)0x81 is -127 as a byte and becomes 129
		// after the mask.
		return b & 0xFF;
	}

	/**
	 * 蓝牙未开启时，弹出系统对话框请求开启蓝牙，结果回到 activity 的 onActivityResult
	 */
	public static void initBluetooth_manual(Activity activity) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the phone has no Bluetooth. Then, as when Bluetooth is already on,
		// nothing starts and onActivityResult is not called.
		if (adapter != null && !adapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableIntent, Global.REQUEST_ENABLE_BLUETOOTH);
		}
	}
}
