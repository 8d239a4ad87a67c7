/*
 * Robolectric tests of the Home, Sleep and Heart pages, fed from the app's database instead of a
 * band. Each test sets the phone's model and writes records through Screen's helpers (history,
 * heart, sessions, goals) before start(). It then reads the page the pager shows: its texts, goal
 * ring and chart series. Tests move between days with the arrow buttons, swipes or the date
 * picker. Taps on bars, icons and edit links are checked by the activity they open or the fragment
 * tags they show.
 */
package com.selmemex.smart_movement;

import static com.selmemex.smart_movement.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RadioButton;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.selmemex.smart_movement.bean.Goal;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.main.HeartDailyChartActivity;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.settings.HistoryDataActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.view.GoalProgressbar;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The Home, Sleep and Heart pages of the main screen, on data in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	/**
	 * Collects the text of each id in order, so a row of values compares with one Arrays.asList.
	 */
	private static List<String> texts(View page, int... ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = text(page, ids[i]);
		}
		return Arrays.asList(texts);
	}

	private static int ring(View page) {
		return ((GoalProgressbar) page.findViewById(R.id.progress_goal_percent)).getProgress();
	}

	@Test
	public void homeShowsTheDayAndMovesDayByDay() throws Exception {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		// Today holds 1000 steps at 8:00 and 2500 at 9:00; one day back holds 4000 at 10:00, as
		// the value read after one step back shows.
		history(false, 0, 8, 1000, 9, 2500);
		history(false, 1, 10, 4000);
		MainActivity main = start();
		ViewPager pager = pager(main, "FRAGMENT_HOME");
		View page = shown(pager);
		// 3500 is 1000 + 2500, and 35 is 3500 of the default 10000 goal as a percent; the ring
		// shows the same 35.
		assertEquals(Arrays.asList("3500", "131", "2.54", "Km", "35", "Goal 10000"), texts(page, R.id.text_step, R.id.text_kcal,
				R.id.text_distance, R.id.text_distance_default, R.id.text_goal_percent, R.id.text_goal));
		assertEquals(35, ring(page));
		// The day chart has 24 points, one per hour, with hour 9's 2500 at index 9.
		XYSeries hours = chart(page.findViewById(R.id.layout_chart_day)).getSeriesAt(0);
		assertEquals(24, hours.getItemCount());
		assertEquals(2500, hours.getY(9), 0);
		String today = text(page, R.id.text_date);

		tap(page.findViewById(R.id.button_date_left));
		page = shown(pager);
		// The day before shows 4000 steps, 40 percent of 10000.
		assertEquals(Arrays.asList("4000", "40"), texts(page, R.id.text_step, R.id.text_goal_percent));
		// a swipe to the right goes back a day more: a day without data
		Ui.drag(pager, 200, 0);
		page = shown(pager);
		// A day with no records shows zeros everywhere, not blanks.
		assertEquals(Arrays.asList("0", "0", "0.00", "0"), texts(page, R.id.text_step, R.id.text_kcal, R.id.text_distance, R.id.text_goal_percent));
		assertEquals(0, ring(page));

		// Two steps right bring back today, whose date text was kept above.
		tap(page.findViewById(R.id.button_date_right));
		tap(shown(pager).findViewById(R.id.button_date_right));
		assertEquals(today, text(shown(pager), R.id.text_date));
		// never past today
		tap(shown(pager).findViewById(R.id.button_date_right));
		// Neither the right arrow nor a left drag moves past today: the date and the 3500 steps
		// stay.
		Ui.drag(pager, -200, 0);
		assertEquals(Arrays.asList(today, "3500"), texts(shown(pager), R.id.text_date, R.id.text_step));
	}

	@Test
	public void homeDatePickerShowsThePickedDayAndTheDataIconOpensHistory() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		// Twenty days back holds 5000 steps at 12:00.
		history(false, 20, 12, 5000);
		MainActivity main = start();
		ViewPager pager = pager(main, "FRAGMENT_HOME");
		tap(shown(pager).findViewById(R.id.text_date));
		// The calendar is moved to the picked month. Then the cell showing that day's number is
		// tapped on the month page that is shown; isShown skips cells that are not visible.
		MaterialCalendarView calendar = (MaterialCalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
		Calendar picked = day(20, 0);
		calendar.setCurrentDate(CalendarDay.from(picked));
		for (CheckedTextView dayView : finds(shown(finds(calendar, ViewPager.class).get(0)), CheckedTextView.class)) {
			if (dayView.isShown() && dayView.getText().toString().equals(String.valueOf(picked.get(Calendar.DATE)))) {
				tap(dayView);
				break;
			}
		}
		// Picking a day closes the dialog, and Home then shows that day: 5000 steps, 50 percent.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View page = shown(pager);
		assertEquals(Arrays.asList("5000", "50"), texts(page, R.id.text_step, R.id.text_goal_percent));

		tap(page.findViewById(R.id.image_data));
		// The data icon opens HistoryDataActivity.
		assertTrue(AppHost.follow(main) instanceof HistoryDataActivity);
	}

	@Test
	public void homeDistanceInMilesWithTheImperialUnit() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		history(false, 0, 8, 3500);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_me));
		// The unit is changed while the Me tab is up; Home, shown again, must use it.
		ProfileHelper.setUnit(1);
		tap(main.findViewById(R.id.radio_home));
		// The 2.54 km that 3500 steps gave in the first test, divided by 1.609 km per mile, is
		// 1.58.
		assertEquals(Arrays.asList("1.58", "Mile"), texts(shown(pager(main, "FRAGMENT_HOME")), R.id.text_distance, R.id.text_distance_default));
	}

	@Test
	public void homePercentIsOfTheDaysGoalAndStopsAt999() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		Goal goal = new Goal();
		// A goal of 2000 steps is stored for today, overriding the default 10000.
		goal.setDate(day(0, 0));
		goal.setStep(2000);
		DatabaseProvider.insertGoal(RuntimeEnvironment.getApplication(), profile(), goal);
		history(false, 0, 8, 25000);
		View page = shown(pager(start(), "FRAGMENT_HOME"));
		// 25000 of 2000 is 1250 percent, which stops at 999 both in the text and on the ring.
		assertEquals(Arrays.asList("Goal 2000", "999"), texts(page, R.id.text_goal, R.id.text_goal_percent));
		assertEquals(999, ring(page));
	}

	@Test
	public void sleepShowsTheNightAndEditOpensTheDayTimeWindow() throws Exception {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		// With the day window 7:00 to 22:00, the night runs from 22:00 to 7:00.
		sleepWindow(7, 22);
		// quarter grades: 0..2 deep, 3..6 light, more awake
		history(true, 1, 22, 0x3333, 23, 0x1122);
		// The night spans 22:00 and 23:00 of yesterday, then 0:00 to 6:00 of today, with one hex
		// digit per quarter hour.
		history(true, 0, 0, 0x0000, 1, 0x5555, 2, 0x4444, 3, 0x2233, 4, 0x3333, 5, 0x7788, 6, 0xEEEE);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_sleep));
		ViewPager pager = pager(main, "FRAGMENT_SLEEP");
		View page = shown(pager);
		// Deep is 4 quarters at 23:00, 4 at 0:00 and 2 at 3:00: 10 quarters, or 2 h 30. Light is
		// 4+4+4+2+4 = 18 quarters, or 4 h 30. Awake is the 8 quarters of 5:00 and 6:00: 2 h 0.
		assertEquals(Arrays.asList("2", "30", "4", "30", "2", "0"), texts(page, R.id.text_deep_hour, R.id.text_deep_minute,
				R.id.text_light_hour, R.id.text_light_minute, R.id.text_awake_hour, R.id.text_awake_minute));
		assertTrue(((RadioButton) page.findViewById(R.id.radio_well)).isChecked());
		assertEquals(Arrays.asList("10:00PM", "07:00AM"), texts(page, R.id.text_date_time_begin, R.id.text_date_time_end));
		// each quarter of the window's hours, 22:00 to 7:00: 23:00 begins deep
		XYSeries quarters = chart(page.findViewById(R.id.layout_chart_day)).getSeriesAt(0);
		assertEquals(40, quarters.getItemCount());
		// Index 4 is the first quarter after the four quarters of 22:00.
		assertEquals(2, quarters.getY(4), 0);
		View edit = page.findViewById(R.id.text_date_time_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());

		tap(page.findViewById(R.id.button_date_left));
		View before = shown(pager);
		assertEquals("0", text(before, R.id.text_deep_hour));
		assertEquals(View.GONE, before.findViewById(R.id.text_date_time_edit).getVisibility());
		tap(before.findViewById(R.id.button_date_right));
		// Stepping back right shows the very same page view, not a new one.
		assertTrue(shown(pager) == page);

		// The edit link opens the day-time settings, which are shown over the sleep page, so both
		// tags are listed.
		tap(edit);
		// drawn (opaque) over the sleep page
		assertEquals(Arrays.asList("FRAGMENT_SLEEP", "FRAGMENT_SETTINGS_DAY_TIME"), shownTags(main));
	}

	/** Sessions of today, the n-th at n o'clock reading n+60, n+70 and n+80. */
	private static void sessions(int count) {
		// Each session's three readings and their three time stamps are joined by underscores. The
		// time is an ISO date, then a 24-hour time, so session 6 reads 66, 76 and 86.
		for (int n = 1; n <= count; n++) {
			HeartProcess session = new HeartProcess();
			session.setDate(day(0, n).getTimeInMillis());
			session.setHeart((n + 60) + "_" + (n + 70) + "_" + (n + 80));
			String time = String.format("%tF %<tT", day(0, n));
			session.setTime(time + "_" + time + "_" + time);
			DatabaseProvider.insertHeartProcess(RuntimeEnvironment.getApplication(), profile(), session);
		}
	}

	/** Taps the bar chart at the column (of ten) and follows to the session screen; returns its start time. */
	private static String tapBar(MainActivity main, View page, int column) {
		View bars = page.findViewById(R.id.mRectView);
		int[] at = new int[2];
		bars.getLocationInWindow(at);
		// x is the middle of the column: column 3 lies at 0.35 of the bars' width. The touch goes
		// to the decor view, so the window's hit testing finds the bars.
		touch(main.getWindow().getDecorView(), at[0] + bars.getWidth() * (column + 0.5f) / 10, at[1] + bars.getHeight() / 2f, 0);
		Activity session = AppHost.follow(main);
		assertTrue(session instanceof HeartDailyChartActivity);
		// The session screen's text_time holds the start time, which is compared with the
		// formatted time of the session expected.
		return text(session.getWindow().getDecorView(), R.id.text_time);
	}

	@Test
	public void heartShowsTheDayAndItsSessions() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		heart(0, 80, 90);
		sessions(12);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_heart));
		View page = shown(pager(main, "FRAGMENT_HEART"));
		// Max 92 is session 12's top reading (12 + 80), and Min 61 is session 1's lowest (1 + 60).
		assertEquals(Arrays.asList("90", "Max: 92", "Avg: 77", "Min: 61", "Start test"),
				texts(page, R.id.text_value, R.id.text_max, R.id.text_average, R.id.text_min, R.id.text_test));
		// the fourth of the last ten bars: the sixth session
		assertEquals(String.format("%tF %<tT", day(0, 6)), tapBar(main, page, 3));

		// The tip icon shows FRAGMENT_HEART_TIP as the only fragment on screen.
		tap(page.findViewById(R.id.image_tip));
		assertEquals(Arrays.asList("FRAGMENT_HEART_TIP"), shownTags(main));
	}

	@Test
	public void heartTapBesideFewBarsOpensTheLastSessionAndADayWithoutTestsShowsNone() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		sessions(3);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_heart));
		ViewPager pager = pager(main, "FRAGMENT_HEART");
		View page = shown(pager);
		// Column 8 lies past the three bars, yet the tap opens the last session, the one at 3
		// o'clock.
		assertEquals(String.format("%tF %<tT", day(0, 3)), tapBar(main, page, 8));

		tap(page.findViewById(R.id.button_date_left));
		page = shown(pager);
		// A day with no tests shows "--", zeros for max and min, and an invisible test button.
		assertEquals(Arrays.asList("--", "Max: 0", "Min: 0"), texts(page, R.id.text_value, R.id.text_max, R.id.text_min));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.text_test).getVisibility());
	}
}
