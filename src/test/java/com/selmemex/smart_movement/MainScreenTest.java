/*
 * Drives the app's main activity under Robolectric as a user would, through the static helpers of
 * Screen. Every test picks a band model with phone() and starts MainActivity with start(). Where
 * needed it first seeds steps, sleep or heart rows in the database. It then taps, drags, sends
 * keys or system broadcasts, and reads back the visible fragment tags, page texts, chart datasets,
 * toasts and dialogs. Rows are seeded before start() when the first drawn page must show them. The
 * day-change test seeds them only after moving the clock, so they land on the new day. The moved
 * default time zone and the local update server are undone in finally blocks.
 */
package com.selmemex.smart_movement;

import static com.selmemex.smart_movement.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;

import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.UpdateServer;
import com.selmemex.smart_movement.view.LineValue;
import com.sun.net.httpserver.HttpServer;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The main screen: tabs, the chart drawer, share, the back key, day and locale changes, the update offer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void tabsSwitchThePageAndTheMeLabelOpensSettings() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		MainActivity main = start();
		// Only visible fragments are listed, so hidden tabs never appear and each check compares
		// against a one-element list; Home is the page right after start.
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		tap(main.findViewById(R.id.radio_heart));
		assertEquals(Arrays.asList("FRAGMENT_HEART"), shownTags(main));
		tap(main.findViewById(R.id.radio_sleep));
		assertEquals(Arrays.asList("FRAGMENT_SLEEP"), shownTags(main));
		tap(main.findViewById(R.id.radio_me));
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS"), shownTags(main));
		// The label is held across the steps below so its visibility can be compared on the Me tab
		// and again after returning to Home.
		View label = main.findViewById(R.id.text_me);
		assertEquals(View.VISIBLE, label.getVisibility());
		// The goal row replaces the settings list with a sub-page; tapping the Me label then leads
		// back to the list.
		tap(main.findViewById(R.id.layout_goal));
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS_GOAL"), shownTags(main));
		tap(label);
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS"), shownTags(main));
		tap(main.findViewById(R.id.radio_home));
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		// On Home the label is expected INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, label.getVisibility());
	}

	@Test
	public void heartTabOnlyForModelsWithHeart() {
		phone(DeviceHelper.TYPE_DEVICE_SH08);
		// For SH08 the heart tab button is expected GONE, while the SH09 phone in the other tests
		// shows it.
		assertEquals(View.GONE, start().findViewById(R.id.radio_heart).getVisibility());
	}

	@Test
	public void chartDrawerShowsTheWeekAndMonthAndClosingRefreshesThePage() throws Exception {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		// Steps today, 3 and 10 days ago, all at 8 o'clock, and heart readings today (70, 90) and
		// 2 days ago (60, 80), saved before start so the first pages read them.
		history(false, 0, 8, 3500);
		history(false, 3, 8, 7000);
		history(false, 10, 8, 14000);
		heart(0, 70, 90);
		heart(2, 60, 80);
		MainActivity main = start();
		SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slidingdrawer);
		ViewPager pager = pager(main, "FRAGMENT_HOME");
		// Dragging the pager 200 upward opens the chart drawer; shown() then draws frames so the
		// pending scroll runs before the checks.
		Ui.drag(pager, 0, -200);
		shown(pager);
		assertTrue(drawer.isOpened());
		// Averages divide by the whole span, empty days included, and drop the fraction. The week
		// gives (3500 + 7000) / 7 = 1500. The month gives (3500 + 7000 + 14000) / 30 = 816.67,
		// shown as 816. So the row from 10 days ago counts only in the month.
		assertEquals("Daily average: 1500", text(drawer, R.id.text_average_week));
		assertEquals("Daily average: 816", text(drawer, R.id.text_average_month));
		XYMultipleSeriesDataset week = chart(drawer.findViewById(R.id.layout_chart_week));
		assertEquals(2, week.getSeriesCount());
		// Point 6 of the week series is today, so index 3 is three days ago with its 7000 steps;
		// the month chart has one point per day, 30 in all.
		assertEquals(7, week.getSeriesAt(0).getItemCount());
		assertEquals(7000, week.getSeriesAt(0).getY(3), 0);
		assertEquals(30, chart(drawer.findViewById(R.id.layout_chart_month)).getSeriesAt(0).getItemCount());

		// a day back with the drawer open moves the charts; closing it redraws the page for that day
		tap(shown(pager).findViewById(R.id.button_date_left));
		// Moved a day back, the week covers 1 to 7 days ago: 7000 / 7 = 1000, today's 3500
		// dropping out.
		assertEquals("Daily average: 1000", text(drawer, R.id.text_average_week));
		tap(main.findViewById(R.id.image_chart_arrow));
		assertFalse(drawer.isOpened());
		// The redrawn page is yesterday's, which has no steps saved, so it reads 0.
		assertEquals("0", text(shown(pager), R.id.text_step));

		// on the heart tab: maximum, average and minimum per day; a touch shows the day's values
		tap(main.findViewById(R.id.radio_heart));
		pager = pager(main, "FRAGMENT_HEART");
		Ui.drag(pager, 0, -200);
		shown(pager);
		assertTrue(drawer.isOpened());
		XYMultipleSeriesDataset heart = chart(drawer.findViewById(R.id.layout_chart_week));
		// Today's point: series 0, 1 and 2 carry the maximum 90, the average 80 and the minimum 70
		// of the readings 70 and 90.
		assertEquals(Arrays.asList(90.0, 80.0, 70.0), Arrays.asList(heart.getSeriesAt(0).getY(6), heart.getSeriesAt(1).getY(6), heart.getSeriesAt(2).getY(6)));
		// the days' averages over the 7 and 30 days, days without readings counting 0
		assertEquals("Daily average: 21", text(drawer, R.id.text_average_week));
		// The day averages are 80 today and 70 two days ago: (80 + 70) / 7 = 21.4, shown as 21,
		// and 150 / 30 = 5.
		assertEquals("Daily average: 5", text(drawer, R.id.text_average_month));
		View chart = ((ViewGroup) drawer.findViewById(R.id.layout_chart_week)).getChildAt(0);
		// x lies one pixel past point 4 of the 7 points spread between the LEFT and RIGHT margins,
		// that is two days ago, whose readings 60 and 80 give max 80, average 70, min 60.
		float x = ChartHelper.LEFT + 4 * (chart.getWidth() - ChartHelper.LEFT - ChartHelper.RIGHT) / 6f + 1;
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 20, 0));
		LineValue readout = (LineValue) drawer.findViewById(R.id.linevalue);
		// The readout's texts are private fields of LineValue, read by reflection through
		// Screen.field.
		assertEquals(Arrays.asList("Max: 80", "Avg: 70", "Min: 60"), Arrays.asList(field(readout, LineValue.class, "max"),
				field(readout, LineValue.class, "average"), field(readout, LineValue.class, "min")));
		// lifted lower down: a swipe down closes the drawer
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 200, 0));
		// The finger went up 180 below where it came down; shown() draws frames before the
		// drawer's state is checked.
		shown(pager);
		assertFalse(drawer.isOpened());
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
		// Choosing Twitter starts the registered composer by class name with the image as
		// EXTRA_STREAM, and the dialog closes.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.twitter.android.composer.ComposerActivity", sent.getComponent().getClassName());
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(share.isShowing());

		tap(main.findViewById(R.id.radio_heart));
		tap(shown(pager(main, "FRAGMENT_HEART")).findViewById(R.id.image_share));
		// The heart tab opens a share dialog of its own, not the home tab's one again.
		assertTrue(ShadowDialog.getLatestDialog() != share && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// in Chinese the Chinese services too: WeChat is not on the phone
		RuntimeEnvironment.setQualifiers("zh-rCN");
		// After the qualifier change, the sleep tab's share dialog has a WeChat entry; no WeChat
		// app is registered, so the tap ends in the toast.
		tap(main.findViewById(R.id.radio_sleep));
		tap(shown(pager(main, "FRAGMENT_SLEEP")).findViewById(R.id.image_share));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_wechat_friend));
		assertEquals(main.getString(R.string.Dialog_No_WeChat), ShadowToast.getTextOfLatestToast());
	}

	/** The back key as the phone gives it: down to the activity, up to the window then in front. */
	private static void back(MainActivity main) {
		// The dialog on screen before the key is remembered so a dialog opened by ACTION_DOWN can
		// be told apart from an older one.
		Dialog before = ShadowDialog.getLatestDialog();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog opened by the down key sits in front, so the up key goes to it; otherwise the
		// activity gets both halves.
		if (dialog != null && dialog != before) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		AppHost.run(1);
	}

	@Test
	public void backKeyLeavesASubPageThenOffersToExit() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		MainActivity main = start();
		tap(main.findViewById(R.id.radio_me));
		tap(main.findViewById(R.id.layout_goal));
		// From the goal sub-page the back key returns to the settings list and opens no dialog.
		back(main);
		assertEquals(Arrays.asList("FRAGMENT_SETTINGS"), shownTags(main));
		assertNull(ShadowDialog.getLatestDialog());

		// On the settings list the back key offers the exit dialog; its background choice moves
		// the task back and leaves the activity running.
		back(main);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		tap(exit.findViewById(R.id.tv_background));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// A third back key brings the exit dialog up again, and its exit choice finishes the
		// activity.
		back(main);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
		assertTrue(main.isFinishing());
	}

	/**
	 * A day passes: the phone's zone is moved a day on (whole days, so that the app's formats,
	 * made in the zone it started with, keep reading the same hours).
	 */
	private static void nextDay() {
		TimeZone zone = TimeZone.getDefault();
		// The offset in effect now plus 24 × 3600000 ms, one day, becomes a fixed zone without
		// daylight saving, so the local date is one day ahead at the same hour.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 24 * 3600000, "next"));
	}

	@Test
	public void dayChangeRefreshesHomeAndSleepToTheNewDay() {
		// The default zone is JVM-wide state, so it is saved here and restored in finally for the
		// tests that follow.
		TimeZone zone = TimeZone.getDefault();
		try {
			phone(DeviceHelper.TYPE_DEVICE_SH09);
			// With the window 7 to 22, hour 1 of a day falls in the asleep part.
			sleepWindow(7, 22);
			MainActivity main = start();
			// Both tabs are visited before the clock moves, so the checks below read pages built
			// on the old day.
			tap(main.findViewById(R.id.radio_sleep));
			tap(main.findViewById(R.id.radio_home));

			// the clock passes midnight, the minute ticks
			nextDay();
			// Saved after nextDay, day(0, ...) is the new today: 6000 steps at 9 and one sleep
			// grade of 0 at 1 o'clock.
			history(false, 0, 9, 6000);
			history(true, 0, 1, 0x0000);
			// One minute tick is the only trigger; Home must show the new day's steps and Sleep
			// one deep hour from the grade row.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			assertEquals("6000", text(shown(pager(main, "FRAGMENT_HOME")), R.id.text_step));
			View sleep = shown(pager(main, "FRAGMENT_SLEEP"));
			assertEquals("1", text(sleep, R.id.text_deep_hour));
			assertEquals(View.VISIBLE, sleep.findViewById(R.id.text_date_time_edit).getVisibility());

			// and the next day's date change
			nextDay();
			// Two days on, the date-change broadcast alone must bring Home to 8000.
			history(false, 0, 9, 8000);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
			assertEquals("8000", text(shown(pager(main, "FRAGMENT_HOME")), R.id.text_step));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static void locale(String qualifiers) {
		// The resource qualifiers are set as a system locale switch would set them, then the
		// system's locale-change broadcast is sent.
		RuntimeEnvironment.setQualifiers(qualifiers);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		AppHost.run(1);
	}

	@Test
	public void systemLocaleChangeRelabelsTheAppWhenItFollowsTheSystem() {
		phone(DeviceHelper.TYPE_DEVICE_SH09);
		MainActivity main = start();
		// Home is kept to check later whether the locale change rebuilt it.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME");
		tap(main.findViewById(R.id.radio_sleep));
		// with a language of its own chosen, the app stays as it is
		LaguageHelper.setIsSystemLanguage(false);
		locale("zh-rCN");
		assertEquals(Arrays.asList("FRAGMENT_SLEEP"), shownTags(main));

		LaguageHelper.setIsSystemLanguage(true);
		locale("zh-rCN");
		// Following the system, the change resets the tabs to Home with its radio checked and a
		// newly built Home fragment.
		assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		assertTrue(home != main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME"));
		// the date in the Chinese form: week day, month, day
		Calendar today = CalendarHelper.getToday();
		// The expected date is built from CalendarHelper with the Chinese resources: week day, two
		// spaces, month, day number and the day string.
		assertEquals(CalendarHelper.getDayOfWeekStr(main, today.get(Calendar.DAY_OF_WEEK)) + "  "
				+ CalendarHelper.getMonthStr(main, today.get(Calendar.MONTH)) + today.get(Calendar.DATE) + main.getString(R.string.Movement_DAY),
				text(shown(pager(main, "FRAGMENT_HOME")), R.id.text_date));

		// back to English while on Home: Home is built anew
		home = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME");
		locale("en-rUS"); // the phone's own, which later tests find again
		assertEquals(Arrays.asList("FRAGMENT_HOME"), shownTags(main));
		assertTrue(home != main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME"));
		// In English the date no longer ends with the day string of the current resources.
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
		// The server is stopped in finally so port 18089 is free again for other tests.
		HttpServer server = UpdateServer.start(dir.getPath(), 18089);
		try {
			MainActivity main = start();
			// Waits for the app's permission request, which comes before any update offer.
			AppHost.until(() -> shadowOf(main).getLastRequestedPermission() != null);
			// the storage permission is asked first, and given
			assertEquals(8, shadowOf(main).getLastRequestedPermission().requestCode);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Robolectric's shadow does not answer permission requests, so the result is delivered
			// by hand with the same code 8 after granting.
			main.onRequestPermissionsResult(8, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					new int[] { PackageManager.PERMISSION_GRANTED });
			AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
			// The offer names the app and the server's version, two spaces apart.
			assertEquals(main.getString(R.string.app_name) + "  1.0.1", shadowOf(offer).getMessage().toString());
			// Accepting downloads the file and then starts an ACTION_VIEW install of it; the test
			// waits for that start.
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(AppHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			File file = new File(Global.PATH_APP, "android_Smart_Movement.apk");
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(file.getPath(), install.getData().getPath());
			// The file saved under Global.PATH_APP must match the server's bytes exactly.
			assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
		} finally {
			server.stop(0);
		}
	}
}
