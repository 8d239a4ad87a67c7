/*
 * Static wrappers over the shared preferences and editor that MyApp holds, so callers anywhere
 * read and write settings without a Context; each getter returns defValue when the key is absent.
 */
package com.selmemex.smart_movement.helper;

import com.selmemex.smart_movement.bean.MyApp;

/**
 * Reads and writes MyApp's "KEY_WRISTBAND" preferences. Every write is committed at once.
 */
public class SpHelper {

	public static int getInt(String key, int defValue) {
		return MyApp.getIntance().getSharedPreferences().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		// commit() writes synchronously on the calling thread, so a following get sees the value;
		// every put method here follows the same pattern.
		MyApp.getIntance().getEditor().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return MyApp.getIntance().getSharedPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		MyApp.getIntance().getEditor().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return MyApp.getIntance().getSharedPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		MyApp.getIntance().getEditor().putString(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return MyApp.getIntance().getSharedPreferences().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		MyApp.getIntance().getEditor().putLong(key, value).commit();
	}
}
