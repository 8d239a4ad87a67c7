/*
 * Stores per-band reminder settings in SpHelper: lost mode, call ring time, SMS alert, background
 * scanning, touch vibration and its duration. Each key is suffixed with the
 * DeviceHelper.ARRAY_DEVICE entry for getDefaultDevice(). Each getter returns its DEF_ value until
 * the matching setter runs for that band. getValue and setValue instead pass a raw key straight
 * through, with no suffix.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;

/**
 * 来电 短信 找回手环有关工具类
 */
public class RemindHelper {
	public final static String KEY_LOST_MODE = "KEY_LOST_MODE";
	public final static String KEY_CALL_TIME = "KEY_CALL_TIME";
	public final static String KEY_SMS = "KEY_SMS";
	public final static String KEY_BACKGROUND_SCAN = "KEY_BACKGROUND_SCAN";
	public final static String KEY_TOUCH_VIBRATION = "KEY_TOUCH_VIBRATION";
	public final static String KEY_TOUCH_VIBRATION_TIME = "KEY_TOUCH_VIBRATION_TIME";
	
	public static final boolean DEF_LOST_MODE = false;
	public static final boolean DEF_TOUCH_VIBRATION = true;
	public static final boolean DEF_BACKGROUND_SCAN = false;
	public static final boolean DEF_SMS = false;
	/**
	 * getCallTime returns -1 for a band whose ring time has never been set.
	 */
	public static final int DEF_CALL_TIME = -1;
	public static final int DEF_TOUCH_VIBRATION_TIME = 30;
	
	/**
	 * These are int switch codes for touch vibration, not the boolean stored by setTouchVibration.
	 */
	public static final int TYPE_TOUCH_VIBRATION_OFF = 0;
	public static final int TYPE_TOUCH_VIBRATION_ON = 1;
	
	/**
	 * 判断是否处于“防丢模式”
	 * 
	 * @return is lost model = true
	 */
	public static boolean isLostMode() {
		// KEY_LOST_MODE differs from HeartHelper's bound-mode key, so this flag is stored
		// separately even though both default to false.
		return SpHelper.getBoolean(KEY_LOST_MODE+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_LOST_MODE);
	}
	
	/**
	 * 设置为“防丢模式”
	 * 
	 * @param isLostMode
	 */
	public static void setLostMode(boolean isLostMode) {
		SpHelper.putBoolean(KEY_LOST_MODE+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isLostMode);
	}

	/**
	 * 获取响铃时长
	 * @return
	 */
	public static int getCallTime() {
		return SpHelper.getInt(KEY_CALL_TIME+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_CALL_TIME);
	}
	/**
	 * 设置响铃时长
	 * @param call_time
	 */
	public static void setCallTime(int call_time) {
		SpHelper.putInt(KEY_CALL_TIME+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], call_time);
	}
	
	/**
	 * 是否开启短信提醒
	 * @return
	 */
	public static boolean getSms() {
		return SpHelper.getBoolean(KEY_SMS+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_SMS);
	}
	
	/**
	 * 是否开启短信提醒
	 * @param Sms
	 */
	public static void setSms(boolean Sms) {
		SpHelper.putBoolean(KEY_SMS+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], Sms);
	}
	
	/**
	 * 是否开启后台扫描
	 * @return
	 */
	public static boolean getBackgroundScan() {
		return SpHelper.getBoolean(KEY_BACKGROUND_SCAN+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_BACKGROUND_SCAN);
	}
	
	/**
	 * 是否开启后台扫描
	 * @param isBackgroundScan
	 */
	public static void setBackgroundScan(boolean isBackgroundScan) {
		SpHelper.putBoolean(KEY_BACKGROUND_SCAN+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isBackgroundScan);
	}
	
	/**
	 * 是否开启触动震动
	 * @return
	 */
	public static boolean getTouchVibration() {
		return SpHelper.getBoolean(KEY_TOUCH_VIBRATION+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_TOUCH_VIBRATION);
	}
	
	/**
	 * 是否开启触动震动
	 * @param isLostMode
	 */
	public static void setTouchVibration(boolean isLostMode) {
		// Whatever the parameter's name, the value lands under KEY_TOUCH_VIBRATION and is read
		// back by getTouchVibration (default true).
		SpHelper.putBoolean(KEY_TOUCH_VIBRATION+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isLostMode);
	}
	
	/**
	 * 获取触动震动总时间
	 * @return
	 */
	public static int getTouchVibrationTime() {
		return SpHelper.getInt(KEY_TOUCH_VIBRATION_TIME+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_TOUCH_VIBRATION_TIME);
	}
	/**
	 * 设置触动震动时间
	 * 
	 * @param time
	 */
	public static void setTouchVibrationTime(int time) {
		SpHelper.putInt(KEY_TOUCH_VIBRATION_TIME+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], time);
	}
	
	//=======================================================
	/**
	 * 读取字符串配置
	 * @param key
	 * @return
	 */
	public static String getValue(Context c, String key, String default_value) {
		// The Context argument is not used, and the key is used exactly as given, so the value is
		// shared across bands unless the caller adds a suffix.
		return SpHelper.getString(key, default_value);
	}
	
	
	/**
	 * 保存字符串配置
	 * @param key
	 * @param value
	 */
	public static void setValue(Context c, String key, String value) {
		SpHelper.putString(key, value);
	}
}
