/*
 * Stores first-run booleans in SpHelper. The app-start and main-guide flags are global, while the
 * two device flags append the default device's DeviceHelper.ARRAY_DEVICE entry to their key, so
 * each device type tracks its own value.
 */
package com.selmemex.smart_movement.helper;

public class SplashHelper {
    public static final boolean DEF_NEW_START_UP = true;

    private static final String KEY_IS_NEW_START_UP = "KEY_IS_NEW_START_UP";
    private static final String KEY_IS_NEW_START_UP_MAN = "KEY_IS_NEW_START_UP_MAN";
    private static final String KEY_IS_NEED_MAIN_GUIDE = "KEY_IS_NEED_MAIN_GUIDE";
    private static final String KEY_IS_NEW_CONNECT_DEVICE = "KEY_IS_NEW_CONNECT_DEVICE";

    /**
     * Each flag here reads true until its setter stores false, so a fresh install reports every
     * state as new.
     */
    public static boolean getNewStartApp(){
        return SpHelper.getBoolean(KEY_IS_NEW_START_UP, DEF_NEW_START_UP);
    }

    public static void setNewStartApp(boolean isNewStart){
        SpHelper.putBoolean(KEY_IS_NEW_START_UP, isNewStart);
    }

    /**
     * The key is built from whichever device is the default at call time. If the default changes
     * between a set and a get, the get reads a different key and returns true again.
     */
    public static boolean getNewStartDevice(){
        return SpHelper.getBoolean(KEY_IS_NEW_START_UP_MAN + DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], true);
    }

    public static void setNewStartDevice(boolean isNewStart){
        SpHelper.putBoolean(KEY_IS_NEW_START_UP_MAN + DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isNewStart);
    }

    public static boolean getIsNeedMainGuide(){
        return SpHelper.getBoolean(KEY_IS_NEED_MAIN_GUIDE, true);
    }

    public static void setIsNeedMainGuide(boolean isNewStart){
        SpHelper.putBoolean(KEY_IS_NEED_MAIN_GUIDE, isNewStart);
    }

    /**
     * Same per-device keying as getNewStartDevice, but under a separate prefix, so the two device
     * flags are independent.
     */
    public static boolean getNewConnectDevice(){
        return SpHelper.getBoolean(KEY_IS_NEW_CONNECT_DEVICE + DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], true);
    }

    public static void setNewConnectDevice(boolean isNewStart){
        SpHelper.putBoolean(KEY_IS_NEW_CONNECT_DEVICE + DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isNewStart);
    }
}
