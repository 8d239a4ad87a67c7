/*
 * Builds and shifts Calendar values for day, hour and month boundaries, formats a date line for
 * display, and fills ordered maps whose keys are time slots and whose values start as null for
 * later filling. The range helpers return two-element arrays of begin and end, which getDayMap and
 * getDayMap_heart walk one day at a time, so those walks rely on both ends sharing the same time
 * of day. Most shifting and truncating methods change the Calendar passed in and return that same
 * instance, so callers copy first when the original must stay as it was. Sleep and activity hour
 * maps read the hour window from SleepHelper.getDayTime.
 */
package com.selmemex.smart_movement.helper;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HistoryDay;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.HistoryMonth;
import com.selmemex.smart_movement.bean.SensorHour;
import com.selmemex.smart_movement.main.MainActivity;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarHelper {

	/**
	 * Jan 1st, 2000
	 */
	public static Calendar get20010101Datetime() {
		// The time zone and locale are the defaults from getInstance; every field below the day is
		// zeroed, so the result equals only other midnight values built the same way.
		Calendar cal_ = Calendar.getInstance();
		cal_.set(Calendar.YEAR, 2000);
		cal_.set(Calendar.MONTH, 0);
		cal_.set(Calendar.DATE, 1);
		cal_.set(Calendar.HOUR_OF_DAY, 0);
		cal_.set(Calendar.MINUTE, 0);
		cal_.set(Calendar.SECOND, 0);
		cal_.set(Calendar.MILLISECOND, 0);
		return cal_;
	}

	/**
	 * Truncates to midnight in place; the returned object is the argument itself, not a copy.
	 */
	public static Calendar setDayFormat(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Keeps the hour but zeroes minutes and below, so each value within one clock hour maps to the
	 * same key.
	 */
	public static Calendar setHourFormat(Calendar cal) {
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
	
	public static Calendar setMinuteFormat(Calendar cal) {
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Moves to the 1st of the month at midnight, so any date in a month yields one month key.
	 */
	public static Calendar setMonthFormat(Calendar cal) {
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Calendar getToday() {
		// Same result as setDayFormat(Calendar.getInstance()); setDateInformation compares against
		// this to detect the current day.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Calendar getYesterday(Calendar cal) {
		// Copies first so the argument is left unchanged; the result keeps the argument's time of
		// day.
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(cal.getTimeInMillis());
		return minADay(temp);
	}

	public static Calendar getDateBeforeYesterday(Calendar cal) {
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(cal.getTimeInMillis());
		return minADay(minADay(temp));
	}

	public static Calendar addADay(Calendar cal) {
		// Relies on the lenient Calendar to carry over month and year ends, for example the 31st
		// plus one becomes the 1st of the next month.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
		return cal;
	}

	public static Calendar minADay(Calendar cal) {
		// Lenient carry works downward too: the 1st minus one becomes the last day of the previous
		// month.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
		return cal;
	}

	public static Calendar addAnHour(Calendar cal) {
		// Hour 23 plus one rolls to hour 0 of the next day; the hour-map loops use that date
		// change to stop.
		cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
		return cal;
	}

	public static Calendar addAMonth(Calendar cal) {
		// The day of month is kept, so a day past the end of the target month spills over: the
		// 31st of January gives a February 31st that normalizes to early March.
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
		return cal;
	}

	public static String getMonthStr(Context context, int month) {
		// Only the twelve Calendar month constants are matched; any other int returns null.
		String monthStr = null;
		if (month == Calendar.JANUARY) {
			monthStr = context.getString(R.string.Month_JAN);
		} else if (month == Calendar.FEBRUARY) {
			monthStr = context.getString(R.string.Month_FEB);
		} else if (month == Calendar.MARCH) {
			monthStr = context.getString(R.string.Month_MAR);
		} else if (month == Calendar.APRIL) {
			monthStr = context.getString(R.string.Month_APR);
		} else if (month == Calendar.MAY) {
			monthStr = context.getString(R.string.Month_MAY);
		} else if (month == Calendar.JUNE) {
			monthStr = context.getString(R.string.Month_JUN);
		} else if (month == Calendar.JULY) {
			monthStr = context.getString(R.string.Month_JUL);
		} else if (month == Calendar.AUGUST) {
			monthStr = context.getString(R.string.Month_AUG);
		} else if (month == Calendar.SEPTEMBER) {
			monthStr = context.getString(R.string.Month_SEP);
		} else if (month == Calendar.OCTOBER) {
			monthStr = context.getString(R.string.Month_OCT);
		} else if (month == Calendar.NOVEMBER) {
			monthStr = context.getString(R.string.Month_NOV);
		} else if (month == Calendar.DECEMBER) {
			monthStr = context.getString(R.string.Month_DEC);
		}
		return monthStr;
	}

	public static String getDayOfWeekStr(Context context, int dayOfWeek) {
		// Returns null for any value outside the seven Calendar weekday constants.
		String dayOfWeekStr = null;
		if (dayOfWeek == Calendar.MONDAY) {
			dayOfWeekStr = context.getString(R.string.Week_MON);
		} else if (dayOfWeek == Calendar.TUESDAY) {
			dayOfWeekStr = context.getString(R.string.Week_TUE);
		} else if (dayOfWeek == Calendar.WEDNESDAY) {
			dayOfWeekStr = context.getString(R.string.Week_WED);
		} else if (dayOfWeek == Calendar.THURSDAY) {
			dayOfWeekStr = context.getString(R.string.Week_THU);
		} else if (dayOfWeek == Calendar.FRIDAY) {
			dayOfWeekStr = context.getString(R.string.Week_FRI);
		} else if (dayOfWeek == Calendar.SATURDAY) {
			dayOfWeekStr = context.getString(R.string.Week_SAT);
		} else if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeekStr = context.getString(R.string.Week_SUN);
		}
		return dayOfWeekStr;
	}

	public static void setDateInformation(Context context, Calendar cal, TextView text_date,
			TextView button_date_right) {
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		// Calendar.equals compares the instant and the calendar settings, so the closed arrow
		// shows only when cal is exactly today's midnight in the default zone.
		if (cal.equals(getToday())) {
			button_date_right.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.button_home_right_arrow_close), null, null, null);
		} else {
			button_date_right.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.button_home_right_arrow), null, null, null);
		}
		String dayOfWeekStr = getDayOfWeekStr(context, dayOfWeek);
		String monthStr = getMonthStr(context, month);

		// If either lookup returned null, text_date is left as it was.
		if (dayOfWeekStr != null && monthStr != null) {
			Log.i("testheart", "*********** lan");

			String language = Locale.getDefault().getLanguage();
			Log.i("testheart", "*********** lan ok");

			// Chinese layout: weekday, two spaces, month, the unpadded day and the day suffix
			// string.
			if (language.equals("zh")) {
				text_date.setText(dayOfWeekStr + "  " + monthStr + FormatHelper.df_0.format(day)
						+ context.getString(R.string.Movement_DAY));
			} else {
				// Other languages get the weekday and month lowercased with only the first letter
				// raised, so a resource value in capitals such as MON becomes Mon; an empty
				// resource string would make substring(0, 1) throw.
				dayOfWeekStr = dayOfWeekStr.toLowerCase();
				monthStr = monthStr.toLowerCase();
				text_date.setText(dayOfWeekStr.substring(0, 1).toUpperCase()
						+ dayOfWeekStr.substring(1) + " " + FormatHelper.df_00.format(day)
						+ " " + monthStr.substring(0, 1).toUpperCase() + monthStr.substring(1));
			}
		}
	}
	
	/**
	 * Same as the four-argument version, but it also shows text_date_time_edit only when cal is
	 * today.
	 */
	public static void setDateInformation(Context context, Calendar cal, TextView text_date,
			TextView button_date_right,TextView text_date_time_edit) {
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		if (cal.equals(getToday())) {
			button_date_right.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.button_home_right_arrow_close), null, null, null);
			text_date_time_edit.setVisibility(View.VISIBLE);
		} else {
			button_date_right.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.button_home_right_arrow), null, null, null);
			text_date_time_edit.setVisibility(View.GONE);
		}
		String dayOfWeekStr = getDayOfWeekStr(context, dayOfWeek);
		String monthStr = getMonthStr(context, month);

		if (dayOfWeekStr != null && monthStr != null) {
			Log.i("testheart", "*********** lan");

			String language = Locale.getDefault().getLanguage();
			Log.i("testheart", "*********** lan ok");

			if (language.equals("zh")) {
				text_date.setText(dayOfWeekStr + "  " + monthStr + FormatHelper.df_0.format(day)
						+ context.getString(R.string.Movement_DAY));
			} else {
				dayOfWeekStr = dayOfWeekStr.toLowerCase();
				monthStr = monthStr.toLowerCase();
				text_date.setText(dayOfWeekStr.substring(0, 1).toUpperCase()
						+ dayOfWeekStr.substring(1) + " " + FormatHelper.df_00.format(day)
						+ " " + monthStr.substring(0, 1).toUpperCase() + monthStr.substring(1));
			}
		}
	}

	/**
	 * Both ends are copies truncated to midnight, so passing the result to getDayMap yields a map
	 * holding only today's date.
	 */
	public static Calendar[] getYesterdayToTomorrow(Calendar today) {
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(today.getTimeInMillis());
		yesterday = setDayFormat(minADay(yesterday));

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(today.getTimeInMillis());
		tomorrow = setDayFormat(addADay(tomorrow));

		Calendar[] calArray = { yesterday, tomorrow };
		return calArray;
	}

	/**
	 * The first element is the argument itself, untruncated, while tomorrow is a truncated copy.
	 */
	public static Calendar[] getTodayToTomorrow(Calendar today) {

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(today.getTimeInMillis());
		tomorrow = setDayFormat(addADay(tomorrow));

		Calendar[] calArray = { today, tomorrow };
		return calArray;
	}

	/**
	 * Neither end is truncated; both keep the argument's time of day, one day before and one day
	 * after.
	 */
	public static Calendar[] getSleepTime(Context context, int profileID, Calendar today) {

		Calendar cal_today = Calendar.getInstance();
		cal_today.setTimeInMillis(today.getTimeInMillis());
		cal_today = addADay(cal_today);

		Calendar cal_yestoday = Calendar.getInstance();
		cal_yestoday.setTimeInMillis(today.getTimeInMillis());
		cal_yestoday = minADay(cal_yestoday);

		Calendar[] calArray = { cal_yestoday, cal_today };
		return calArray;
	}

	public static Calendar getTomorrow(Calendar today) {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(today.getTimeInMillis());
		return setDayFormat(addADay(tomorrow));
	}

	public static Calendar[] getLastWeekToTomorrow(Calendar today) {
		Calendar lastWeek = Calendar.getInstance();
		lastWeek.setTimeInMillis(today.getTimeInMillis());
		// Seven days back; with getDayMap the begin is skipped, giving seven keys from six days
		// ago through today.
		lastWeek.set(Calendar.DATE, lastWeek.get(Calendar.DATE) - 7);
		lastWeek = setDayFormat(lastWeek);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(today.getTimeInMillis());
		tomorrow = setDayFormat(addADay(tomorrow));

		Calendar[] calArray = { lastWeek, tomorrow };
		return calArray;
	}

	public static Calendar[] getLastMonthToTomorrow(Calendar today) {
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.setTimeInMillis(today.getTimeInMillis());
		// Thirty days back, so getDayMap gives thirty day keys ending today.
		lastMonth.set(Calendar.DATE, lastMonth.get(Calendar.DATE) - 30);
		lastMonth = setDayFormat(lastMonth);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(today.getTimeInMillis());
		tomorrow = setDayFormat(addADay(tomorrow));

		Calendar[] calArray = { lastMonth, tomorrow };
		return calArray;
	}

	public static Calendar[] getLastYearToTomorrow(Calendar today) {
		Calendar lastYear = Calendar.getInstance();
		lastYear.setTimeInMillis(today.getTimeInMillis());
		// Same month and day one year earlier; getDayMap then yields one key per day from the day
		// after that date through today.
		lastYear.set(Calendar.YEAR, lastYear.get(Calendar.YEAR) - 1);
		lastYear = setDayFormat(lastYear);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(today.getTimeInMillis());
		tomorrow = setDayFormat(addADay(tomorrow));

		Calendar[] calArray = { lastYear, tomorrow };
		return calArray;
	}

	/**
	 * Returns an empty map for null input.
	 */
	public static Map<Calendar, HistoryMonth> getYearMap(Calendar today) {
		Map<Calendar, HistoryMonth> map = new LinkedHashMap<Calendar, HistoryMonth>();
		if (today != null) {
			// Runs i from 11 down to 0, so keys are inserted oldest first: for a today in March,
			// April of the previous year through March.
			for (int i = 11; i > -1; i--) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(today.getTimeInMillis());
				// A negative month carries back into the prior year; DATE is reset to 1 before any
				// field is read again, so a today on the 31st does not spill into the following
				// month.
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - i);
				cal = setMonthFormat(cal);
				map.put(cal, null);
			}
		}
		return map;
	}

	public static Map<Calendar, HistoryDay> getDayMap(Calendar[] calArray) {
		Map<Calendar, HistoryDay> map = new LinkedHashMap<Calendar, HistoryDay>();
		// Anything other than a begin-and-end pair gives an empty map.
		if (calArray == null || calArray.length != 2) {
			return map;
		}
		Calendar begin = calArray[0];
		Calendar end = calArray[1];
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(begin.getTimeInMillis());
		// The day is added before the first put, so begin itself is never a key and end is
		// excluded; the loop only stops on an exact equals match with end, so end must be a whole
		// number of days after begin with the same time of day.
		while (true) {
			Calendar cal = Calendar.getInstance();
			// Each key is a fresh object because temp keeps being changed in place.
			cal.setTimeInMillis(addADay(temp).getTimeInMillis());
			if (cal.equals(end)) {
				break;
			}
			map.put(cal, null);
		}

		return map;
	}
	
	/**
	 * Same walk as getDayMap, typed for HeartDaily values.
	 */
	public static Map<Calendar, HeartDaily> getDayMap_heart(Calendar[] calArray) {
		Map<Calendar, HeartDaily> map = new LinkedHashMap<Calendar, HeartDaily>();
		if (calArray == null || calArray.length != 2) {
			return map;
		}
		Calendar begin = calArray[0];
		Calendar end = calArray[1];
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(begin.getTimeInMillis());
		while (true) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(addADay(temp).getTimeInMillis());
			if (cal.equals(end)) {
				break;
			}
			map.put(cal, null);
		}

		return map;
	}

	public static Map<Calendar, HistoryHour> getHourMap(Calendar today) {
		Map<Calendar, HistoryHour> map = new LinkedHashMap<Calendar, HistoryHour>();
		if (today != null) {
			// The first key is the argument itself, not truncated; later keys are truncated hour
			// copies.
			map.put(today, null);
			Calendar temp = Calendar.getInstance();
			temp.setTimeInMillis(today.getTimeInMillis());
			while (true) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(addAnHour(temp).getTimeInMillis());
				cal = setHourFormat(cal);
				// Ends once the hour step reaches another day of month, so a midnight today gives
				// 24 keys, hours 0 through 23.
				if (cal.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				map.put(cal, null);
			}
		}

		return map;
	}

	public static Map<Calendar, HistoryHour> getHourMap_sleep(final Activity context, int profileID,
			Calendar today, final TextView text_date_time_end, final TextView text_date_time_begin) {

		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(today.getTimeInMillis());
		yesterday = minADay(yesterday);

		// The hour window is read before the map is built; hourEnd is one less than the stored end
		// so it can index the end-label array.
		final DayTime dayTime = SleepHelper.getDayTime(context, profileID, today);
		Map<Calendar, HistoryHour> map = new LinkedHashMap<Calendar, HistoryHour>();
		int hourBegin =dayTime.getHourBegin();
		int hourEnd =dayTime.getHourEnd()-1;
		
		// The labels are set later on the UI thread, and the map below is built without waiting
		// for them.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean is24 = DateFormat.is24HourFormat(context);
				String[] ARRAY_HOUR_BEGIN = new String[24];
				// The twelve-hour begin labels repeat 00 to 11 in each half, then slots 0 and 12
				// become 12, so hour 13 reads 01 and hour 0 reads 12.
				if (!is24) {
					for (int i = 0; i < ARRAY_HOUR_BEGIN.length / 2; i++) {
						ARRAY_HOUR_BEGIN[i] = FormatHelper.df_00.format(i);
						ARRAY_HOUR_BEGIN[ARRAY_HOUR_BEGIN.length / 2 + i] = FormatHelper.df_00.format(i);
					}
					ARRAY_HOUR_BEGIN[0] = "12";
					ARRAY_HOUR_BEGIN[12] = "12";
				} else {
					for (int i = 0; i < ARRAY_HOUR_BEGIN.length; i++) {
						ARRAY_HOUR_BEGIN[i] = FormatHelper.df_00.format(i);
					}
				}

				String[] ARRAY_HOUR_END = new String[24];
				// End labels are shifted by one: slot i reads i + 1 within each half, so slot 11
				// reads 12 and slot 23 reads 12 as well.
				if (!is24) {
					for (int i = 0; i < ARRAY_HOUR_END.length / 2; i++) {
						ARRAY_HOUR_END[i] = FormatHelper.df_00.format(i + 1);
						ARRAY_HOUR_END[ARRAY_HOUR_END.length / 2 + i] = FormatHelper.df_00.format(i + 1);
					}
				} else {
					for (int i = 0; i < ARRAY_HOUR_END.length; i++) {
						ARRAY_HOUR_END[i] = FormatHelper.df_00.format(i + 1);
					}
				}

				// The begin hour goes into text_date_time_end and the end hour into
				// text_date_time_begin, as the calls below show.
				if (!is24) {
					if (hourBegin < 12) {
						text_date_time_end.setText(ARRAY_HOUR_BEGIN[hourBegin] + ":00"
								+ context.getString(R.string.Movement_AM));
					} else {
						text_date_time_end.setText(ARRAY_HOUR_BEGIN[hourBegin] + ":00"
								+ context.getString(R.string.Movement_PM));
					}

					// For a stored end of 8, hourEnd is 7, which shows 08 with the AM string; an
					// end of 12 shows 12 with the PM string; an end of 24 gives slot 23, which
					// shows 12 with the AM string.
					if (hourEnd >= 11 && hourEnd < 23) {
						text_date_time_begin.setText(ARRAY_HOUR_END[hourEnd] + ":00"
								+ context.getString(R.string.Movement_PM));
					} else if (hourEnd < 11) {
						text_date_time_begin.setText(ARRAY_HOUR_END[hourEnd] + ":00"
								+ context.getString(R.string.Movement_AM));
					} else if (hourEnd == 23) {
						text_date_time_begin.setText(ARRAY_HOUR_END[hourEnd] + ":00"
								+ context.getString(R.string.Movement_AM));
					}
				} else {
					// In 24-hour mode the hours are shown unpadded, and hourEnd + 1 brings back
					// the stored end hour.
					text_date_time_end.setText(hourBegin + ":00");
					text_date_time_begin.setText((hourEnd + 1) + ":00");
				}
			}
		});

		if (today != null) {
			Calendar yesterday_temp = Calendar.getInstance();
			yesterday_temp.setTimeInMillis(today.getTimeInMillis());
			yesterday_temp = minADay(yesterday_temp);

			// First pass: every hour of the previous day from today's time-of-day hour onward
			// whose hour is at or after the stored end, added in time order.
			while (true) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(yesterday_temp.getTimeInMillis());
				cal = setHourFormat(cal);
				if (cal.get(Calendar.DAY_OF_MONTH) != yesterday.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				// The hour is taken by formatting through FormatHelper.sdf_HH and parsing the text
				// back to an int.
				int hourTemp = Integer.parseInt(FormatHelper.sdf_HH.format(cal.getTime()));
				if (hourTemp >= dayTime.getHourEnd()) {
					map.put(cal, null);
				}
				addAnHour(yesterday_temp);
			}

			Calendar temp = Calendar.getInstance();
			temp.setTimeInMillis(today.getTimeInMillis());

			// Second pass: hours of today up to and including the stored begin hour, so keys run
			// from the previous evening into the current morning.
			while (true) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(temp.getTimeInMillis());
				cal = setHourFormat(cal);
				if (cal.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				int hourTemp = Integer.parseInt(FormatHelper.sdf_HH.format(cal.getTime()));
				if (hourTemp <= dayTime.getHourBegin()) {
					map.put(cal, null);
				}
				addAnHour(temp);
			}
		}

		return map;
	}
	
	/**
	 * The profile comes from MainActivity.initProfileID, and the window from
	 * SleepHelper.getDayTime for that profile.
	 */
	public static Map<Calendar, HistoryHour> getHourMap_activity(Context context,Calendar today) {

		DayTime dayTime = SleepHelper.getDayTime(context, MainActivity.initProfileID(context), today);

		Map<Calendar, HistoryHour> map = new LinkedHashMap<Calendar, HistoryHour>();

		if (today != null) {
			Calendar temp = Calendar.getInstance();
			temp.setTimeInMillis(today.getTimeInMillis());

			while (true) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(temp.getTimeInMillis());
				cal = setHourFormat(cal);
				if (cal.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				int hourTemp = Integer.parseInt(FormatHelper.sdf_HH.format(cal.getTime()));
				Log.i("changeSync", "hourTemp:"+hourTemp);
				// Keeps hours with begin <= hour < end; for begin 8 and end 22, hours 8 through 21
				// become keys, 14 in all.
				if (hourTemp >= dayTime.getHourBegin() && hourTemp < dayTime.getHourEnd()) {
					map.put(cal, null);
				}
				addAnHour(temp);
			}
		}

		return map;
	}

	/**
	 * Same walk as getHourMap, typed for SensorHour values.
	 */
	public static Map<Calendar, SensorHour> getHourMap_sensor(Calendar today) {
		Map<Calendar, SensorHour> map = new LinkedHashMap<Calendar, SensorHour>();
		if (today != null) {
			map.put(today, null);
			Calendar temp = Calendar.getInstance();
			temp.setTimeInMillis(today.getTimeInMillis());
			while (true) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(addAnHour(temp).getTimeInMillis());
				cal = setHourFormat(cal);
				if (cal.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				map.put(cal, null);
			}
		}

		return map;
	}

	/**
	 * Both arguments are truncated to midnight in place, so only the dates are compared and the
	 * callers' Calendars lose their time of day; the same date gives false.
	 */
	public static boolean isDate1AfterDate2(Calendar date1, Calendar date2) {
		date1 = setDayFormat(date1);
		date2 = setDayFormat(date2);
		return date1.after(date2);
	}
}
