package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.HeartDailyChartActivity;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.settings.HistoryDataActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.UpdateServer;
import com.sun.net.httpserver.HttpServer;
import com.selmemex.smart_movement.view.GoalProgressbar;
import com.selmemex.smart_movement.view.LineValue;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The main screen: tabs, the Home, Sleep and Heart pages, the chart drawer, share, back key, day and locale changes, update offer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/** A phone past the guide, with an SH09 chosen: data saved from now on is that model's. */
	private static void phone(int type) {
		SplashHelper.setNewStartApp(false);
		DeviceHelper.saveDefaultDevice(type);
		SplashHelper.setNewStartDevice(false);
	}

	/** Starts the app; the one-time guide image over Home is tapped away. */
	private static MainActivity start() {
		MainActivity main = (MainActivity) AppHost.launch();
		View guide = main.findViewById(R.id.iv_main_guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		tap(guide);
		assertEquals(View.GONE, guide.getVisibility());
		return main;
	}

	private static Calendar day(int daysAgo, int hour) {
		Calendar cal = CalendarHelper.getToday();
		cal.add(Calendar.DATE, -daysAgo);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		return cal;
	}

	/** Saves the hours (hour, value, hour, value...) of the day daysAgo: their steps, or their sleep grades (agreement 1). */
	private static void history(boolean sleep, int daysAgo, int... hourValues) {
		List<HistoryHour> list = new ArrayList<HistoryHour>();
		for (int i = 0; i < hourValues.length; i += 2) {
			HistoryHour hour = new HistoryHour();
			hour.setDate(day(daysAgo, hourValues[i]));
			if (sleep) {
				hour.setSleepGrade(hourValues[i + 1]);
				hour.setAgreement(1);
			} else {
				hour.setStep(hourValues[i + 1]);
			}
			list.add(hour);
		}
		DatabaseProvider.saveHistoryHour(RuntimeEnvironment.getApplication(), list, profile(), 0);
	}

	private static int profile() {
		return MainActivity.initProfileID(RuntimeEnvironment.getApplication());
	}

	/** The page of the pager now on screen: the screen is drawn (twice, as frames come), which runs the pager's scrolling. */
	private static View shown(ViewPager pager) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		AppHost.run(1);
		pager.getRootView().draw(canvas);
		pager.getRootView().draw(canvas);
		AppHost.run(1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** A finger's tap on the view, dispatched to its window as the phone does. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.run(1);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The day pager of the tab's fragment. */
	private static ViewPager pager(MainActivity main, String tag) {
		return (ViewPager) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.viewPager);
	}

	/** The tags of the fragments on screen. */
	private static List<String> shownTags(MainActivity main) {
		List<String> tags = new ArrayList<String>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				tags.add(fragment.getTag());
			}
		}
		return tags;
	}

	/** What the app handed the chart in the layout. */
	private static XYMultipleSeriesDataset chart(View layout) throws Exception {
		GraphicalView view = (GraphicalView) ((ViewGroup) layout).getChildAt(0);
		Field field = GraphicalView.class.getDeclaredField("dataset");
		field.setAccessible(true);
		return (XYMultipleSeriesDataset) field.get(view);
	}

	@Test
	public void tabsSwitchThePageAndTheMeLabelOpensSettings() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		MainActivity main = start();
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		tap(main.findViewById(R.id.radio_heart));
		assertEquals(Arrays.asList("FRAGMENT_HEART"), shownTags(main));
		tap(main.findViewById(R.id.radio_sleep));
		assertEquals(Arrays.asList("FRAGMENT_SLEEP"), shownTags(main));
		tap(main.findViewById(R.id.radio_me));
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS"), shownTags(main));
		View label = main.findViewById(R.id.text_me);
		assertEquals(View.VISIBLE, label.getVisibility());
		tap(main.findViewById(R.id.layout_goal));
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS_GOAL"), shownTags(main));
		tap(label);
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS"), shownTags(main));
		tap(main.findViewById(R.id.radio_home));
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		assertEquals(View.INVISIBLE, label.getVisibility());
	}

	@Test
	public void heartTabOnlyForModelsWithHeart() {
		phone(DeviceHelper.TYPE_DEVICE_SH08);
		MainActivity main = start();
		assertEquals(View.GONE, main.findViewById(R.id.radio_heart).getVisibility());
	}

	@Test
	public void homeShowsTheDayAndMovesDayByDay() throws Exception {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		history(false, 0, 8, 1000, 9, 2500);
		history(false, 1, 10, 4000);
		MainActivity main = start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		View page = shown(pager);
		assertEquals("3500", text(page, R.id.text_step));
		assertEquals("131", text(page, R.id.text_kcal));
		assertEquals("2.54", text(page, R.id.text_distance));
		assertEquals("Km", text(page, R.id.text_distance_default));
		assertEquals("35", text(page, R.id.text_goal_percent));
		assertEquals("Goal 10000", text(page, R.id.text_goal));
		assertEquals(35, ((GoalProgressbar) page.findViewById(R.id.progress_goal_percent)).getProgress());
		XYMultipleSeriesDataset chart = chart(page.findViewById(R.id.layout_chart_day));
		assertEquals(24, chart.getSeriesAt(0).getItemCount());
		assertEquals(2500, chart.getSeriesAt(0).getY(9), 0);
		String today = text(page, R.id.text_date);

		tap(page.findViewById(R.id.button_date_left));
		page = shown(pager);
		assertEquals("4000", text(page, R.id.text_step));
		assertEquals("40", text(page, R.id.text_goal_percent));
		// a swipe to the right goes back a day more: a day without data
		Ui.drag(pager, 200, 0);
		page = shown(pager);
		assertEquals("0", text(page, R.id.text_step));
		assertEquals("0.00", text(page, R.id.text_distance));
		assertEquals(0, ((GoalProgressbar) page.findViewById(R.id.progress_goal_percent)).getProgress());

		tap(page.findViewById(R.id.button_date_right));
		tap(shown(pager).findViewById(R.id.button_date_right));
		assertEquals(today, text(shown(pager), R.id.text_date));
		// never past today
		tap(shown(pager).findViewById(R.id.button_date_right));
		Ui.drag(pager, -200, 0);
		assertEquals(today, text(shown(pager), R.id.text_date));
		assertEquals("3500", text(shown(pager), R.id.text_step));
	}

	@Test
	public void homeDatePickerShowsThePickedDayAndTheDataIconOpensHistory() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		history(false, 20, 12, 5000);
		MainActivity main = start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		tap(shown(pager).findViewById(R.id.text_date));
		MaterialCalendarView calendar = (MaterialCalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.calendarView);
		Calendar picked = day(20, 0);
		calendar.setCurrentDate(CalendarDay.from(picked));
		ViewPager months = find(calendar, ViewPager.class);
		for (CheckedTextView dayView : finds(shown(months), CheckedTextView.class)) {
			if (dayView.isShown() && dayView.getText().toString().equals(String.valueOf(picked.get(Calendar.DATE)))) {
				tap(dayView);
				break;
			}
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View page = shown(pager);
		assertEquals("5000", text(page, R.id.text_step));
		assertEquals("50", text(page, R.id.text_goal_percent));

		tap(page.findViewById(R.id.image_data));
		assertTrue(AppHost.follow(main) instanceof HistoryDataActivity);
	}

	@Test
	public void homeDistanceInMilesWithTheImperialUnit() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		history(false, 0, 8, 3500);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_me));
		ProfileHelper.setUnit(1);
		tap(main.findViewById(R.id.radio_home));
		View page = shown((ViewPager) main.findViewById(R.id.viewPager));
		assertEquals("1.58", text(page, R.id.text_distance));
		assertEquals("Mile", text(page, R.id.text_distance_default));
	}

	private static <T extends View> T find(View root, Class<T> type) {
		return finds(root, type).get(0);
	}

	/** The views of the type under root, in layout order. */
	private static <T extends View> List<T> finds(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(finds(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	@Test
	public void sleepShowsTheNightAndEditOpensTheDayTimeWindow() throws Exception {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		sleepWindow(7, 22);
		// quarter grades: 0..2 deep, 3..6 light, more awake
		history(true, 1, 22, 0x3333, 23, 0x1122);
		history(true, 0, 0, 0x0000, 1, 0x5555, 2, 0x4444, 3, 0x2233, 4, 0x3333, 5, 0x7788, 6, 0xEEEE);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_sleep));
		ViewPager pager = pager(main, "FRAGMENT_SLEEP");
		View page = shown(pager);
		assertEquals(Arrays.asList("2", "30"), Arrays.asList(text(page, R.id.text_deep_hour), text(page, R.id.text_deep_minute)));
		assertEquals(Arrays.asList("4", "30"), Arrays.asList(text(page, R.id.text_light_hour), text(page, R.id.text_light_minute)));
		assertEquals(Arrays.asList("2", "0"), Arrays.asList(text(page, R.id.text_awake_hour), text(page, R.id.text_awake_minute)));
		assertTrue(((RadioButton) page.findViewById(R.id.radio_well)).isChecked());
		assertEquals(Arrays.asList("10:00PM", "07:00AM"), Arrays.asList(text(page, R.id.text_date_time_begin), text(page, R.id.text_date_time_end)));
		XYMultipleSeriesDataset chart = chart(page.findViewById(R.id.layout_chart_day));
		assertEquals(40, chart.getSeriesAt(0).getItemCount());
		assertEquals(2, chart.getSeriesAt(0).getY(4), 0);
		View edit = page.findViewById(R.id.text_date_time_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());

		tap(page.findViewById(R.id.button_date_left));
		View before = shown(pager);
		assertEquals("0", text(before, R.id.text_deep_hour));
		assertEquals(View.GONE, before.findViewById(R.id.text_date_time_edit).getVisibility());
		tap(before.findViewById(R.id.button_date_right));
		assertTrue(shown(pager) == page);

		tap(edit);
		// drawn (opaque) over the sleep page
		assertEquals(Arrays.asList("FRAGMENT_SLEEP", "FRAGMENT_SETTINGS_DAY_TIME"), shownTags(main));
	}

	@Test
	public void heartShowsTheDayAndItsSessions() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		List<Heart> readings = new ArrayList<Heart>();
		for (int hour : new int[] { 9, 8 }) {
			Heart heart = new Heart();
			heart.setDate(day(0, hour));
			heart.setHeart(hour * 10);
			heart.setVersion("");
			readings.add(heart);
		}
		DatabaseProvider.insertHeart(RuntimeEnvironment.getApplication(), profile(), readings);
		// twelve sessions, the n-th at n o'clock reading n+60, n+70 and n+80
		for (int n = 1; n <= 12; n++) {
			HeartProcess session = new HeartProcess();
			session.setDate(day(0, n).getTimeInMillis());
			session.setHeart((n + 60) + "_" + (n + 70) + "_" + (n + 80));
			String time = String.format("%tF %<tT", day(0, n));
			session.setTime(time + "_" + time + "_" + time);
			DatabaseProvider.insertHeartProcess(RuntimeEnvironment.getApplication(), profile(), session);
		}
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_heart));
		View page = shown(pager(main, "FRAGMENT_HEART"));
		assertEquals("90", text(page, R.id.text_value));
		assertEquals(Arrays.asList("Max: 92", "Avg: 77", "Min: 61"),
				Arrays.asList(text(page, R.id.text_max), text(page, R.id.text_average), text(page, R.id.text_min)));
		assertEquals("Start test", text(page, R.id.text_test));

		// the fourth of the last ten bars: the sixth session
		View bars = page.findViewById(R.id.mRectView);
		int[] at = new int[2];
		bars.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		float x = at[0] + bars.getWidth() * 3.5f / 10, y = at[1] + bars.getHeight() / 2f;
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Activity session = AppHost.follow(main);
		assertTrue(session instanceof HeartDailyChartActivity);
		assertEquals(String.format("%tF %<tT", day(0, 6)), text(session.getWindow().getDecorView(), R.id.text_time));
		assertEquals("86", text(session.getWindow().getDecorView(), R.id.text_max));

		tap(page.findViewById(R.id.image_tip));
		assertEquals(Arrays.asList("FRAGMENT_HEART_TIP"), shownTags(main));
	}

	@Test
	public void chartDrawerShowsTheWeekAndMonthAndClosingRefreshesThePage() throws Exception {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		history(false, 0, 8, 3500);
		history(false, 3, 8, 7000);
		history(false, 10, 8, 14000);
		heart(0, 70, 90);
		heart(2, 60, 80);
		MainActivity main = start();
		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slidingdrawer);
		ViewPager pager = pager(main, "FRAGMENT_HOME");
		Ui.drag(pager, 0, -200);
		shown(pager);
		assertTrue(drawer.isOpened());
		assertEquals("Daily average: 1500", text(drawer, R.id.text_average_week));
		assertEquals("Daily average: 816", text(drawer, R.id.text_average_month));
		XYMultipleSeriesDataset week = chart(drawer.findViewById(R.id.layout_chart_week));
		assertEquals(7, week.getSeriesAt(0).getItemCount());
		assertEquals(7000, week.getSeriesAt(0).getY(3), 0);
		assertEquals(2, week.getSeriesCount());
		assertEquals(30, chart(drawer.findViewById(R.id.layout_chart_month)).getSeriesAt(0).getItemCount());

		// a day back with the drawer open moves the charts; closing it redraws the page for that day
		tap(shown(pager).findViewById(R.id.button_date_left));
		assertEquals("Daily average: 1000", text(drawer, R.id.text_average_week));
		tap(main.findViewById(R.id.image_chart_arrow));
		assertFalse(drawer.isOpened());
		assertEquals("0", text(shown(pager), R.id.text_step));

		// on the heart tab: maximum, average and minimum per day; a touch shows the day's values
		tap(main.findViewById(R.id.radio_heart));
		pager = pager(main, "FRAGMENT_HEART");
		Ui.drag(pager, 0, -200);
		shown(pager);
		assertTrue(drawer.isOpened());
		View chart = ((ViewGroup) drawer.findViewById(R.id.layout_chart_week)).getChildAt(0);
		XYMultipleSeriesDataset heart = chart(drawer.findViewById(R.id.layout_chart_week));
		assertEquals(3, heart.getSeriesCount());
		assertEquals(Arrays.asList(90.0, 80.0, 70.0), Arrays.asList(heart.getSeriesAt(0).getY(6), heart.getSeriesAt(1).getY(6), heart.getSeriesAt(2).getY(6)));
		// the days' averages over the 7 and 30 days, days without readings counting 0
		assertEquals("Daily average: 21", text(drawer, R.id.text_average_week));
		assertEquals("Daily average: 5", text(drawer, R.id.text_average_month));
		float plot = (chart.getWidth() - ChartHelper.LEFT - ChartHelper.RIGHT) / 6f;
		float x = ChartHelper.LEFT + 4 * plot + 1;
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 20, 0));
		LineValue readout = (LineValue) drawer.findViewById(R.id.linevalue);
		assertEquals(Arrays.asList("Max: 80", "Avg: 70", "Min: 60"), Arrays.asList(field(readout, "max"), field(readout, "average"), field(readout, "min")));
		// a swipe down closes the drawer
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 200, 0));
		shown(pager);
		assertFalse(drawer.isOpened());
	}

	private static void heart(int daysAgo, int... values) {
		List<Heart> readings = new ArrayList<Heart>();
		for (int i = 0; i < values.length; i++) {
			Heart heart = new Heart();
			heart.setDate(day(daysAgo, 8 + i));
			heart.setHeart(values[i]);
			heart.setVersion("");
			readings.add(heart);
		}
		DatabaseProvider.insertHeart(RuntimeEnvironment.getApplication(), profile(), readings);
	}

	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void shareOffersWhatThePhoneHas() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.composer.ComposerActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), twitter);
		MainActivity main = start();
		tap(shown(pager(main, "FRAGMENT_HOME")).findViewById(R.id.image_share));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		tap(share.findViewById(R.id.text_facebook));
		assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
		tap(share.findViewById(R.id.text_twitter));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.twitter.android.composer.ComposerActivity", sent.getComponent().getClassName());
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(share.isShowing());

		tap(main.findViewById(R.id.radio_heart));
		tap(shown(pager(main, "FRAGMENT_HEART")).findViewById(R.id.image_share));
		assertTrue(ShadowDialog.getLatestDialog() != share && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// in Chinese the Chinese services too: WeChat is not on the phone
		RuntimeEnvironment.setQualifiers("zh-rCN");
		tap(main.findViewById(R.id.radio_sleep));
		tap(shown(pager(main, "FRAGMENT_SLEEP")).findViewById(R.id.image_share));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_wechat_friend));
		assertEquals(main.getString(R.string.Dialog_No_WeChat), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyLeavesASubPageThenOffersToExit() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_me));
		tap(main.findViewById(R.id.layout_goal));
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS_GOAL"), shownTags(main));
		back(main);
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS"), shownTags(main));
		assertNull(ShadowDialog.getLatestDialog());

		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		tap(exit.findViewById(R.id.tv_background));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		back(main);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
		assertTrue(main.isFinishing());
	}

	/** The back key as the phone gives it: down to the activity, up to the window then in front. */
	private static void back(MainActivity main) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog shown = ShadowDialog.getLatestDialog();
		if (shown != null && shown != dialog) {
			shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		AppHost.run(1);
	}

	@Test
	public void dayChangeRefreshesHomeAndSleepToTheNewDay() {
		TimeZone zone = TimeZone.getDefault();
		try {
			phone(DeviceHelper.TYPE_DEVICE_SH09);
			sleepWindow(7, 22);
			MainActivity main = start();
			tap(main.findViewById(R.id.radio_sleep));
			tap(main.findViewById(R.id.radio_home));

			// the clock passes midnight, the minute ticks
			nextDay();
			history(false, 0, 9, 6000);
			history(true, 0, 1, 0x0000);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			assertEquals("6000", text(shown(pager(main, "FRAGMENT_HOME")), R.id.text_step));
			View sleep = shown(pager(main, "FRAGMENT_SLEEP"));
			assertEquals("1", text(sleep, R.id.text_deep_hour));
			assertEquals(View.VISIBLE, sleep.findViewById(R.id.text_date_time_edit).getVisibility());

			// and the next day's date change
			nextDay();
			history(false, 0, 9, 8000);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
			assertEquals("8000", text(shown(pager(main, "FRAGMENT_HOME")), R.id.text_step));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void systemLocaleChangeRelabelsTheAppWhenItFollowsTheSystem() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		MainActivity main = start();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME");
		tap(main.findViewById(R.id.radio_sleep));
		// with a language of its own chosen, the app stays as it is
		LaguageHelper.setIsSystemLanguage(false);
		RuntimeEnvironment.setQualifiers("zh-rCN");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		AppHost.run(1);
		assertEquals(Arrays.asList("FRAGMENT_SLEEP"), shownTags(main));

		LaguageHelper.setIsSystemLanguage(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		AppHost.run(1);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		assertTrue(home != main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME"));
		// the date in the Chinese form: week day, month, day
		Calendar today = CalendarHelper.getToday();
		assertEquals(CalendarHelper.getDayOfWeekStr(main, today.get(Calendar.DAY_OF_WEEK)) + "  "
				+ CalendarHelper.getMonthStr(main, today.get(Calendar.MONTH)) + today.get(Calendar.DATE) + main.getString(R.string.Movement_DAY),
				text(shown(pager(main, "FRAGMENT_HOME")), R.id.text_date));

		// back to English while on Home: Home is built anew
		home = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME");
		RuntimeEnvironment.setQualifiers("en-rGB");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		AppHost.run(1);
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		assertTrue(home != main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME"));
		assertFalse(text(shown(pager(main, "FRAGMENT_HOME")), R.id.text_date).endsWith(main.getString(R.string.Movement_DAY)));
	}

	@Test
	public void updateOfferAtStartDownloadsTheNewerApp() throws Exception {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		VersionHelper.setAutoCheckVersion(true);
		File dir = Files.createTempDirectory("update").toFile();
		new File(dir, "versions").mkdirs();
		new File(dir, "download").mkdirs();
		Files.write(new File(dir, "versions/16.txt").toPath(), "1.0.1\n".getBytes());
		byte[] apk = "the newer app".getBytes();
		Files.write(new File(dir, "download/android_Smart_Movement.apk").toPath(), apk);
		HttpServer server = UpdateServer.start(dir.getPath(), 18089);
		try {
			MainActivity main = start();
			for (int i = 0; i < 50 && shadowOf(main).getLastRequestedPermission() == null; i++) {
				AppHost.run(1);
			}
			// the storage permission is asked first, and given
			assertEquals(8, shadowOf(main).getLastRequestedPermission().requestCode);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			main.onRequestPermissionsResult(8, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					new int[] { PackageManager.PERMISSION_GRANTED });
			AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(main.getString(R.string.app_name) + "  1.0.1", shadowOf(offer).getMessage().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			File file = new File(Global.PATH_APP, "android_Smart_Movement.apk");
			Intent install = null;
			for (int i = 0; i < 50 && install == null; i++) {
				AppHost.run(1);
				install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(file.getPath(), install.getData().getPath());
			assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
		} finally {
			server.stop(0);
		}
	}

	/** The user's day-time window (asleep before begin and from end on), set a month ago. */
	private static void sleepWindow(int begin, int end) {
		DayTime window = new DayTime();
		window.setDate(day(30, 0));
		window.setHourBegin(begin);
		window.setHourEnd(end);
		SleepHelper.setLastDayTime(window);
	}

	/**
	 * A day passes: the phone's zone is moved a day on (whole days, so that the app's formats,
	 * made in the zone it started with, keep reading the same hours).
	 */
	private static void nextDay() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 24 * 3600000, "next"));
	}
}
