/*
 * Keeps the paired wristband's settings in shared preferences through SpHelper and reports which
 * model and firmware the app is working with. A stored index, written by saveDefaultDevice,
 * selects the current device type. Most getters and setters append that type's suffix from
 * ARRAY_DEVICE to a base key, so each model keeps its own address, battery level, blood-pressure
 * readings and notification flags. The model checks compare the stored index with the
 * TYPE_DEVICE_* values. The firmware checks read the watch version from VersionHelper, parse it
 * into an ImgVersion, and then either test its fields here or hand it to SleepHelper.
 */
package com.selmemex.smart_movement.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.selmemex.smart_movement.bean.ImgVersion;

import java.util.Map;
import java.util.Set;

public class DeviceHelper {
    /**
     * Type codes 0 through 9 double as indices into ARRAY_DEVICE, ARRAY_DEVICE_NAME and
     * ARRAY_DEVICE_TYPE, so a new type needs an entry at the same position in all three arrays; -1
     * has no slot in any of them.
     */
    public static final int TYPE_DEVICE_NULL = -1;
    public static final int TYPE_DEVICE_DEF = 0;
    public static final int TYPE_DEVICE_SH08 = 1;
    public static final int TYPE_DEVICE_SH05 = 2;
    public static final int TYPE_DEVICE_SH09 = 3;
    public static final int TYPE_DEVICE_SH07 = 4;
    public static final int TYPE_DEVICE_SH09u = 5;
    public static final int TYPE_DEVICE_I8 = 6;
    public static final int TYPE_DEVICE_HM_FITNESS = 7;
    public static final int TYPE_DEVICE_I7_PLUS = 8;
    public static final int TYPE_DEVICE_I10 = 9;

    /**
     * SH07 and SH09U each have two name constants, and DEVICE_NAME holds the same text as
     * DEVICE_SH08.
     */
    public static final String DEVICE_SH08 = "Wristband";
    public static final String DEVICE_SH05 = "SH05";
    public static final String DEVICE_SH09 = "SH09";
    public static final String DEVICE_SH07 = "Wristband7";
    public static final String DEVICE_SH071 = "SH07";
    public static final String DEVICE_SH09u = "Wristband9U";
    public static final String DEVICE_SH09u2 = "SH09U";
    public static final String DEVICE_NAME = "Wristband";
    public static final String DEVICE_I8 = "I8";
    public static final String DEVICE_HM_FITNESS = "HM Fitness";
    public static final String DEVICE_I7_PLUS = "I7PLUS";
    public static final String DEVICE_I10 = "I10";


    // Key suffixes per device type, indexed by the TYPE_DEVICE_* values
    public static final String[] ARRAY_DEVICE = {"", "_SH08", "_SH05", "_SH09", "_SH07", "_SH09U", "_I8", "_HMFITNESS", "_I7PLUS", "_I10"};
    // Display names per device type, returned by getDeviceName()
    public static final String[] ARRAY_DEVICE_NAME = {DEVICE_SH08, DEVICE_SH08, DEVICE_SH05, DEVICE_SH09, DEVICE_SH07, DEVICE_SH09u, DEVICE_I8, DEVICE_HM_FITNESS, DEVICE_I7_PLUS, DEVICE_I10};
    /**
     * Each entry equals its own index, so ARRAY_DEVICE_TYPE[i] == i for every i from 0 to 9.
     */
    public static final int[] ARRAY_DEVICE_TYPE = {TYPE_DEVICE_DEF, TYPE_DEVICE_SH08, TYPE_DEVICE_SH05, TYPE_DEVICE_SH09, TYPE_DEVICE_SH07, TYPE_DEVICE_SH09u, TYPE_DEVICE_I8, TYPE_DEVICE_HM_FITNESS, TYPE_DEVICE_I7_PLUS, TYPE_DEVICE_I10};

    /**
     * KEY_DEVICE_ADDRESS, KEY_DEVICE_SYSTOLIC, KEY_DEVICE_DIASTOLIC and KEY_BATTERY_LEVEL are
     * stored per device type with a suffix appended, while KEY_DEVICE_ADDRESS_TEMP and
     * KEY_DEFALUT_DEVICE are used exactly as written.
     */
    public static final String KEY_DEVICE_ADDRESS = "KEY_DEVICE_ADDRESS";
    public static final String KEY_DEVICE_ADDRESS_TEMP = "KEY_DEVICE_ADDRESS_TEMP";
    public static final String KEY_DEVICE_SYSTOLIC = "KEY_DEVICE_SYSTOLIC";
    public static final String KEY_DEVICE_DIASTOLIC = "KEY_DEVICE_DIASTOLIC";
    public static final String KEY_DEFALUT_DEVICE = "KEY_DEFALUT_DEVICE";
    public static final String KEY_BATTERY_LEVEL = "KEY_BATTERY_LEVEL";
    /**
     * Returned by getBatteryLevel when nothing has been stored for the current type.
     */
    public static final int DEF_BATTERY_LEVEL = -1;

    /**
     * The index must lie in 0..9, because every per-device accessor below uses it directly as an
     * index into ARRAY_DEVICE, and a value outside that range throws
     * ArrayIndexOutOfBoundsException there. Call this before reading or writing per-device values,
     * since it changes which keys they resolve to.
     */
    public static void saveDefaultDevice(int index) {
        SpHelper.putInt(KEY_DEFALUT_DEVICE, index);


    }


    /**
     * Falls back to 0 (TYPE_DEVICE_DEF, whose suffix is empty) when nothing is stored, so unlike
     * getDefaultDeviceFirstStart this value cannot tell "not chosen yet" from "type 0".
     */
    public static int getDefaultDevice() {
        return SpHelper.getInt(KEY_DEFALUT_DEVICE, 0);
    }

    /**
     * With default device 3 the key becomes "KEY_DEVICE_SYSTOLIC_SH09"; with device 0 it is plain
     * "KEY_DEVICE_SYSTOLIC".
     */
    public static void saveLastSystolicData(String data) {
        SpHelper.putString(KEY_DEVICE_SYSTOLIC + ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], data);
    }

    /**
     * Returns the string "120" when no reading was saved for the current type; readings are kept
     * as strings, not numbers.
     */
    public static String getLastSystolicData() {
        return SpHelper.getString(KEY_DEVICE_SYSTOLIC + ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], "120");
    }
    public static void saveLastDiastolicData(String data) {
        SpHelper.putString(KEY_DEVICE_DIASTOLIC + ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], data);
    }

    /**
     * Returns "70" when no reading was saved for the current type.
     */
    public static String getLastDiastolicData() {
        return SpHelper.getString(KEY_DEVICE_DIASTOLIC + ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], "70");
    }


    /**
     * Types 0 and 1 both map to "Wristband".
     */
    public static String getDeviceName() {
        return ARRAY_DEVICE_NAME[DeviceHelper.getDefaultDevice()];
    }

    // Returns -1 when no default device has been stored yet
    public static int getDefaultDeviceFirstStart() {
        return SpHelper.getInt(KEY_DEFALUT_DEVICE, -1);
    }

    public static int getBatteryLevel() {
        // When no level is stored for this device type, this returns DEF_BATTERY_LEVEL.
        return SpHelper.getInt(KEY_BATTERY_LEVEL + ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_BATTERY_LEVEL);
    }


    /**
     * Overwrites only the current type's level; for example, level 80 with default device 6 is
     * stored under "KEY_BATTERY_LEVEL_I8".
     */
    public static void setBatteryLevel(int level) {
        SpHelper.putInt(KEY_BATTERY_LEVEL + ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], level);
    }
    /**
     * The caller's key gets the current type's suffix, so each notification flag is remembered
     * separately per model and reads false until set; the boolean from SpHelper is boxed into a
     * Boolean.
     */
    public static Boolean getWhichNotiChoose(String key) {
        return SpHelper.getBoolean(key+ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], false);
    }

    public static void setWhichNotiChoose(String key, boolean isChoose) {
        SpHelper.putBoolean(key+ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isChoose);
    }


    /**
     * Returns null when no address is stored for the current type.
     */
    public static String getBoundDeviceAddress() {
        int type = getDefaultDevice();

        return SpHelper.getString(KEY_DEVICE_ADDRESS + ARRAY_DEVICE[type], null);
    }

    /**
     * Writes only under the current type's key, so addresses saved while another type was the
     * default stay stored.
     */
    public static void saveBandAddress(String address) {
        int type = getDefaultDevice();
        SpHelper.putString(KEY_DEVICE_ADDRESS + ARRAY_DEVICE[type], address);

    }


    /**
     * Parsing is left to SyncResultHelper.parseZoon; the result is printed to standard output and
     * returned unchanged.
     */
    public static String receiveBeaconZoon(byte[] rawValue) {
        String zoon = SyncResultHelper.parseZoon(rawValue);
        System.out.println("zoon = " + zoon);
        return zoon;
    }


    /**
     * Unbinds by saving null as the current type's address, so other types' stored addresses are
     * not touched.
     */
    public static void unBoundDevice(Context context) {
        saveBandAddress(null);

    }

    /**
     * Picks the address with the largest RSSI value, meaning the strongest signal. Entries with a
     * null RSSI are skipped, and the start value of -9999 means any reading above it wins. For
     * {A=-70, B=-55, C=null} it returns B. On a tie, the first address met in the key set's
     * iteration order is kept, since only a strictly greater value replaces it. Returns null for a
     * null or empty map, or when no RSSI exceeds -9999.
     */
    public static String getNearestDeviceAddress(Map<String, Integer> deviceRssiMap) {
        String nearestDeviceAddress = null;
        int maxSignal = -9999;

        if (null != deviceRssiMap) {
            Set<String> addressSet = deviceRssiMap.keySet();


            for (String address : addressSet) {
                Integer rssi = deviceRssiMap.get(address);

                if (null == rssi) {
                    continue;
                }

                if (rssi > maxSignal) {
                    maxSignal = rssi;
                    nearestDeviceAddress = address;
                }
            }

            // Logged whenever a map was passed, even if no address was chosen.
            Log.i("SettingsFragment", "nearest address: " + nearestDeviceAddress);
        }

        return nearestDeviceAddress;
    }


    /**
     * Model checks from here on read the stored index on each call, so they follow the latest
     * saveDefaultDevice.
     */
    public static boolean isSH05orSH09() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_SH05 || type == DeviceHelper.TYPE_DEVICE_SH09;
    }

    public static boolean isSH07() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_SH07;
    }

    public static boolean isSH09u() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_SH09u;
    }

    public static boolean isHMFitness() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_HM_FITNESS;
    }

    public static boolean isI7PLUS() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_I7_PLUS;
    }

    public static boolean isI10() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_I10;
    }

    public static boolean isI8() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_I8;
    }

    /**
     * Because isSmartMovement returns true, this is true whatever the stored type is.
     */
    public static boolean isSH08orSmartMovement() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_SH08 || isSmartMovement();
    }

    public static boolean isSH05() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_SH05;
    }

    public static boolean isSH08() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_SH08;
    }

    /**
     * True for index 0, which is also what getDefaultDevice returns when nothing is stored.
     */
    public static boolean isSH06() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_DEF;
    }

    public static boolean isSH09() {
        int type = getDefaultDevice();
        return type == DeviceHelper.TYPE_DEVICE_SH09;
    }

    /**
     * Firmware checks such as this one fetch the watch version string from VersionHelper, parse it
     * into an ImgVersion and let SleepHelper decide; they do not look at the stored device type.
     */
    public static boolean is09ShowHeart() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09ShowHeart(imgVersion);
    }

    public static boolean is09UShowHeart() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);

        return SleepHelper.is09UShowHeart(imgVersion);

    }

    public static boolean isI8ShowHeart() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.isI8ShowHeart(imgVersion);

    }

    public static boolean isNordic() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.isNordic(imgVersion);
    }

    public static boolean isNP() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09or09uNordic_YuanXiang(imgVersion);
    }


    public static boolean is07NB() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is07NB(imgVersion);
    }

    public static boolean is07N0() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is07N0(imgVersion);
    }

    public static boolean isI8NX() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.isI8NX(imgVersion);
    }


    public static boolean isNS() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09or09uNordic_SongEn(imgVersion);
    }


    public static boolean isNY() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09or09uNordic_YuCheng(imgVersion);
    }


    /**
     * Unlike the SleepHelper-based checks, this one and the next two test the parsed version field
     * directly, ignoring case. They return false when parsing yields null or the field is null;
     * "np" and "NP" both match.
     */
    public static  boolean isDeviceNP(){
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String v = imgVersion.getVersion();
            if (v != null && v.equalsIgnoreCase("NP")) {
                return true;
            }
        }
        return false;
    }
    public static boolean isDeviceNX(){
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String v = imgVersion.getVersion();
            if (v != null && v.equalsIgnoreCase("NX")) {
                return true;
            }
        }
        return false;
    }
    public static boolean isDevice3X(){
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String v = imgVersion.getVersion();
            if (v != null && v.equalsIgnoreCase("3X")) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three fields must be present: version is matched ignoring case, number exactly, and type
     * ignoring case. For version "nx", number "1" and type "i7+" this returns true; number "01"
     * would not match.
     */
    public static boolean isDeviceI7P_1_NX() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            String number = imgVersion.getNumber();
            String type = imgVersion.getType();
            if (version != null && number != null && type != null) {
                if (version.equalsIgnoreCase("NX")
                        &&number.equals("1")
                        &&type.equalsIgnoreCase("I7+")
                        ) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same three-field test as the I7+ check, with version NX, number 1 and type I10.
     */
    public static boolean isDeviceI10_1_NX() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            String number = imgVersion.getNumber();
            String type = imgVersion.getType();
            if (version != null && number != null && type != null) {
                if (version.equalsIgnoreCase("NX")
                        &&number.equals("1")
                        &&type.equalsIgnoreCase("I10")
                        ) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same three-field test, with version 3X, number 3 and type I10.
     */
    public static boolean isDeviceI10_3_3X() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            String number = imgVersion.getNumber();
            String type = imgVersion.getType();
            if (version != null && number != null && type != null) {
                if (version.equalsIgnoreCase("3X")
                        &&number.equals("3")
                        &&type.equalsIgnoreCase("I10")
                        ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same three-field test, with version NX, number 3 and type I10.
     */
    public static boolean isDeviceI10_3_NX() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            String number = imgVersion.getNumber();
            String type = imgVersion.getType();
            if (version != null && number != null && type != null) {
                if (version.equalsIgnoreCase("NX")
                        &&number.equals("3")
                        &&type.equalsIgnoreCase("I10")
                        ) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same three-field test, with version NX, number 2 and type SH09U.
     */
    public static boolean isDevice09U_2_NX() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            String number = imgVersion.getNumber();
            String type = imgVersion.getType();
            if (version != null && number != null && type != null) {
                if (version.equalsIgnoreCase("NX")
                        &&number.equals("2")
                        &&type.equalsIgnoreCase("SH09U")
                        ) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same three-field test, with version 3X, number 1 and type SH09U.
     */
    public static boolean isDevice09U_1_3X() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            String number = imgVersion.getNumber();
            String type = imgVersion.getType();
            if (version != null && number != null && type != null) {
                if (version.equalsIgnoreCase("3X")
                        &&number.equals("1")
                        &&type.equalsIgnoreCase("SH09U")
                        ) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same three-field test, with version 3X, number 1 and type I10.
     */
    public static boolean isDeviceI10_1_3X() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        if (imgVersion != null) {
            String version = imgVersion.getVersion();
            String number = imgVersion.getNumber();
            String type = imgVersion.getType();
            if (version != null && number != null && type != null) {
                if (version.equalsIgnoreCase("3X")
                        &&number.equals("1")
                        &&type.equalsIgnoreCase("I10")
                        ) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Delegates to SleepHelper like the other firmware checks; it differs from isDeviceNX, which
     * tests the version field itself.
     */
    public static boolean isNX() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09or09uNordic_XinLv(imgVersion);
    }

    public static boolean is3X() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09or09uNordic_3X(imgVersion);
    }


    public static boolean is09NotHaveFont() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09NotHaveFont(imgVersion);
    }

    public static boolean is2A() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09or09u2640_AMS(imgVersion);
    }

    public static boolean is2S() {
        String currentVersion = VersionHelper.getVersionWatch();
        ImgVersion imgVersion = VersionHelper.parserImgVersion(currentVersion);
        return SleepHelper.is09or09u2640_SongEn(imgVersion);

    }

    /**
     * Compares two identical string literals, so it returns true on every call.
     */
    public static boolean isSmartMovement() {
        if ("com.selmemex.smart_movement.".equals("com.selmemex.smart_movement.")) {
            return true;
        }
        return false;
    }


    /**
     * Held under one global key without a type suffix, so it is shared across all device types;
     * returns null when unset.
     */
    public static String getDeviceAddressTemp() {
        return SpHelper.getString(KEY_DEVICE_ADDRESS_TEMP, null);

    }

    /**
     * Writes the shared temporary key only; the per-type bound address from saveBandAddress is
     * left as it is.
     */
    public static void setDeviceAddressTemp(String address) {

        SpHelper.putString(KEY_DEVICE_ADDRESS_TEMP, address);

    }

    // A device is usable only when it has both an address and a name
    public static boolean isDeviceOk(BluetoothDevice device) {
        // The do/while(false) block lets each null check break out early, and result becomes true
        // only after both the address and the name are non-null.
        boolean result = false;
        do {
            if (device == null) {
                break;
            }

            String address = device.getAddress();

            if (address == null) {
                break;
            }

            String name = device.getName();

            if (name == null) {
                break;
            }
            result = true;

        } while (false);

        return result;

    }
}
