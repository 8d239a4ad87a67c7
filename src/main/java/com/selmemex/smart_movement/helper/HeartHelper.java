/*
 * Keeps the heart-rate settings for the currently selected band, and turns raw readings into
 * levels and daily summaries. Every setting is a SpHelper entry whose key is a KEY_ constant with
 * the DeviceHelper.ARRAY_DEVICE entry for getDefaultDevice() appended, so each band keeps its own
 * copy. Each getter returns its DEF_ value until the matching setter has run for that band.
 * getSystemMusics lists candidate sounds from the media store. The getMaxAverageMin_day overloads
 * parse "_"-joined reading strings into a max, an average and a min, rounding the average half up.
 */
package com.selmemex.smart_movement.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.bean.Music;

import java.util.ArrayList;

/**
 * 心跳相关工具类
 */
public class HeartHelper {
	/**
	 * Action name for a broadcast about heart settings; the sender and the receiver must use this
	 * exact string.
	 */
	public final static String ACTION_HEART_SETTING_CHANGED = "com.selmemex.smart_movement.ACTION_HEART_SETTING_CHANGED";

	/**
	 * The _BY_BOUND codes share values with the mode codes below (0 and 5 each appear twice), so a
	 * byte can only be decoded by knowing which message it came in; here 0 means failure, while
	 * TYPE_SUCCESS below is 0.
	 */
	public static final byte TYPE_FAIL_BY_BOUND = 0;
	public static final byte TYPE_SUCCESS_BY_BOUND = 1;
	public static final byte TYPE_START_MODE_BY_BOUND = 5;
	public static final byte TYPE_START_MODE = 0;		//开启心跳模式
	public static final byte TYPE_STOP_MODE = 1;			//关闭心跳模式
	public static final byte TYPE_GET_MODE = 2;			//获取心跳模式
	public static final byte TYPE_SET_ALAMR_MODE = 4;	//设置心跳警报模式
	public static final byte TYPE_GET_ALARM_MODE = 3;	//获取心跳警报模式
	public static final byte TYPE_RECEIVE_SWITCH_STATE = 5;
	public static final byte TYPE_ALARM = 6;			//心跳警报模式
	
	/**
	 * These result codes have the opposite polarity to the bound-mode pair above: 0 is success and
	 * 1 is failure.
	 */
	public static final byte TYPE_FAIL=  1;
	public static final byte TYPE_SUCCESS = 0;
	
	public static final byte TYPE_RECEIVE_ALARM_OPEN = 6;//心跳警报模式打开
	
	/**
	 * Separator between readings in a HeartProcess heart string, passed to String.split; "_" has
	 * no regex meaning, so it splits literally.
	 */
	public final static String SPILT_VALUE ="_"; 
	
	/**
	 * These are the values getLevel returns, so renumbering them changes what callers receive.
	 */
	public final static int LEVEL_LOW = 0; 		//低
	public final static int LEVEL_NOMARL = 1; 	//正常
	public final static int LEVEL_HIGH = 2; 		//高
	public final static int LEVEL_STRONG = 3; 	//很强
	
	/**
	 * 设置心跳模式开关
	 * @param isOn
	 */
	public static void setIsHeartAlarmOn(boolean isOn) {
		// The value is written under the default device's suffix, so switching the default device
		// later makes the getters read another band's value, not this one.
		SpHelper.putBoolean(KEY_IS_HEART_ALARM_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isOn);
	}
	
	/**
	 * 设置首页心率显示开关
	 * @param isshow
	 */
	public static void setIsHeartShow(boolean isshow) {
		SpHelper.putBoolean(KEY_IS_HEART_SHOW_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isshow);
	}

	/**
	 * 关闭或开启绑定模式
	 * @param isOn
	 */
	public static void setIsBoundModeOn(boolean isOn) {
		SpHelper.putBoolean(KEY_IS_BOUND_MODE_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isOn);
	}
	
	/**
	 * 是否是绑定模式
	 * @return
	 */
	public static boolean getIsBoundModeOn() {
		// Falls back to DEF_LOST_MODE (false) when nothing is stored for this band;
		// getIsPhoneModeOn uses the same default.
		return SpHelper.getBoolean(KEY_IS_BOUND_MODE_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_LOST_MODE);
	}
	
	/**
	 * 是否开启手机模式
	 * @param isOn
	 */
	public static void setIsPhoneModeOn(boolean isOn) {
		SpHelper.putBoolean(KEY_IS_PHONE_MODE_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isOn);
	}
	
	/**
	 * 手机模式是否启动
	 * @return
	 */
	public static boolean getIsPhoneModeOn() {
		return SpHelper.getBoolean(KEY_IS_PHONE_MODE_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_LOST_MODE);
	}

	/**
	 * 判断心跳是否开启
	 * @return
	 */
	public static boolean getIsHeartAlarmOn() {
		return SpHelper.getBoolean(KEY_IS_HEART_ALARM_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_HEART_ALARM);
	}
	
	/**
	 * 判断心率是否在首页显示
	 * @return
	 */
	public static boolean getIsHeartShow() {
		return SpHelper.getBoolean(KEY_IS_HEART_SHOW_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_HEART_SHOW);
	}

	/**
	 * 设置心跳模式，是否震动
	 * @param isOn
	 */
	public static void setIsHeartAlarmVibrationOn(boolean isOn) {
		SpHelper.putBoolean(KEY_IS_HEART_ALARM_VIBRATION_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isOn);
	}

	/**
	 * 获取心跳模式，是否震动
	 * @return
	 */
	public static boolean getIsHeartAlarmVibrationOn() {
		return SpHelper.getBoolean(KEY_IS_HEART_ALARM_VIBRATION_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_HEART_ALARM_VIBRATION);
	}
	
	/**
	 * 设置心跳模式，是否播放音乐
	 * @param isOn
	 */
	public static void setIsHeartAlarmRingOn(boolean isOn) {
		SpHelper.putBoolean(KEY_IS_HEART_ALARM_RING_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], isOn);
	}
	
	/**
	 * 心跳模式，是否播放音乐
	 * @return
	 */
	public static boolean getIsHeartAlarmRingOn() {
		return SpHelper.getBoolean(KEY_IS_HEART_ALARM_RING_ON+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_HEART_ALARM_RING);
	}
	
	/**
	 * 设置心律过低值
	 * @param value
	 */
	public static void setHeartAlarmValueLow(int value) {
		// The value is stored as given; until it is first set, getHeartAlarmValueLow reads
		// DEF_HEART_ALARM_LOW.
		SpHelper.putInt(KEY_HEART_ALARM_VALUE_LOW+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], value);
	}
	
	/**
	 * 心律过低值
	 * @return
	 */
	public static int getHeartAlarmValueLow() {
		return SpHelper.getInt(KEY_HEART_ALARM_VALUE_LOW+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_HEART_ALARM_LOW);
	}
	
	/**
	 * 设置心律过高值
	 * @param value
	 */
	public static void setHeartAlarmValueHigh(int value) {
		SpHelper.putInt(KEY_HEART_ALARM_VALUE_HIGH+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], value);
	}
	
	/**
	 * 心律过高值
	 * @return
	 */
	public static int getHeartAlarmValueHigh() {
		return SpHelper.getInt(KEY_HEART_ALARM_VALUE_HIGH+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_HEART_ALARM_HIGH);
	}
	
	/**
	 * 设置心律声音路径
	 * @param url
	 */
	public static void setHeartAlarmRingUrl(String url) {
		SpHelper.putString(KEY_HEART_ALARM_RING_URL+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], url);
	}
	
	/**
	 * 心律声音路径
	 * @return
	 */
	public static String getHeartAlarmRingUrl() {
		return SpHelper.getString(KEY_HEART_ALARM_RING_URL+DeviceHelper.ARRAY_DEVICE[DeviceHelper.getDefaultDevice()], DEF_HREART_ALARM_RING_URL);
	}

	/**
	 * 心率模式震动标识
	 */
	private static final String KEY_IS_HEART_ALARM_VIBRATION_ON = "KEY_IS_HEART_ALARM_VIBRATION_ON";
	
	/**
	 * 心率模式播放音乐标识
	 */
	private static final String KEY_IS_HEART_ALARM_RING_ON = "KEY_IS_HEART_ALARM_RING_ON";
	/**
	 * Defaults used by the getters before anything is stored: vibration and ring both on.
	 */
	public static final boolean DEF_HEART_ALARM_VIBRATION = true;
	public static final boolean DEF_HEART_ALARM_RING = true;
	
	/**
	 * 心率模式开关
	 */
	private static final String KEY_IS_HEART_ALARM_ON = "KEY_IS_HEART_ALARM_ON";
	public static final boolean DEF_HEART_ALARM = false;
	
	/**
	 * 首页是否显示心率
	 */
	private static final String KEY_IS_HEART_SHOW_ON = "KEY_IS_HEART_SHOW_ON";
	public static final boolean DEF_HEART_SHOW = false;
	
	/**
	 * 绑定模式作用范围=打开/关闭心率+震动+播放音乐
	 */
	private static final String KEY_IS_BOUND_MODE_ON = "KEY_IS_BOUND_MODE_ON";
	public static final boolean DEF_LOST_MODE = false;
	
	/**
	 * 手机模式作用范围=打开心率+震动+打开音乐
	 */
	private static final String KEY_IS_PHONE_MODE_ON = "KEY_IS_PHONE_MODE_ON";
	
	/**
	 * 心律过低值
	 */
	private static final String KEY_HEART_ALARM_VALUE_LOW = "KEY_HEART_ALARM_VALUE_LOW";
	/**
	 * The alarm bounds read back as 30 and 200 until setHeartAlarmValueLow and
	 * setHeartAlarmValueHigh store other values for the band.
	 */
	public static final int DEF_HEART_ALARM_LOW = 30;
	
	/**
	 * 心律过高值
	 */
	private static final String KEY_HEART_ALARM_VALUE_HIGH = "KEY_HEART_ALARM_VALUE_HIGH";
	public static final int DEF_HEART_ALARM_HIGH = 200;
	
	/**
	 * 心律声音路径
	 */
	private static final String KEY_HEART_ALARM_RING_URL = "KEY_HEART_ALARM_RING_URL";
	public static final String DEF_HREART_ALARM_RING_URL = "";
	
	// ====================================================================//
	/**
	 * 获取系统音乐
	 * @return
	 */
	public static ArrayList<Music> getSystemMusics(Context context) {
		// The list is returned empty when the query yields no cursor or no rows.
		ArrayList<Music> musics = new ArrayList<Music>();
		
		// Reads the device's internal audio volume (built-in sounds), not files on shared storage,
		// in the media store's default sort order.
		ContentResolver cr = context.getContentResolver();
		// 内部存储音频查询的uri
		Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		// 按照 查询 名字健值 排列
		Cursor cursor = cr.query(uri, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		// The resolver can return null instead of a cursor, so the empty list is returned without
		// touching the cursor.
		if (cursor == null) {
			return musics;
		}
		
		// 第一条开始，没有数据时直接返回空列表
		if (cursor.moveToNext()) {
			Music music = null;
			// A fresh cursor sits before the first row, so each row is read exactly once;
			// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
			do {
				// 获取id、标题、路径、专辑、艺术家、时长、大小
				int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

				String title = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

				// DATA is the file path column, and it becomes the Music url.
				String url = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

				String album = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

				String artist = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

				// The media store reports DURATION in milliseconds.
				int duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

				long size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

				// A new Music object is made for each row, so list entries never share state.
				music = new Music();
				music.setId(id);
				music.setTitle(title);
				music.setUrl(url);
				music.setAlbum(album);
				music.setArtist(artist);
				music.setDuration(duration);
				music.setSize(size);
				
				musics.add(music);
				
			} while (cursor.moveToNext());
		}
		
		// 关闭指标
		cursor.close();
		
		return musics;
	}
	// ====================================================================//
	
	/**
	 * 根据数值，返回属于高低中的哪个范围
	 * @param value
	 * @return
	 */
	public static int getLevel(int value) {
		// The four branches cover every int, so -1 is never returned; for example 50 gives
		// LEVEL_LOW, 51 LEVEL_NOMARL, 120 LEVEL_HIGH and 161 LEVEL_STRONG.
		int level = -1;
		if (value <= 50) {
			level = LEVEL_LOW;
		} else if (value > 50 && value <=100) {
			level = LEVEL_NOMARL;
		} else if (value > 100 && value <=160) {
			level = LEVEL_HIGH;
		} else if (value > 160) {
			level = LEVEL_STRONG;
		}
		return level;
	}
	
	/**
	 * 获取心跳每日数据
	 * @param heartDaily
	 * @param value
	 * @param value_all
	 * @param value_count
	 * @return
	 */
	public static HeartDaily getHeartDaily(HeartDaily heartDaily, int value, int value_all, int value_count) {
		// Folds one new reading into an existing summary in place and returns the same object; max
		// and min move only when the reading lies outside them.
		int max = heartDaily.getMax();
		int min = heartDaily.getMin();
		if (max < value) {
			max = value;
		}
		if (min > value) {
			min = value;
		}
		// The average comes from the caller's running sum and count, rounded half up: 355/4 =
		// 88.75, plus 0.5 is 89.25, and the cast gives 89; value_count must be positive for a
		// meaningful result.
		int value_temp = (int) ((float) value_all/value_count+0.5f);
		heartDaily.setMax(max);
		heartDaily.setMin(min);
		heartDaily.setAverage(value_temp);
		return heartDaily;
	}
	
	/**
	 * 根据心率加工每天的最大值，平均值，最小值
	 * 
	 * @param heartDailyList
	 * @return
	 */
	public static HeartDaily getMaxAverageMin_day(ArrayList<HeartProcess> heartDailyList) {
		HeartDaily heartDaily = new HeartDaily();
		// 0 and 999 are starting values that the first reading replaces, so with at least one
		// reading both end as real values.
		int max = 0;
		int min = 999;
		int value_all = 0;
		int value_count = 0;
		if (heartDailyList != null && heartDailyList.size()>0) {
			for (HeartProcess heartDaily_temp: heartDailyList) {
				// Each record's heart string holds several readings joined by "_", e.g.
				// "70_80_95"; every piece must parse as an int, or Integer.parseInt throws
				// NumberFormatException.
				String[] array_heart = heartDaily_temp.getHeart().split(SPILT_VALUE);
				for (int i=0; i<array_heart.length; i++) {
					int heart_temp = Integer.parseInt(array_heart[i]);
					if (max < heart_temp) {
						max = heart_temp;
					}
					if (min > heart_temp) {
						min = heart_temp;
					}
					value_all += heart_temp;
					// The sum and count cover all readings from all records, so the average
					// weights each reading equally rather than each record.
					value_count++;
				}
			}
			//计算平均值
			int value_temp = (int) ((float) value_all/value_count+0.5f);
			heartDaily.setMax(max);
			heartDaily.setAverage(value_temp);
			heartDaily.setMin(min);
		} else {
			// A null or empty list yields an all-zero summary rather than the 0/999 starting
			// values.
			heartDaily.setMax(0);
			heartDaily.setAverage(0);
			heartDaily.setMin(0);
		}
		return heartDaily;
	}
	
	/**
	 * 根据心率加工每天的最大值，平均值，最小值
	 * 
	 * @param heartDailyList
	 * @param index_click
	 * @return
	 */
	public static HeartDaily getMaxAverageMin_day(ArrayList<HeartProcess> heartDailyList, int index_click) {
		HeartDaily heartDaily = new HeartDaily();
		int max = 0;
		int min = 999;
		int value_all = 0;
		int value_count = 0;
		if (heartDailyList != null && heartDailyList.size()>0) {
			// Only the record at index_click is summarised; the index must lie within the list, or
			// get throws IndexOutOfBoundsException.
			HeartProcess heartDaily_temp = heartDailyList.get(index_click);
			String[] array_heart = heartDaily_temp.getHeart().split(SPILT_VALUE);
			for (int i=0; i<array_heart.length; i++) {
				int heart_temp = Integer.parseInt(array_heart[i]);
				if (max < heart_temp) {
					max = heart_temp;
				}
				if (min > heart_temp) {
					min = heart_temp;
				}
				value_all += heart_temp;
				value_count++;
			}
			//计算平均值
			int value_temp = (int) ((float) value_all/value_count+0.5f);
			heartDaily.setMax(max);
			heartDaily.setAverage(value_temp);
			heartDaily.setMin(min);
		} else {
			heartDaily.setMax(0);
			heartDaily.setAverage(0);
			heartDaily.setMin(0);
		}
		return heartDaily;
	}

}
