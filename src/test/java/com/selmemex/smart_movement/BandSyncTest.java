/*
 * Robolectric tests of the app's link to the band: binding from the scan list, the sync run when
 * the band connects, reconnecting after a loss, data the band pushes, battery and unbinding. Each
 * test sets up a StandInBand before the app starts, filling its step and sleep tables, battery,
 * name or bound flag. It then drives the app with taps and AppHost.run and checks both sides. On
 * the band side, it counts recorded frames by title and reads the connection state. On the app
 * side, it reads shown texts and chart data and stored helper values. The private helpers at the
 * end find fragments by tag, send real touches, fake the app going to the background and read a
 * chart's dataset by reflection.
 */
package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.BloodData;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {
	@Test
	public void boundStartConnectsAndSyncsTheBandsHours() throws Exception {
		StandInBand band = new StandInBand();
		// the day 0:00 to 22:00, the night from 22:00: steps in three hours of today up to now
		// (fewer just after midnight), sleep late last night
		sleepWindow(0, 22);
		// last is capped at 21 to keep the steps inside the day window, which ends at 22:00. At
		// 15:40 the loop fills hours 13 to 15 with 1400, 1500 and 1600, so sum is 4500; at 0:10
		// only hour 0 gets 100.
		int last = Math.min(LocalTime.now().getHour(), 21), sum = 0;
		int[] steps = new int[24];
		for (int h = Math.max(0, last - 2); h <= last; h++) {
			steps[h] = 100 * (h + 1);
			sum += steps[h];
		}
		// Steps are keyed by today's ISO date, sleep by yesterday's, because the night counted
		// starts at 22:00 the day before.
		band.steps.put(LocalDate.now().toString(), steps);
		int[] sleep = new int[24];
		sleep[22] = 0x1111; // four deep quarters
		sleep[23] = 0x4444; // four light quarters
		band.sleep.put(LocalDate.now().minusDays(1).toString(), sleep);

		MainActivity main = Phone.startBound(band);
		assertTrue(band.isConnected());
		assertTrue(band.isNotifying());
		// One version request is written per sync; the count of 2 after the circle tap below
		// proves that a second sync ran.
		assertEquals(1, band.written(Global.title_get_version_code).size());
		assertEquals(2 * 4, band.written(Global.title_get_sleep).size()); // two days, four blocks of six hours
		assertEquals("Sync finished", ShadowToast.getTextOfLatestToast());

		View home = fragment(main, FragmentHelper.FRAGMENT_HOME);
		// The home step text is the day's total, the sum of the filled hours.
		assertEquals(String.valueOf(sum), text(home, R.id.text_step));
		XYSeries hourly = dataset((ViewGroup) home.findViewById(R.id.layout_chart_day)).getSeriesAt(0);
		// The chart's first series is indexed by hour, so its Y at index last is that hour's
		// steps.
		assertEquals(steps[last], hourly.getY(last), 0);

		// more steps on the band: a tap on the circle (once the first-time guide over it is tapped away) syncs again
		steps[last] += 1000;
		// The guide is tapped away first because tap() sends real touches to the root view, and
		// these reach whatever lies on top at that point. The circle would not get the touch while
		// the guide covers it.
		tap(main.findViewById(R.id.iv_main_guide));
		AppHost.run(1);
		tap(home.findViewById(R.id.layout_circle));
		AppHost.run(5);
		assertEquals(2, band.written(Global.title_get_version_code).size());
		assertEquals(String.valueOf(sum + 1000), text(home, R.id.text_step));

		main.findViewById(R.id.radio_sleep).performClick();
		AppHost.run(1);
		View sleepPage = fragment(main, FragmentHelper.FRAGMENT_SLEEP);
		// 0x1111 and 0x4444 are four quarters each, so deep and light sleep each add up to one
		// hour.
		assertEquals("1", text(sleepPage, R.id.text_deep_hour));
		assertEquals("1", text(sleepPage, R.id.text_light_hour));
	}

	@Test
	public void firstStartScansAndBindsTheBandTapped() {
		StandInBand band = new StandInBand().install();
		SplashHelper.setNewStartApp(false);
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.run(2); // the scan page asks to scan after 200 ms of its own timer; the app asks for location
		// AppHost.allow grants the location request the app made, after which the scan lists the
		// band.
		AppHost.allow(main);
		AppHost.run(2);
		ListView list = (ListView) fragment(main, FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509).findViewById(R.id.list_device);
		assertTrue(AppHost.texts(list).contains("SH09"));

		// Tapping the row at position 1 binds the band, which must then be stored as bound,
		// connected and synced.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppHost.run(10);
		assertEquals(band.address, DeviceHelper.getBoundDeviceAddress());
		assertTrue(band.isConnected());
		// One 0x30 frame is written per connection; the reconnect in the next test raises the
		// count to 2.
		assertEquals(1, band.written(0x30).size());
		assertEquals("Sync finished", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		// After binding, the bound row reads Bound_UNLOCK, where a forgotten band shows
		// Bound_Search.
		assertEquals(main.getString(R.string.Bound_UNLOCK), text(fragment(main, FragmentHelper.FRAGMENT_SETTINGS), R.id.text_bound));
	}

	@Test
	public void lostBandIsScannedForAgainInTheBackgroundOnlyWithBackgroundScanOn() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		// In the foreground, a dropped link comes back with no setting needed: the band is
		// connected again and has a second 0x30 frame.
		band.disconnect();
		AppHost.run(3);
		assertTrue(band.isConnected());
		assertEquals(2, band.written(0x30).size());

		// In the background with background scan off, the same loss is left alone.
		inBackground(main, true);
		band.disconnect();
		AppHost.run(3);
		assertFalse(band.isConnected());

		// With background scan turned on, returning to the foreground reconnects the band lost
		// while away.
		RemindHelper.setBackgroundScan(true);
		inBackground(main, false);
		AppHost.run(3);
		assertTrue(band.isConnected());
		// With the setting on, a loss in the background is now recovered there as well.
		inBackground(main, true);
		band.disconnect();
		AppHost.run(3);
		assertTrue(band.isConnected());
	}

	@Test
	public void bandsPushesAreSavedAndShown() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		// The pushed hour count shows on Home as 1234 with no sync run.
		band.pushCurrentHourSteps(1234);
		AppHost.run(2);
		assertEquals("1234", text(fragment(main, FragmentHelper.FRAGMENT_HOME), R.id.text_step));

		// The pushed reading is stored and must appear in the newest day's group as
		// systolic/diastolic followed by mmhg.
		band.pushBloodPressure(121, 79);
		AppHost.run(1);
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		fragment(main, FragmentHelper.FRAGMENT_SETTINGS).findViewById(R.id.layout_blood).performClick();
		AppHost.run(2);
		ExpandableListView list = (ExpandableListView) fragment(main, "FRAGMENT_SETTINGS_BLOOD").findViewById(R.id.elv_blood_group);
		// group 0 is the calibration form, then one group a day, the latest first
		assertEquals("121/79mmhg", ((BloodData) list.getExpandableListAdapter().getChild(1, 0)).getBlood_data());
	}

	@Test
	public void batteryTheBandReportedShowsInSettingsAndTheBatteryScreen() {
		StandInBand band = new StandInBand();
		// The battery level the band reports shows as "60 %" both on the settings row and on the
		// battery screen.
		band.battery = 60;
		MainActivity main = Phone.startBound(band);
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		View settings = fragment(main, FragmentHelper.FRAGMENT_SETTINGS);
		assertEquals("60 %", text(settings, R.id.text_battery));
		settings.findViewById(R.id.layout_battery).performClick();
		AppHost.run(1);
		assertEquals("60 %", text(fragment(main, "FRAGMENT_SETTINGS_BATTERY"), R.id.text_battery));
	}

	@Test
	public void unbindInSettingsSendsTheUnbindFrameAndForgetsTheBand() {
		StandInBand band = new StandInBand();
		// This band is an SH08 model that already counts itself bound, and the phone is bound to
		// it as that model type.
		band.name = DeviceHelper.DEVICE_SH08;
		band.bound = true;
		MainActivity main = Phone.startBound(band, DeviceHelper.TYPE_DEVICE_SH08);
		assertTrue(band.isConnected());
		unbind(main);
		// For this model, unbinding sends one title_set_lost_mode frame, and the band clears its
		// bound flag.
		assertEquals(1, band.written(Global.title_set_lost_mode).size());
		assertFalse(band.bound);
		assertForgotten(main, band);
	}

	@Test
	public void unbindOfA0509ModelIsLocal() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		unbind(main);
		// A 0509 model gets no frame: it is forgotten by the app alone.
		assertEquals(0, band.written(Global.title_set_lost_mode).size());
		assertForgotten(main, band);

		// back in Settings, the bound row of an unbound phone opens the scan list
		fragment(main, FragmentHelper.FRAGMENT_SETTINGS_BOUND).findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		fragment(main, FragmentHelper.FRAGMENT_SETTINGS).findViewById(R.id.layout_bound).performClick();
		AppHost.run(6); // the page starts its scan after 200 ms of its own timer
		ListView list = (ListView) fragment(main, FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509).findViewById(R.id.list_device);
		assertTrue(AppHost.texts(list).contains("SH09"));
	}

	/** A finger's tap in the window, where the view is. */
	private static void tap(View view) {
		// Finds the view's centre in window coordinates and sends DOWN, then UP 50 ms later, to
		// the root view. The window's hit testing picks the target, unlike performClick, which
		// calls the view directly.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The user leaves the app (home key) or comes back to it. */
	private static void inBackground(MainActivity main, boolean background) {
		// Reports this process to the shadowed ActivityManager as cached (background) or
		// foreground. Any check of the running app processes then agrees with the onStop or
		// onStart called below.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), Process.myPid(), null);
		process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		if (background) {
			// The lifecycle call comes after the process list is set, so code running in onStop or
			// onStart already sees the new importance.
			InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		} else {
			InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		}
	}

	/** Me > bound row > unbind, confirmed. */
	private static void unbind(MainActivity main) {
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		fragment(main, FragmentHelper.FRAGMENT_SETTINGS).findViewById(R.id.layout_bound).performClick();
		AppHost.run(1);
		fragment(main, FragmentHelper.FRAGMENT_SETTINGS_BOUND).findViewById(R.id.text_device_unbound).performClick();
		// Confirms the dialog the unbind view opened by pressing its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(2);
	}

	private static void assertForgotten(MainActivity main, StandInBand band) {
		// A forgotten band leaves no bound address, the watch version back at "--", the battery at
		// -1, the link closed, and the bound page offering Bound_Search.
		assertNull(DeviceHelper.getBoundDeviceAddress());
		assertEquals("--", VersionHelper.getVersionWatch());
		assertEquals(-1, DeviceHelper.getBatteryLevel());
		assertFalse(band.isConnected());
		assertEquals(main.getString(R.string.Bound_Search), text(fragment(main, FragmentHelper.FRAGMENT_SETTINGS_BOUND), R.id.text_device_unbound));
	}

	/** The sleep window saved (as the guide does) for the band model Phone binds. */
	private static void sleepWindow(int begin, int end) {
		// Saves SH09 as the default model, then a window dated yesterday whose begin and end hours
		// bound the day. With sleepWindow(0, 22), 0:00 to 22:00 is day and the rest is night.
		DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH09);
		DayTime window = new DayTime();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		window.setDate(yesterday);
		window.setHourBegin(begin);
		window.setHourEnd(end);
		SleepHelper.setLastDayTime(window);
	}

	private static View fragment(MainActivity main, String tag) {
		// If no fragment has the tag, this throws NullPointerException, which fails the test at
		// that point.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static XYMultipleSeriesDataset dataset(ViewGroup chart) throws Exception {
		// Reads GraphicalView's private dataset field by reflection. The chart layout's first
		// child must be the GraphicalView, or the field read fails.
		Field field = GraphicalView.class.getDeclaredField("dataset");
		field.setAccessible(true);
		return (XYMultipleSeriesDataset) field.get(chart.getChildAt(0));
	}
}
