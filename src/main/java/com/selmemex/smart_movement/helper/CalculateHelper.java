package com.selmemex.smart_movement.helper;

import android.content.Context;

import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HistoryDay;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalculateHelper {
	/** Stride length as a share of the body height. */
	private static final double STRIDE_PER_HEIGHT = 0.415;
	private static final double KM_PER_MILE = 1.609344;
	/** Walking burns about 0.5 kcal per kg of body weight per 1000 steps. */
	private static final double KCAL_PER_KG_STEP = 0.0005;

	/**
	 * True when the band's firmware (the stored version text, e.g. "20160501.SH09.1.NX") is dated
	 * after 20150803, the first firmware with the new protocol (sleep synced on its own, steps
	 * never carry a sleep grade). A version that is not known yet counts as new.
	 */
	public static boolean isNewAgreement(Context context) {
		ImgVersion imgVersion = VersionHelper.parserImgVersion(VersionHelper.getVersionWatch());
		if (imgVersion == null) {
			return true;
		}
		Calendar cal_20150803 = Calendar.getInstance();
		try {
			cal_20150803.setTime(FormatHelper.sdf_yyyyMMdd.parse("20150803"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return CalendarHelper.isDate1AfterDate2(imgVersion.getDate(), cal_20150803);
	}

	/**
	 * Distance of the steps in km, or in miles for unit 1. The stride comes from the height (cm)
	 * of the current profile.
	 */
	public static double calculateDistance(Context context, int step, int unit) {
		double height = ProfileHelper.DEFAULT_HEIGHT;
		Profile profile = DatabaseProvider.queryProfile(context, ProfileHelper.getProfileName());
		if (profile != null) {
			height = profile.getHeight();
		}
		double distance = step * height * STRIDE_PER_HEIGHT / 100000;
		if (unit == Global.TYPE_UNIT_IMPERIAL) {
			distance = distance / KM_PER_MILE;
		}
		return distance;
	}

	/**
	 * kcal burnt by the steps, from the weight (kg) of the current profile.
	 */
	public static double calculateBurn(Context context, int step) {
		double weight = ProfileHelper.DEFAULT_WEIGHT;
		Profile profile = DatabaseProvider.queryProfile(context, ProfileHelper.getProfileName());
		if (profile != null) {
			weight = profile.getWeight();
		}
		return step * weight * KCAL_PER_KG_STEP;
	}

	/**
	 * Splits a 16-bit sleep grade into its four 15-minute grades, first quarter first: 0x12AF gives
	 * {1, 2, 10, 15}.
	 */
	public static int[] calculateSleepMinute(int sleepGrade) {
		int[] sleep = new int[4];
		for (int i = 0; i < 4; i++) {
			sleep[i] = (sleepGrade >> (12 - 4 * i)) & 0xF;
		}
		return sleep;
	}

	/**
	 * One HistoryDay per day of the map (keys at midnight, in order), with the steps of that day's
	 * hours. The map's values are set to the same objects.
	 */
	public static List<HistoryDay> setWeekOrMonthData(Map<Calendar, HistoryDay> map, List<HistoryHour> historyHourList) {
		List<HistoryDay> list = new ArrayList<HistoryDay>();
		for (Map.Entry<Calendar, HistoryDay> entry : map.entrySet()) {
			Calendar day = entry.getKey();
			long begin = day.getTimeInMillis();
			long end = CalendarHelper.getTomorrow(day).getTimeInMillis();
			int step = 0;
			for (HistoryHour historyHour : historyHourList) {
				long time = historyHour.getDate().getTimeInMillis();
				if (time >= begin && time < end) {
					step += historyHour.getStep();
				}
			}
			HistoryDay historyDay = new HistoryDay();
			historyDay.setStep(step);
			entry.setValue(historyDay);
			list.add(historyDay);
		}
		return list;
	}

	/**
	 * One HeartDaily per day of the map, with the max, rounded average and min of that day's
	 * readings; all 0 for a day without readings. The map's values are set to the same objects.
	 */
	public static List<HeartDaily> setWeekOrMonthData_heart(Map<Calendar, HeartDaily> map, List<Heart> heartList) {
		List<HeartDaily> list = new ArrayList<HeartDaily>();
		for (Map.Entry<Calendar, HeartDaily> entry : map.entrySet()) {
			Calendar day = entry.getKey();
			long begin = day.getTimeInMillis();
			long end = CalendarHelper.getTomorrow(day).getTimeInMillis();
			HeartDaily heartDaily = new HeartDaily();
			heartDaily.setMin(999);
			int value_all = 0;
			int value_count = 0;
			for (Heart heart : heartList) {
				long time = heart.getDate().getTimeInMillis();
				if (time >= begin && time < end) {
					value_all += heart.getHeart();
					value_count++;
					HeartHelper.getHeartDaily(heartDaily, heart.getHeart(), value_all, value_count);
				}
			}
			if (value_count == 0) {
				heartDaily.setMin(0);
			}
			entry.setValue(heartDaily);
			list.add(heartDaily);
		}
		return list;
	}

	/**
	 * The hours of the list that fall in the week of currentDate (CalendarHelper.getLastWeekToTomorrow).
	 */
	public static List<HistoryHour> getWeekHistoryHourList(Calendar currentDate, List<HistoryHour> historyHourList) {
		Calendar[] calArray = CalendarHelper.getLastWeekToTomorrow(currentDate);
		List<HistoryHour> list = new ArrayList<HistoryHour>();
		for (HistoryHour historyHour : historyHourList) {
			if (isIn(historyHour.getDate(), calArray)) {
				list.add(historyHour);
			}
		}
		return list;
	}

	/**
	 * The readings of the list that fall in the week of currentDate (CalendarHelper.getLastWeekToTomorrow).
	 */
	public static List<Heart> getWeekHistoryHourListHeart(Calendar currentDate, List<Heart> heartList) {
		Calendar[] calArray = CalendarHelper.getLastWeekToTomorrow(currentDate);
		List<Heart> list = new ArrayList<Heart>();
		for (Heart heart : heartList) {
			if (isIn(heart.getDate(), calArray)) {
				list.add(heart);
			}
		}
		return list;
	}

	private static boolean isIn(Calendar cal, Calendar[] calArray) {
		long time = cal.getTimeInMillis();
		return time >= calArray[0].getTimeInMillis() && time < calArray[1].getTimeInMillis();
	}
}
