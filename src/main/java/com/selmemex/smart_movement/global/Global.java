/*
 * Collects the app's shared constants in one place: preference and intent keys, small enumerated
 * type codes, firmware, version and FAQ addresses, two-character model suffixes, one-byte command
 * and reply codes for the wristband link, and Bluetooth LE UUIDs. There is no mutable state here,
 * since every field is static final and is set once when the class is first initialized. The web
 * addresses are built by concatenation onto HOST, and the storage paths come from external
 * storage, both at that same moment.
 */
package com.selmemex.smart_movement.global;

import android.os.Environment;

import com.selmemex.smart_movement.helper.FileHelper;

import java.util.UUID;

/**
 * Fields set from literals are compile-time constants, so the compiler copies them into each class
 * that reads them, and changing one means rebuilding those classes. Fields built from HOST,
 * Environment, FileHelper or UUID.fromString are instead read at run time from this class.
 */
public class Global {

	public static final String APP_NAME = "Smart Movement";

	public static final String KEY_FIRST_CHECK_OTHER = "KEY_FIRST_CHECK_OTHER";

	public static final String KEY_FIRST_CHECK = "KEY_FIRST_CHECK";
	public static final int KEY_FIRST_CHECK_VALUE = 222;

	public static final String KEY_TAB = "KEY_TAB";
	/**
	 * The stored key is the string "KEY_WRISTBAND", not the field's own name. Renaming the field
	 * is harmless, but editing the literal changes which stored value is found.
	 */
	public static final String KEY_MAX = "KEY_WRISTBAND";
	public static final String KEY_UPDATE_TIME = "KEY_UPDATE_TIME";

	public static final String KEY_FRAGMENT_NAME = "KEY_FRAGMENT_NAME";

	public static final String ACTION_TAG = "ACTION_TAG";
	public static final String HEART_TAG = "HEART_TAG";

	// 设置lost mode的结果
	public static final String ACTION_SET_LOST_MODE_SUCCESS = ".ACTION_SET_LOST_MODE_SUCCESS";

	// 定义默认闹钟时间
	public static final int DEFAULT_ALARM_HOUR = 8;
	/**
	 * Together with DEFAULT_ALARM_HOUR this gives a default alarm of 08:00 on a 24-hour clock.
	 */
	public static final int DEFAULT_ALARM_MINUTE = 0;

	/**
	 * The default window runs from 0:00 to 24:00 with both minute fields at 0, a full day. The end
	 * hour is 24 rather than 23, so code reading it has to accept 24 as an end value.
	 */
	public static final int DEFAULT_HOUR_BEGIN = 0;
	public static final int DEFAULT_HOUR_END = 24;
	public static final int DEFAULT_MINUTE_BEGIN = 0;
	public static final int DEFAULT_MINUTE_END = 0;

	// 闹钟开启状态
	public static final int ALARM_ON = 0;
	/**
	 * ON is 0 and OFF is 1, the reverse of a false/true mapping, so compare a status with these
	 * constants rather than treating nonzero as on.
	 */
	public static final int ALARM_OFF = 1;

	// 请求开启蓝牙
	public static final int REQUEST_ENABLE_BLUETOOTH = 11;

	public static final String SYNCFINISH = "syncfinish";

	/**
	 * The gender, data, share and camera groups each restart at 0, so one int means different
	 * things in different groups; only the context tells which group it belongs to.
	 */
	public static final int TYPE_GENDER_FEMALE = 0;
	public static final int TYPE_GENDER_MALE = 1;

	public static final int TYPE_DATA_STEP = 0;
	public static final int TYPE_DATA_SLEEP = 1;

	public static final int TYPE_SHARE_TO_FRIEND_CIRCLE = 0;
	public static final int TYPE_SHARE_TO_FRIEND = 1;
	public static final int TYPE_SHARE_TO_FACEBOOK = 2;

	public static final int TYPE_CAMERA_START = 0;
	public static final int TYPE_CAMERA_END = 1;

	public static final String DEFAULT_PROFILE_NAME = "NAME";
	public static final int TYPE_UNIT_METRIC = 0;
	public static final int TYPE_UNIT_IMPERIAL = 1;
	public static final int TYPE_AGREEMENT_OLD = 0;
	public static final int TYPE_AGREEMENT_NEW = 1;

	/**
	 * Two sets share the values 0 to 2. The first three are sleep stages and the next three are
	 * sleep quality, so TYPE_SLEEP_AWAKE and TYPE_SLEEP_WELL are equal as ints.
	 */
	public static final int TYPE_SLEEP_AWAKE = 0;
	public static final int TYPE_SLEEP_LIGHT = 1;
	public static final int TYPE_SLEEP_DEEP = 2;
	public static final int TYPE_SLEEP_WELL = 0;
	public static final int TYPE_SLEEP_NORMAL = 1;
	public static final int TYPE_SLEEP_BAD = 2;

	// 应用的包名
	public static final String PACKAGE_NAME_SMART = "com.selmemex.smart_movement.";

	/**
	 * PACKAGE_NAME has the same value as PACKAGE_NAME_SMART. Each prefix ends in a dot so a simple
	 * name can be appended directly, e.g. PACKAGE_NAME + "X" gives
	 * "com.selmemex.smart_movement.X".
	 */
	public static final String PACKAGE_NAME = "com.selmemex.smart_movement.";
	public static final String PACKAGE_NAME_GOFIT = "com.selmemex.gofit_series.";
	public static final String PACKAGE_NAME_TRASENSE = "com.selmemex.trasense_movement.";

	public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";
	public static final String APP_ID_TENCENT = "YOUR_TENCENT_APP_ID";

	public static final String DEVICE_NAME = "SH09";

	/**
	 * These strings reappear as suffixes in the firmware file names below, e.g. "NX" in
	 * SH09_NX.zip and "3X" in I10_1_3X.zip.
	 */
	public static final String NORDIC_3X = "3X";

	public static final String NORDIC_XINLV = "NX";
	public static final String NORDIC_YUANXIANG = "NP";
	public static final String NORDIC_07_N0 = "N0";
	public static final String NORDIC_07_NB = "NB";
	public static final String NORDIC_YUCHENG = "NY";
	public static final String NORDIC_SONGEN = "NS";
	public static final String _2640_AMS = "2A";
	public static final String _2640_SONGEN = "2S";

	/** Host (and port, e.g. "127.0.0.1:8089") of the update server; system property "update.host". */
	public static final String HOST = System.getProperty("update.host", "203.0.113.10");

	/**
	 * HOST reads the update.host system property once, during class initialization, and falls back
	 * to the literal in its initializer. Every URL here is concatenated at that moment, so setting
	 * the property after Global has loaded leaves them unchanged.
	 */
	public static final String URL_APK_VERSION = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=16";

	/**
	 * URL_IMG_DOWNLOAD and URL_IMG_DOWNLOAD_SH08 name the same SH08.img. The SH06 and SH08 entries
	 * are bare .img files, while the entries from SH07 on are .zip packages.
	 */
	public static final String URL_APK_DOWNLOAD = "http://" + HOST + "/download/android_Smart_Movement.apk";
	public static final String URL_IMG_DOWNLOAD = "http://" + HOST + "/download/SH08.img";
	public static final String URL_IMG_DOWNLOAD_SH08 = "http://" + HOST + "/download/SH08.img";
	public static final String URL_IMG_DOWNLOAD_SH06 = "http://" + HOST + "/download/SH06.img";
	public static final String URL_IMG_DOWNLOAD_SH07_N0 = "http://" + HOST + "/download/SH07_N0.zip";
	public static final String URL_IMG_DOWNLOAD_SH07_NB = "http://" + HOST + "/download/SH07_NB.zip";

	/**
	 * Each URL_IMG_DOWNLOAD_X has an IMG_DOWNLOAD_X below that holds the last path segment of the
	 * same URL, so a pair has to be edited together. The I10_1_NX pair uses I10_NX.zip, without
	 * the 1, in both places.
	 */
	public static final String URL_IMG_DOWNLOAD_I10_1_3X = "http://" + HOST + "/download/I10_1_3X.zip";
	public static final String URL_IMG_DOWNLOAD_I10_1_NX = "http://" + HOST + "/download/I10_NX.zip";
	public static final String URL_IMG_DOWNLOAD_I10_3_3X = "http://" + HOST + "/download/I10_3_3X.zip";
	public static final String URL_IMG_DOWNLOAD_I10_3_NX = "http://" + HOST + "/download/I10_3_NX.zip";
	public static final String URL_IMG_DOWNLOAD_I7P_1_NX = "http://" + HOST + "/download/I7+_1_NX.zip";
	public static final String URL_IMG_DOWNLOAD_I8_NX = "http://" + HOST + "/download/I8_NX.zip";
	public static final String URL_IMG_DOWNLOAD_I8_NP = "http://" + HOST + "/download/I8_NP.zip";
	public static final String URL_IMG_DOWNLOAD_SH09_NP = "http://" + HOST + "/download/SH09_NP.zip";
	public static final String URL_IMG_DOWNLOAD_SH09_NX = "http://" + HOST + "/download/SH09_NX.zip";
	public static final String URL_IMG_DOWNLOAD_SH09_NY = "http://" + HOST + "/download/SH09_NY.zip";
	public static final String URL_IMG_DOWNLOAD_SH09_NS = "http://" + HOST + "/download/SH09_NS.zip";
	public static final String URL_IMG_DOWNLOAD_SH09U_1_3X = "http://" + HOST + "/download/SH09U_1_3X.zip";
	public static final String URL_IMG_DOWNLOAD_SH09U_2_NX = "http://" + HOST + "/download/SH09U_2_NX.zip";

	public static final String URL_IMG_DOWNLOAD_SH09U_NP = "http://" + HOST + "/download/SH09U_NP.zip";
	public static final String URL_IMG_DOWNLOAD_SH09U_NX = "http://" + HOST + "/download/SH09U_NX.zip";
	public static final String URL_IMG_DOWNLOAD_SH09U_NY = "http://" + HOST + "/download/SH09U_NY.zip";
	/**
	 * Bare file names that match the ends of the download URLs above, e.g. IMG_DOWNLOAD_SH09_NY is
	 * "SH09_NY.zip", the tail of URL_IMG_DOWNLOAD_SH09_NY.
	 */
	public static final String IMG_DOWNLOAD_I10_1_3X = "I10_1_3X.zip";
	public static final String IMG_DOWNLOAD_I10_1_NX = "I10_NX.zip";
	public static final String IMG_DOWNLOAD_I10_3_3X = "I10_3_3X.zip";
	public static final String IMG_DOWNLOAD_I10_3_NX = "I10_3_NX.zip";
	public static final String IMG_DOWNLOAD_I7P_1_NX = "I7+_1_NX.zip";
	public static final String IMG_DOWNLOAD_I8_NX = "I8_NX.zip";
	public static final String IMG_DOWNLOAD_I8_NP = "I8_NP.zip";
	public static final String IMG_DOWNLOAD_SH07_N0 = "SH07_N0.zip";
	public static final String IMG_DOWNLOAD_SH07_NB = "SH07_NB.zip";
	public static final String IMG_DOWNLOAD_SH09_NP = "SH09_NP.zip";
	public static final String IMG_DOWNLOAD_SH09_NX = "SH09_NX.zip";
	public static final String IMG_DOWNLOAD_SH09_NY = "SH09_NY.zip";
	public static final String IMG_DOWNLOAD_SH09_NS = "SH09_NS.zip";
	public static final String IMG_DOWNLOAD_SH09U_1_3X = "SH09U_1_3X.zip";
	public static final String IMG_DOWNLOAD_SH09U_2_NX = "SH09U_2_NX.zip";

	public static final String IMG_DOWNLOAD_SH09U_NP = "SH09U_NP.zip";
	public static final String IMG_DOWNLOAD_SH09U_NX = "SH09U_NX.zip";
	public static final String IMG_DOWNLOAD_SH09U_NY = "SH09U_NY.zip";

	public static final String FIRST_VERSION_IMG = "20150911.SH08.1";

	/**
	 * Version queries differ only by servlet path and flag number. Several models share one
	 * address: URL_IMG_VERSION_SH06 and both SH07 entries all use servlet flag=15, and
	 * URL_IMG_VERSION_SH08 is this same string.
	 */
	public static final String URL_IMG_VERSION = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=23";
	public static final String URL_IMG_VERSION_SH06 = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=15";
	public static final String URL_IMG_VERSION_SH08 = URL_IMG_VERSION;
	public static final String URL_IMG_VERSION_SH07_N0 = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=15";
	public static final String URL_IMG_VERSION_SH07_NB = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=15";
	/**
	 * Addresses under /servlet1/ form a flag space separate from /servlet/. For example, servlet1
	 * flag=16 here and servlet flag=16 in URL_APK_VERSION are different requests, so the flag
	 * alone does not pick a resource.
	 */
	public static final String URL_IMG_VERSION_I10_1_3X = "http://" + HOST + "/GPSManager/servlet1/GetVersions?flag=16";
	public static final String URL_IMG_VERSION_I10_1_NX = "http://" + HOST + "/GPSManager/servlet1/GetVersions?flag=6";
	public static final String URL_IMG_VERSION_I10_3_3X = "http://" + HOST + "/GPSManager/servlet1/GetVersions?flag=11";
	public static final String URL_IMG_VERSION_I10_3_NX = "http://" + HOST + "/GPSManager/servlet1/GetVersions?flag=12";
	public static final String URL_IMG_VERSION_I7P_1_NX = "http://" + HOST + "/GPSManager/servlet1/GetVersions?flag=13";
	public static final String URL_IMG_VERSION_I8_NX = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=7";
	public static final String URL_IMG_VERSION_I8_NP = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=8";
	public static final String URL_IMG_VERSION_SH09_NP = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=40";
	public static final String URL_IMG_VERSION_SH09_NX = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=51";
	public static final String URL_IMG_VERSION_SH09_NY = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=39";
	public static final String URL_IMG_VERSION_SH09_NS = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=38";

	public static final String URL_IMG_VERSION_SH09U_1_3X = "http://" + HOST + "/GPSManager/servlet1/GetVersions?flag=15";
	public static final String URL_IMG_VERSION_SH09U_2_NX = "http://" + HOST + "/GPSManager/servlet1/GetVersions?flag=14";
	public static final String URL_IMG_VERSION_SH09U_NP = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=43";
	public static final String URL_IMG_VERSION_SH09U_NX = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=41";
	public static final String URL_IMG_VERSION_SH09U_NY = "http://" + HOST + "/GPSManager/servlet/GetVersions?flag=42";
	// 网址
	public static final String URL_FAQ_SH08_EN = "http://" + HOST + "/faq/SH08/FAQ_EN.htm";
	/**
	 * One FAQ page per language. Path segments keep their mixed case (FAQ_Ru, FAQ_Ja and FAQ_Tw
	 * beside FAQ_EN) and are requested exactly as written.
	 */
	public static final String URL_FAQ_SH08_CN = "http://" + HOST + "/faq/SH08/FAQ_CN.htm";
	public static final String URL_FAQ_SH08_FR = "http://" + HOST + "/faq/SH08/FAQ_FR.htm";
	public static final String URL_FAQ_SH08_DE = "http://" + HOST + "/faq/SH08/FAQ_DE.htm";
	public static final String URL_FAQ_SH08_SV = "http://" + HOST + "/faq/SH08/FAQ_SV.htm";
	public static final String URL_FAQ_SH08_ES = "http://" + HOST + "/faq/SH08/FAQ_ES.htm";
	public static final String URL_FAQ_SH08_IT = "http://" + HOST + "/faq/SH08/FAQ_IT.htm";
	public static final String URL_FAQ_SH08_RU = "http://" + HOST + "/faq/SH08/FAQ_Ru.htm";
	public static final String URL_FAQ_SH08_JA = "http://" + HOST + "/faq/SH08/FAQ_Ja.htm";
	public static final String URL_FAQ_SH08_NL = "http://" + HOST + "/faq/SH08/FAQ_NL.htm";
	public static final String URL_FAQ_SH08_Tw = "http://" + HOST + "/faq/SH08/FAQ_Tw.htm";

	/**
	 * The SH09 pages follow a different pattern, SH09-FAQ_ plus a language code, and the SV entry
	 * requests SH09-FAQ_Se.htm.
	 */
	public static final String URL_FAQ_SH09_EN = "http://" + HOST + "/faq/SH09/SH09-FAQ_En.htm";
	public static final String URL_FAQ_SH09_CN = "http://" + HOST + "/faq/SH09/SH09-FAQ_Cn.htm";
	public static final String URL_FAQ_SH09_FR = "http://" + HOST + "/faq/SH09/SH09-FAQ_Fr.htm";
	public static final String URL_FAQ_SH09_DE = "http://" + HOST + "/faq/SH09/SH09-FAQ_De.htm";
	public static final String URL_FAQ_SH09_SV = "http://" + HOST + "/faq/SH09/SH09-FAQ_Se.htm";
	public static final String URL_FAQ_SH09_ES = "http://" + HOST + "/faq/SH09/SH09-FAQ_Es.htm";
	public static final String URL_FAQ_SH09_IT = "http://" + HOST + "/faq/SH09/SH09-FAQ_It.htm";
	public static final String URL_FAQ_SH09_RU = "http://" + HOST + "/faq/SH09/SH09-FAQ_RU.htm";
	public static final String URL_FAQ_SH09_JA = "http://" + HOST + "/faq/SH09/SH09-FAQ_Ja.htm";
	public static final String URL_FAQ_SH09_NL = "http://" + HOST + "/faq/SH09/SH09-FAQ_Nl.htm";
	public static final String URL_FAQ_SH09_TW = "http://" + HOST + "/faq/SH09/SH09-FAQ_Tw.htm";

	/**
	 * Values in this group are distinct from one another but not from other groups;
	 * HANDLER_FIND_NO_DEVICE shares 11 with REQUEST_ENABLE_BLUETOOTH, so the two are told apart
	 * only by where each is used.
	 */
	public static final int HANDLER_FIND_NO_DEVICE = 11;

	public static final int HANDLER_FIND_NO_BOUND_DEVICE = 12;
	public static final int HANDLER_BOUND_DEVICE = 13;
	public static final int HANDLER_FINISH_SYNC = 14;
	public static final int HANDLER_FINISH_SAVE_DATA = 15;
	public static final int HANDLER_SYNC_TIME_OUT = 16;
	public static final int HANDLER_UPDATE_HOME = 18;
	public static final int HANDLER_BOUND_FAIL = 19;
	public static final int HANDLER_SET_LOST_MODE_SUCCESS = 20;

	public static final int HANDLER_SETTING_TIMEOUT = 29;
	public static final int HANDLER_UNBOUND_TIMEOUT = 28;
	public static final int HANDLER_NO_CONNECT = 30;

	/**
	 * Resolved once from Environment.getExternalStorageDirectory() during class initialization.
	 * The trailing slash lets FILE_NAME_PORTRAIT append head.jpg directly.
	 */
	public static final String PATH_PORTRAIT = Environment.getExternalStorageDirectory().getPath()
			+ "/Smart Movement/Portrait/";

	/**
	 * Unlike PATH_PORTRAIT, this has no trailing slash, so callers must add a separator before
	 * appending a file name.
	 */
	public static final String PATH_APP = Environment.getExternalStorageDirectory().getPath() + "/Smart Movement";

	public static final String FILE_NAME_PORTRAIT = PATH_PORTRAIT + "head.jpg";
	/**
	 * Holds FileHelper.PATH_IMG as read when Global is initialized, with SH08.img or, on the next
	 * line, SH09.zip appended.
	 */
	public static final String FILE_NAME_IMG = FileHelper.PATH_IMG + "SH08.img";
	public static final String FILE_NAME_IMG_09 = FileHelper.PATH_IMG + "SH09.zip";

	public static final int receive_success = 0;
	public static final int receive_wrong = 1;

	/**
	 * The key codes 1, 2 and 4 each occupy a separate bit, so several can share one int: left and
	 * right together are 2 | 4 = 6.
	 */
	public static final int receive_key_middle = 1;

	public static final int receive_key_left = 2;
	public static final int receive_key_right = 4;
	/**
	 * Typed byte, unlike the surrounding int codes, so they can be stored in a byte field or array
	 * without a cast.
	 */
	public static final byte TYPE_STATE_UNBOUND = 0;
	public static final byte TYPE_STATE_BOUND = 1;
	/**
	 * These five operation codes are distinct from one another and all lie above 0xFF, outside the
	 * one-byte range of the title codes that follow.
	 */
	public static final int TYPE_BOUND_SET_BOUND = 1111;
	public static final int TYPE_BOUND_SET_BOUND_NO_CONFIRM = 2222;
	public static final int TYPE_BOUND_SET_UNBOUND = 1112;
	public static final int TYPE_BOUND_GET_BOUND_INFO = 3333;
	public static final int TYPE_GET_BATTERY = 9999;

	/**
	 * Outgoing one-byte command codes. Values repeat: title_set_lost_mode_2 shares 1 with
	 * title_set_date_time, and title_set_hour and title_set_time_format are both 0x0D, so code
	 * that branches on the value cannot tell them apart.
	 */
	public static final int title_set_date_time = 1;
	public static final int title_set_day_mode = 2;

	public static final int title_set_alarm = 3;
	public static final int title_set_lost_mode_2 = 1;
	public static final int title_set_lost_mode_3 = 0;
	public static final int title_get_mac = 8;
	public static final int title_set_language = 0x0A;
	public static final int title_set_target = 0x0B;
	public static final int title_set_body = 0x0C;
	public static final int title_set_hour = 0x0D;
	public static final int title_set_time_format = 0x0D;
	public static final int title_set_lost_mode = 0x0F;
	/**
	 * 0X41 is 65 in decimal; the matching reply title_receive_zoon is 0XC1.
	 */
	public static final int title_get_zoon = 0X41; // 65

	public static final int title_get_activity_count = 0x10;
	public static final int title_get_sleep = 0x11;
	public static final int title_get_activity = 0x13;
	public static final int title_delete_activity = 0x14;

	public static final int title_set_alarm2 = 0x2A;

	public static final int title_set_callin = 0x20;

	public static final int title_set_message = 0x21;
	public static final int title_set_beacon_startstop = 0X43;

	public static final int title_set_heart = 0X56;

	public static final int title_set_touch_vibration = 0X54;
	public static final int title_set_unit = 0X55;

	public static final int title_ctrl_screen = 0x50;
	public static final int title_ctrl_key = 0x51;
	public static final int title_ctrl_gsensor = 0x53;
	public static final int title_get_sensor = 0x60;
	public static final int title_get_sensor_value = 0x61;
	public static final int title_get_version_code = 0x70;
	public static final int title_set_finish_sync = 0x71;

	/**
	 * For every pair here, the reply code is the request code plus 0x80: 0x10 gives 0x90, 0x03
	 * gives 0x83, and 0x70 gives 0xF0. These values exceed 127, the largest signed Java byte, so a
	 * raw byte must be masked with & 0xFF before comparing; the byte 0x90 reads as -112 unmasked.
	 */
	public static final int title_receive_activity_count = 0x90;
	public static final int title_receive_sleep = 0x91;
	public static final int title_receive_activity = 0x93;
	public static final int title_receive_alarm = 0x83;
	public static final int title_receive_date_time = 0X81;
	public static final int title_receive_day_mode = 0X82;
	public static final int title_receive_alarm2 = 0XAA;

	public static final int title_receive_callin = 0xA0;
	public static final int title_receive_call_open_result = 0xAF;
	public static final int title_receive_battery_level = 0xB0;
	public static final int title_receive_bound_info = 0x8F;
	public static final int title_receive_language = 0x8A;
	public static final int title_receive_goal = 0x8B;
	public static final int title_receive_profile = 0x8C;
	public static final int title_receive_time_format = 0x8D;
	public static final int title_receive_zoon = 0XC1;

	public static final int title_receive_touch_vibration = 0XD4;
	public static final int title_receive_unit = 0XD5;
	public static final int title_receive_heart = 0XD6;
	public static final int title_receive_current_hour_activity = 0X9E;

	public static final int title_receive_set_screen = 0XD0;
	public static final int title_receive_press_key = 0XD1;

	public static final int title_receive_sensor_type = 0XE0;
	public static final int title_receive_sensor_date = 0XE1;

	public static final int title_receive_version_code = 0XF0;
	public static final int title_receive_finish_sync = 0XF1;

	public static final int title_receive_blood = 0XD7;
	public static final int title_receive_blood_data = 0xD8;

	public static final int title_receive_reset = 0XFE;

	/**
	 * These are 16-bit Bluetooth UUIDs written out on the standard Bluetooth base UUID, with the
	 * short value in the first group. UUID.fromString runs during class initialization, so a
	 * malformed literal would stop the whole class from loading.
	 */
	public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHARACTERISTIC_NOTI = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHARACTERISTIC_WRITE_AND_READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/**
	 * 0x2902 is the standard client characteristic configuration descriptor, which a client writes
	 * to switch on notifications for a characteristic such as UUID_CHARACTERISTIC_NOTI.
	 */
	public static final UUID UUID_DESCRIPTOR_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// 设备升级UUID服务
	// 定义服务
	public static final UUID UUID_SERVICE_IMG = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");

	// 定义发送命令数据口
	public static final UUID UUID_SPOTA_MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");

	/**
	 * Unlike the UUIDs above, these are full 128-bit values not built on the Bluetooth base UUID,
	 * so they must be matched in full.
	 */
	public static final UUID UUID_SPOTA_GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");

	// 定义发送镜像文件信息口
	public static final UUID UUID_SPOTA_MEM_INFO = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
	// 定义发送长度
	public static final UUID UUID_SPOTA_PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");

	// 定义发送数据口
	public static final UUID UUID_SPOTA_PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");

	// 定义接收状态口
	public static final UUID UUID_SPOTA_SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

}
