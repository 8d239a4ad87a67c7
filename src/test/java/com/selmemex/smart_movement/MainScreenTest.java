package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.main.HeartDailyChartActivity;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.settings.HistoryDataActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.view.GoalProgressbar;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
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

	/** Saves hourly values (hour, value, hour, value...) of the day daysAgo: steps, or sleep grades (agreement 1). */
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
		DatabaseProvider.saveHistoryHour(RuntimeEnvironment.getApplication(), list, profile(), sleep ? 1 : 0);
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
}
