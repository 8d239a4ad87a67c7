/*
 * Reads and writes the profile name, goal steps and unit, each under a SpHelper key suffixed with
 * a DeviceHelper.ARRAY_DEVICE entry. Most methods use the entry for getDefaultDevice(). The
 * device_index overloads target a given band without changing which band is the default.
 */
package com.selmemex.smart_movement.helper;

/**
 * 与个人基本资料有关的工具类
 */
public class ProfileHelper {
	public static final String KEY_PROFILE_NAME = "KEY_PROFILE_NAME";
	public static final String KEY_GOAL_STEP = "KEY_GOAL_STEP";
	public static final String KEY_UNIT = "KEY_UNIT";
	
	/**
	 * The defaults come in metric and imperial pairs: 175 and 69 for height, 75 and 165 for
	 * weight.
	 */
	public static final int DEFAULT_AGE = 25;
	public static final double DEFAULT_HEIGHT = 175;
	public static final double DEFAULT_WEIGHT = 75;
	public static final double DEFAULT_HEIGHT_IMPERIAL = 69;
	public static final double DEFAULT_WEIGHT_IMPERIAL = 165;
	public static final int DEFAULT_GENDER = 1;
	public static final int DEF_GOAL_STEP = 10000;
	public static final int DEF_UNIT = 0;
	
	/**
	 * 获取用户资料名字
	 * 
	 * @return
	 */
	public static String getProfileName() {
		// Reads "NAME" until setProfileName stores a value for this band.
		return SpHelper.getString(KEY_PROFILE_NAME+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], "NAME");
	}
	
	/**
	 * 获取用户资料名字
	 * 
	 * @return
	 */
	public static String getProfileName(int device_index) {
		// device_index must be a valid index into ARRAY_DEVICE, or the array access throws.
		return SpHelper.getString(KEY_PROFILE_NAME+DeviceHelper.ARRAY_DEVICE[device_index], "NAME");
	}
	
	/**
	 * 设置用户资料名字
	 * @param profileName
	 */
	public static void setProfileName(String profileName) {
		SpHelper.putString(KEY_PROFILE_NAME+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], profileName);
	}

	/**
	 * 获取个人头像路径
	 * @return
	 */
	public static String getProfileHeadPath() {
		// The path is plain concatenation, with no separator added between the device entry and
		// "head.jpg".
		return FileHelper.PATH_PORTRAIT_NEW+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()]+"head.jpg";
	}

	
	/**
	 * 获取目标步数
	 * @return
	 */
	public static int getGoalStep() {
		return SpHelper.getInt(KEY_GOAL_STEP+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_GOAL_STEP);
	}
	
	/**
	 * 设置目标步数
	 * @param goalStep
	 */
	public static void setGoalStep(int goalStep) {
		SpHelper.putInt(KEY_GOAL_STEP+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], goalStep);
	}
	
	/**
	 * 设置目标步数
	 * @param goalStep
	 */
	public static void setGoalStep(int goalStep, int device_index) {
		SpHelper.putInt(KEY_GOAL_STEP+DeviceHelper.ARRAY_DEVICE[device_index], goalStep);
	}
	
	/**
	 * 获取设备里的单位
	 * @return
	 */
	public static int getUnit() {
		return SpHelper.getInt(KEY_UNIT+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_UNIT);
	}
	
	/**
	 * 设置设备里的单位
	 * @param unit
	 */
	public static void setUnit(int unit) {
		SpHelper.putInt(KEY_UNIT+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], unit);
	}
	

}
