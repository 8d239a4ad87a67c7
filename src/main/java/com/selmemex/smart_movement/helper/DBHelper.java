package com.selmemex.smart_movement.helper;

import android.content.Context;

import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.database.DatabaseProvider;

import java.util.Calendar;
import java.util.List;

/**
 * The last month of rows (CalendarHelper.getLastMonthToTomorrow) for the chart drawer.
 */
public class DBHelper {

	/**
	 * Heart readings of the month up to today.
	 */
	public static List<Heart> getMonthHeartDailyList(Context context, int profileID) {
		return getMonthHeartDailyList(context, profileID, Calendar.getInstance());
	}

	/**
	 * Heart readings of the month up to currentDate.
	 */
	public static List<Heart> getMonthHeartDailyList(Context context, int profileID, Calendar currentDate) {
		Calendar[] calArray = CalendarHelper.getLastMonthToTomorrow(currentDate);
		return DatabaseProvider.queryHeart(context, profileID, calArray[0], calArray[1], false);
	}

	/**
	 * Hourly history of the month up to currentDate.
	 */
	public static List<HistoryHour> getMonthHistoryHourList(Context context, int profileID, Calendar currentDate) {
		Calendar[] calArray = CalendarHelper.getLastMonthToTomorrow(currentDate);
		return DatabaseProvider.queryHistoryHour(context, profileID, calArray[0], calArray[1]);
	}
}
