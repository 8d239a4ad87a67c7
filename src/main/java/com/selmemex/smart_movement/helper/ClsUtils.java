/*
 * Calls BluetoothDevice's pairing methods setPin, createBond and cancelPairingUserInput by
 * reflection, through the given class, returning each call's Boolean and passing any reflection
 * exception to the caller.
 */
package com.selmemex.smart_movement.helper;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 通过反射调用 BluetoothDevice 的配对方法
 */
public class ClsUtils {

	/**
	 * 设置配对码，例如 "1234"
	 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
		Method setPin = btClass.getMethod("setPin", byte[].class);
		// The cast to Object passes the PIN bytes as one argument instead of spreading them as
		// varargs.
		return (Boolean) setPin.invoke(btDevice, (Object) str.getBytes());
	}

	/**
	 * 发起配对
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		return (Boolean) createBond.invoke(btDevice);
	}

	/**
	 * 取消配对时的用户输入框
	 */
	public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method cancel = btClass.getMethod("cancelPairingUserInput");
		return (Boolean) cancel.invoke(btDevice);
	}
}
