package com.selmemex.smart_movement.helper;

import android.content.Context;

import com.selmemex.smart_movement.bean.Alarm;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.main.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * 手环指令：每条指令 20 字节，byte 0 为指令标题 (Global.title_*)，其余未用字节为 0。
 * 手环以 标题|0x80 回复。
 */
public class CommandHelper {

	private static final int TITLE_CALL_STATE = 0x2F; // 回复 0xAF
	private static final int TITLE_BATTERY = 0x30; // 回复 0xB0
	private static final int TITLE_BLOOD_PRESSURE = 0x57; // 回复 0xD7

	// 0x0F 的子命令：0 查询绑定，2 绑定/解绑 (免确认绑定 [0x0F,2,1] 由 BLEService 自己拼)，3 防丢
	private static final int BOUND_QUERY = 0x00;
	private static final int BOUND_SET = 0x02;
	private static final int LOST_MODE = 0x03;

	private static byte[] frame(int title) {
		byte[] value = new byte[20];
		value[0] = (byte) title;
		return value;
	}

	/**
	 * [0x01, 年/100, 年%100, 月, 日, 时, 分, 秒, 开始时, 开始分, 结束时, 结束分]，后四个为今天的白天区间
	 */
	public static byte[] getDateTimeValue(Context context) {
		byte[] value = frame(Global.title_set_date_time);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		value[1] = (byte) (year / 100);
		value[2] = (byte) (year % 100);
		value[3] = (byte) (cal.get(Calendar.MONTH) + 1);
		value[4] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		value[5] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		value[6] = (byte) cal.get(Calendar.MINUTE);
		value[7] = (byte) cal.get(Calendar.SECOND);
		putDayTime(context, value, 8);
		return value;
	}

	/**
	 * [0x02, 开始时, 开始分, 结束时(1..24), 结束分]
	 */
	public static byte[] getDayModeValue(Context context) {
		byte[] value = frame(Global.title_set_day_mode);
		putDayTime(context, value, 1);
		return value;
	}

	private static void putDayTime(Context context, byte[] value, int index) {
		DayTime dayTime = SleepHelper.getDayTime(context, MainActivity.initProfileID(context), CalendarHelper.getToday());
		value[index] = (byte) dayTime.getHourBegin();
		value[index + 1] = (byte) dayTime.getMinuteBegin();
		value[index + 2] = (byte) dayTime.getHourEnd();
		value[index + 3] = (byte) dayTime.getMinuteEnd();
	}

	/**
	 * 闹钟 1-3：[0x03, 闹钟1(3 字节), 闹钟2, 闹钟3]
	 */
	public static byte[] getAlarmValue(Context context) {
		return getAlarms(context, Global.title_set_alarm, 1, 3);
	}

	/**
	 * 闹钟 4-8：[0x2A, 闹钟4(3 字节), ..., 闹钟8]
	 */
	public static byte[] getAlarmValue2(Context context) {
		return getAlarms(context, Global.title_set_alarm2, 4, 8);
	}

	/**
	 * 每个闹钟 3 字节：[bit7 开关(1=开) | bit0..6 周一..周日重复, 时, 分]。
	 * 数据库里 state 0 为开，星期标志 0 为选中；没有记录的闹钟为关闭的 8:00。
	 */
	private static byte[] getAlarms(Context context, int title, int firstId, int lastId) {
		byte[] value = frame(title);
		int profileID = MainActivity.initProfileID(context);
		int index = 1;
		for (int id = firstId; id <= lastId; id++) {
			Alarm alarm = DatabaseProvider.queryAlarm(context, profileID, id);
			int flags = 0;
			int hour = Global.DEFAULT_ALARM_HOUR;
			int minute = Global.DEFAULT_ALARM_MINUTE;
			if (alarm != null) {
				int[] days = { alarm.getMonday(), alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(),
						alarm.getFriday(), alarm.getSaturday(), alarm.getSunday() };
				for (int i = 0; i < days.length; i++) {
					if (days[i] == 0) {
						flags |= 1 << i;
					}
				}
				if (alarm.getState() == Global.ALARM_ON) {
					flags |= 0x80;
				}
				hour = alarm.getHour();
				minute = alarm.getMinute();
			}
			value[index++] = (byte) flags;
			value[index++] = (byte) hour;
			value[index++] = (byte) minute;
		}
		return value;
	}

	/**
	 * [0x0B, 目标步数 24 位大端]
	 */
	public static byte[] getGoalValue(Context context) {
		byte[] value = frame(Global.title_set_target);
		int step = ProfileHelper.getGoalStep();
		value[1] = (byte) (step >> 16);
		value[2] = (byte) (step >> 8);
		value[3] = (byte) step;
		return value;
	}

	/**
	 * [0x0C, 性别(0 女/1 男), 年龄, 身高 cm, 体重 kg]，当前资料名对应的资料，没有则用默认值
	 */
	public static byte[] getProfileValue(Context context) {
		byte[] value = frame(Global.title_set_body);
		int gender = ProfileHelper.DEFAULT_GENDER;
		int age = ProfileHelper.DEFAULT_AGE;
		double height = ProfileHelper.DEFAULT_HEIGHT;
		double weight = ProfileHelper.DEFAULT_WEIGHT;
		Profile profile = DatabaseProvider.queryProfile(context, ProfileHelper.getProfileName());
		if (profile != null) {
			gender = profile.getGender();
			age = profile.getAge();
			height = profile.getHeight();
			weight = profile.getWeight();
		}
		value[1] = (byte) gender;
		value[2] = (byte) age;
		value[3] = (byte) Math.round(height);
		value[4] = (byte) Math.round(weight);
		return value;
	}

	/**
	 * [0x0D, 12 或 24]，跟随系统时间格式
	 */
	public static byte[] getTimeFormatValue(Context context) {
		byte[] value = frame(Global.title_set_time_format);
		value[1] = (byte) Integer.parseInt(UnitHelper.getTimeDisplay(context));
		return value;
	}

	/**
	 * [0x10]，回复 0x90 [sn, count, 年, 年, 月, 日]
	 */
	public static byte[] getActivityCountValue() {
		return frame(Global.title_get_activity_count);
	}

	/**
	 * [0x13, sn, 开始小时(0/6/12/18)]，回复 0x93 六小时计步
	 */
	public static byte[] getActivityValue(int sn, int hour) {
		byte[] value = frame(Global.title_get_activity);
		value[1] = (byte) sn;
		value[2] = (byte) hour;
		return value;
	}

	/**
	 * [0x11, sn, 开始小时(0/6/12/18)]，回复 0x91 六小时睡眠
	 */
	public static byte[] getSleepValue(int sn, int hour) {
		byte[] value = frame(Global.title_get_sleep);
		value[1] = (byte) sn;
		value[2] = (byte) hour;
		return value;
	}

	/**
	 * [0x41]，回复 0xC1 区域码
	 */
	public static byte[] getZoonValue() {
		return frame(Global.title_get_zoon);
	}

	/**
	 * [0x0F, 0x00] 查询绑定状态，回复 0x8F [0x00, 状态(0 未绑定)]
	 */
	public static byte[] getBoundValue() {
		byte[] value = frame(Global.title_set_lost_mode);
		value[1] = (byte) BOUND_QUERY;
		return value;
	}

	/**
	 * [0x0F, 0x02, 状态(1 绑定/0 解绑)]，回复 0x8F [0x02, 0 成功] (MainActivity、AboutFragment 按此读)
	 */
	public static byte[] getBoundValue(byte state) {
		byte[] value = frame(Global.title_set_lost_mode);
		value[1] = (byte) BOUND_SET;
		value[2] = state;
		return value;
	}

	/**
	 * [0x0F, 0x03, 模式(1 手环震动/0 关)]
	 */
	public static byte[] getLostModeValue(int mode) {
		byte[] value = frame(Global.title_set_lost_mode);
		value[1] = (byte) LOST_MODE;
		value[2] = (byte) mode;
		return value;
	}

	/**
	 * [0x30]，回复 0xB0 [电量%]
	 */
	public static byte[] getBatteryValue() {
		return frame(TITLE_BATTERY);
	}

	/**
	 * [0x70]，回复 0xF0 + ASCII 版本号
	 */
	public static byte[] getVersionValue() {
		return frame(Global.title_get_version_code);
	}

	/**
	 * [0x54, 开关(1 开/0 关), 震动时间]
	 */
	public static byte[] getTouchVibrationvalue(boolean isTouchVibration, int time) {
		byte[] value = frame(Global.title_set_touch_vibration);
		value[1] = (byte) (isTouchVibration ? RemindHelper.TYPE_TOUCH_VIBRATION_ON : RemindHelper.TYPE_TOUCH_VIBRATION_OFF);
		value[2] = (byte) time;
		return value;
	}

	/**
	 * [0x55, 单位(0 公制/1 英制)]
	 */
	public static byte[] getUnitValue(int type) {
		byte[] value = frame(Global.title_set_unit);
		value[1] = (byte) type;
		return value;
	}

	/**
	 * [0x56, 类型(HeartHelper.TYPE_*)]；类型 4 (设置警报) 加 [警报开关, 下限, 上限]
	 */
	public static byte[] getHeartValue(byte type) {
		byte[] value = frame(Global.title_set_heart);
		value[1] = type;
		if (type == HeartHelper.TYPE_SET_ALAMR_MODE) {
			value[2] = (byte) (HeartHelper.getIsHeartAlarmOn() ? 1 : 0);
			value[3] = (byte) HeartHelper.getHeartAlarmValueLow();
			value[4] = (byte) HeartHelper.getHeartAlarmValueHigh();
		}
		return value;
	}

	/**
	 * [0x57, 收缩压, 舒张压] 血压校准，回复 0xD7 [.., .., 0 开始校准]
	 */
	public static byte[] getBloodPressure(int sbp, int dbp) {
		byte[] value = frame(TITLE_BLOOD_PRESSURE);
		value[1] = (byte) sbp;
		value[2] = (byte) dbp;
		return value;
	}

	/**
	 * [0x20, 0x01, 响铃秒数, 号码 ASCII 最多 17 字节]
	 */
	public static byte[] getCallValue(Context context, String number) {
		byte[] value = frame(Global.title_set_callin);
		value[1] = 0x01;
		value[2] = (byte) RemindHelper.getCallTime();
		putAscii(value, 3, number);
		return value;
	}

	/**
	 * [0x20, 0x00] 来电结束
	 */
	public static byte[] getCallTerminationValue() {
		return frame(Global.title_set_callin);
	}

	/**
	 * [0x21, 号码 ASCII 最多 19 字节]
	 */
	public static byte[] getSMSValue(String number) {
		byte[] value = frame(Global.title_set_message);
		putAscii(value, 1, number);
		return value;
	}

	private static void putAscii(byte[] value, int index, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, value, index, Math.min(bytes.length, value.length - index));
	}

	/**
	 * [0x2F, 0x01] 打开来电提醒 (07N0)，回复 0xAF [.., .., 0 成功]
	 */
	public static byte[] getOpenPhoneState() {
		byte[] value = frame(TITLE_CALL_STATE);
		value[1] = 0x01;
		return value;
	}

	/**
	 * [0x50, 类型(0 进入拍照/1 退出)]，回复 0xD0；拍照键 0xD1
	 */
	public static byte[] getCameraValue(int type) {
		byte[] value = frame(Global.title_ctrl_screen);
		value[1] = (byte) type;
		return value;
	}
}
