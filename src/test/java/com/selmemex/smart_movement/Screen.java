package com.selmemex.smart_movement;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main screen as the user sees and touches it, and the data the tests put in the app's database. */
class Screen {
	/** A phone past the guide with a band model chosen (DeviceHelper.TYPE_DEVICE_*): data saved from then on is that model's. */
	static void phone(int type) {
		SplashHelper.setNewStartApp(false);
		DeviceHelper.saveDefaultDevice(type);
		SplashHelper.setNewStartDevice(false);
	}

	/** Starts the app; the one-time guide image over Home is tapped away. */
	static MainActivity start() {
		MainActivity main = (MainActivity) AppHost.launch();
		View guide = main.findViewById(R.id.iv_main_guide);
		Assert.assertEquals(View.VISIBLE, guide.getVisibility());
		tap(guide);
		Assert.assertEquals(View.GONE, guide.getVisibility());
		return main;
	}

	static Calendar day(int daysAgo, int hour) {
		Calendar cal = CalendarHelper.getToday();
		cal.add(Calendar.DATE, -daysAgo);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		return cal;
	}

	static int profile() {
		return MainActivity.initProfileID(RuntimeEnvironment.getApplication());
	}

	/** Saves hours (hour, value, hour, value...) of the day daysAgo: their steps, or their sleep grades (agreement 1). */
	static void history(boolean sleep, int daysAgo, int... hourValues) {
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

	/** Saves heart readings of the day daysAgo, one an hour from 8 o'clock. */
	static void heart(int daysAgo, int... values) {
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

	/** The user's day-time window (asleep before begin and from end on), set a month ago. */
	static void sleepWindow(int begin, int end) {
		DayTime window = new DayTime();
		window.setDate(day(30, 0));
		window.setHourBegin(begin);
		window.setHourEnd(end);
		SleepHelper.setLastDayTime(window);
	}

	/** A finger's tap on the view, dispatched to its window as the phone does. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
	}

	/** A finger put down on the view at (x, y) and lifted dy lower. */
	static void touch(View view, float x, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppHost.run(1);
	}

	/** The day pager of the tab's fragment. */
	static ViewPager pager(MainActivity main, String tag) {
		return (ViewPager) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.viewPager);
	}

	/** The page of the pager on screen: the screen is drawn (frames come), which runs the pager's scrolling. */
	static View shown(ViewPager pager) {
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

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The tags of the fragments on screen. */
	static List<String> shownTags(MainActivity main) {
		List<String> tags = new ArrayList<String>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				tags.add(fragment.getTag());
			}
		}
		return tags;
	}

	/** What the app handed the chart in the layout. */
	static XYMultipleSeriesDataset chart(View layout) throws Exception {
		return (XYMultipleSeriesDataset) field(((ViewGroup) layout).getChildAt(0), GraphicalView.class, "dataset");
	}

	static Object field(Object object, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** The views of the type under root, in layout order. */
	static <T extends View> List<T> finds(View root, Class<T> type) {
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
