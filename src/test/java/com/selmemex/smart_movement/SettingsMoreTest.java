/*
 * Exercises the settings sub-pages and the model picker against a bound StandInBand and, for
 * version checks, a local update server. Most tests start from Phone.startBound and open a page
 * from the Me tab with open(). They act through performClick, and read results from fragment
 * visibility, toasts, dialogs, saved helper settings and the frames written to the band.
 * AppHost.run follows most actions, and AppHost.until waits on a condition; appears() and
 * allowStorage() build on it for messages and the storage permission request. Servers are stopped
 * in finally blocks so their fixed port is free again.
 */
package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.splash.GuideActivity;
import com.selmemex.smart_movement.splash.TypeActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;
import com.selmemex.smart_movement.stubs.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {
	/**
	 * A fresh folder per test holds the version files the update server serves.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Opens the Me tab and taps the row; returns the view of the page the row opened. */
	private static View open(MainActivity main, int row, String tag) {
		// performClick calls the click listeners directly, without the touch dispatch Screen.tap
		// uses.
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		// The row is looked up inside the settings fragment's view, not the whole activity.
		page(main, "FRAGMENT_SETTINGS").findViewById(row).performClick();
		AppHost.run(1);
		return page(main, tag);
	}

	private static View page(MainActivity main, String tag) {
		// Throws a NullPointerException when no fragment has the tag.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static boolean shown(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// False for a missing fragment as well as a hidden one, so a removed page counts as not
		// shown.
		return f != null && f.isVisible();
	}


	/** The text shows, in a toast or in the dialog on screen. */
	private static boolean appears(String text) {
		// Either source counts; dialog text counts only while that dialog is showing.
		return AppHost.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return ShadowToast.showedToast(text)
					|| dialog != null && dialog.isShowing() && AppHost.texts(dialog.getWindow().getDecorView()).contains(text);
		});
	}

	/** The user allows the storage the app asks for once the server has answered. */
	private static void allowStorage(MainActivity main) {
		assertTrue(AppHost.until(() -> shadowOf(main).getLastRequestedPermission() != null));
		// The request code is taken from the shadow, so the result passed back matches whatever
		// code the app used.
		PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
	}

	private static String font(Typeface face) {
		// Robolectric's legacy typeface shadow records the family name the face was made from,
		// here an asset path.
		return ((ShadowLegacyTypeface) Shadow.extract(face)).getFontDescription().getFamilyName();
	}

	@Test
	public void bloodPressureListsTheReadingsByDateAndCalibrates() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		// A reading pushed by the band before the page opens; group 1 of the list shows it under
		// today's date in FormatHelper's format.
		band.pushBloodPressure(118, 76);
		AppHost.run(1);
		ExpandableListView list = (ExpandableListView) open(main, R.id.layout_blood, "FRAGMENT_SETTINGS_BLOOD").findViewById(R.id.elv_blood_group);
		AppHost.run(1);
		// Group 1 is expanded and selected so its rows are laid out and their texts can be read.
		list.expandGroup(1);
		list.setSelectedGroup(1);
		AppHost.run(1);
		List<String> texts = AppHost.texts(list);
		assertTrue(texts.contains(FormatHelper.sdf_dd_MM_yyyy.format(new Date())));
		assertTrue(texts.contains("118/76mmhg"));

		// Group 0 holds the calibration form.
		list.setSelectedGroup(0);
		AppHost.run(1);
		((EditText) list.findViewById(R.id.et_systolic)).setText("130");
		((EditText) list.findViewById(R.id.et_diastolic)).setText("85");
		list.findViewById(R.id.bt_save).performClick();
		AppHost.run(1);
		// The first frame written with title 0x57 carries systolic in byte 1 and diastolic in byte
		// 2. & 0xFF reads each byte unsigned, which matters for 130, stored as the signed byte
		// -126.
		byte[] sent = band.written(0x57).get(0);
		assertEquals(130, sent[1] & 0xFF);
		assertEquals(85, sent[2] & 0xFF);
		assertEquals(main.getString(R.string.Bp_Start_Calibration), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(main, "FRAGMENT_SETTINGS"));
		// After saving, the page closes back to the settings list and the systolic value is
		// remembered as text.
		assertEquals("130", DeviceHelper.getLastSystolicData());
	}

	@Test
	public void bloodPressureFormCapsValuesAndRefusesEmptyOnes() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		View list = open(main, R.id.layout_blood, "FRAGMENT_SETTINGS_BLOOD").findViewById(R.id.elv_blood_group);
		AppHost.run(1);
		EditText systolic = (EditText) list.findViewById(R.id.et_systolic);
		// The field rewrites what is typed: the test expects 300 to turn into 255 and 1205 into
		// 205.
		systolic.setText("300");
		assertEquals("255", systolic.getText().toString());
		systolic.setText("1205");
		assertEquals("205", systolic.getText().toString());
		((EditText) list.findViewById(R.id.et_diastolic)).setText("");
		// With diastolic empty the button is expected not clickable. performClick still reaches
		// its listener, which only shows the Blood_Noty message and writes no 0x57 frame.
		assertFalse(list.findViewById(R.id.bt_save).isClickable());
		list.findViewById(R.id.bt_save).performClick();
		assertTrue(appears(main.getString(R.string.Blood_Noty)));
		assertTrue(band.written(0x57).isEmpty());
	}

	/** The lost-mode frames the band was sent: 0x0F [3, mode]. */
	private static List<byte[]> lostMode(StandInBand band) {
		// Frames are kept only when byte 1 is 3; byte 2 then holds the mode.
		return band.written(Global.title_set_lost_mode).stream().filter(w -> w[1] == 3).collect(Collectors.toList());
	}

	@Test
	public void lostModeAlertsWhenTheBandGoesOutOfReachAsItsSwitchesSay() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
		// Two rounds: the first finds both switches off and turns them on, the second finds them
		// on and turns them off. Each round is saved and checked against HeartHelper's flags.
		for (boolean on : new boolean[] {true, false}) {
			View page = open(main, R.id.layout_lost_mode, "FRAGMENT_SETTINGS_LOST_MODE");
			assertEquals(!on, ((ToggleButton) page.findViewById(R.id.button_bound_mode)).isChecked());
			assertEquals(!on, ((ToggleButton) page.findViewById(R.id.button_phone_mode)).isChecked());
			page.findViewById(R.id.button_bound_mode).performClick();
			page.findViewById(R.id.button_phone_mode).performClick();
			page.findViewById(R.id.text_save).performClick();
			AppHost.run(1);
			assertTrue(shown(main, "FRAGMENT_SETTINGS"));
			assertEquals(on, HeartHelper.getIsBoundModeOn());
			assertEquals(on, HeartHelper.getIsPhoneModeOn());
			if (on) {
				// the band out of reach: the phone vibrates and the band gets its lost frame; back near, the vibration stops
				band.rssi = -100;
				assertTrue(AppHost.until(vibrator::isVibrating));
				// The first lost-mode frame written carries mode 1.
				assertEquals(1, lostMode(band).get(0)[2]);
				band.rssi = -60;
				assertTrue(AppHost.until(() -> !vibrator.isVibrating()));
				band.rssi = -100;
				assertTrue(AppHost.until(vibrator::isVibrating));
			}
		}
		// turned off: the band is told to stop its alert, the phone stops vibrating, and a weak signal starts none
		assertEquals(0, lostMode(band).get(lostMode(band).size() - 1)[2]);
		assertFalse(vibrator.isVibrating());
		// The signal was left at -100, yet six more AppHost steps start no vibration.
		AppHost.run(6);
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void lostModePageIsResumedOnTheMeTabAndClosedByTheMeTitle() {
		MainActivity main = Phone.startBound(new StandInBand());
		// Leaving for Home keeps the lost-mode page as the Me tab's page, so returning shows it
		// instead of the list.
		open(main, R.id.layout_lost_mode, "FRAGMENT_SETTINGS_LOST_MODE");
		main.findViewById(R.id.radio_home).performClick();
		AppHost.run(1);
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		assertTrue(shown(main, "FRAGMENT_SETTINGS_LOST_MODE"));
		assertFalse(shown(main, "FRAGMENT_SETTINGS"));
		// The Me title removes the sub-page entirely and shows the list again.
		main.findViewById(R.id.text_me).performClick();
		AppHost.run(1);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE"));
		assertTrue(shown(main, "FRAGMENT_SETTINGS"));
	}

	@Test
	public void languageRelabelsTheAppAndFollowsTheSystemBack() {
		MainActivity main = Phone.startBound(new StandInBand());
		View page = open(main, R.id.layout_language, "FRAGMENT_SETTINGS_LANGUAGE");
		((ToggleButton) page.findViewById(R.id.button_switch)).setChecked(false);
		page.findViewById(R.id.radio_0).performClick();
		page.findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals("我", ((TextView) main.findViewById(R.id.radio_me)).getText().toString());
		assertTrue(AppHost.texts(page(main, "FRAGMENT_SETTINGS")).contains("目标"));
		// type 0 keeps the font of the phone's own locale (English)
		assertEquals("fonts/AGaramondPro-Regular.otf", font(MyApp.getIntance().face));

		// With the switch back on, the app follows the phone's English again and keeps the same
		// font.
		page = open(main, R.id.layout_language, "FRAGMENT_SETTINGS_LANGUAGE");
		((ToggleButton) page.findViewById(R.id.button_switch)).setChecked(true);
		page.findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals("Me", ((TextView) main.findViewById(R.id.radio_me)).getText().toString());
		assertTrue(AppHost.texts(page(main, "FRAGMENT_SETTINGS")).contains("Goal"));
		assertEquals("fonts/AGaramondPro-Regular.otf", font(MyApp.getIntance().face));
	}

	/** The update server stand-in with the app's and the SH09 NX firmware's versions. */
	private HttpServer server(String app, String firmware) throws Exception {
		// Each version file holds one line: versions/16.txt for the app and versions/51.txt for
		// the firmware.
		File dir = tmp.newFolder();
		new File(dir, "versions").mkdirs();
		Files.write(new File(dir, "versions/16.txt").toPath(), app.getBytes());
		Files.write(new File(dir, "versions/51.txt").toPath(), firmware.getBytes());
		return UpdateServer.start(dir.getPath(), 18089);
	}

	@Test
	public void aboutShowsVersionsAndOffersTheNewerApp() throws Exception {
		// The page shows 1.0.0 and the same firmware string the server holds, so only the app has
		// a newer version, 9.0.0.
		HttpServer server = server("9.0.0", "20170801.SH09.1.NX");
		try {
			MainActivity main = Phone.startBound(new StandInBand());
			View page = open(main, R.id.layout_about, "FRAGMENT_SETTINGS_ABOUT");
			assertTrue(AppHost.texts(page).containsAll(Arrays.asList("1.0.0", "20170801.SH09.1.NX")));
			ToggleButton auto = (ToggleButton) page.findViewById(R.id.button_switch);
			// Auto check starts off; one click turns it on and saves it.
			assertFalse(auto.isChecked());
			auto.performClick();
			assertTrue(VersionHelper.getAutoCheckVersion());

			// The watch check finds the same firmware and shows the latest-version message.
			page.findViewById(R.id.layout_check_version_watch).performClick();
			assertTrue(appears(main.getString(R.string.About_Is_already_the_latest_version)));

			// The app check offers 9.0.0 only after the storage permission is allowed.
			page.findViewById(R.id.layout_check_version).performClick();
			allowStorage(main);
			assertTrue(appears(main.getString(R.string.app_name) + "  9.0.0"));
			ShadowDialog.getLatestDialog().dismiss();

			page.findViewById(R.id.button_back).performClick();
			AppHost.run(1);
			assertTrue(shown(main, "FRAGMENT_SETTINGS"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aboutSaysTheAppIsLatestOffersNewerFirmwareAndReportsAFailedCheck() throws Exception {
		// The versions are the other way round: the app is at 1.0.0, and the server's firmware is
		// newer than the band's.
		HttpServer server = server("1.0.0", "20180301.SH09.2.NX");
		MainActivity main = Phone.startBound(new StandInBand());
		View page = open(main, R.id.layout_about, "FRAGMENT_SETTINGS_ABOUT");
		try {
			page.findViewById(R.id.layout_check_version).performClick();
			assertTrue(appears(main.getString(R.string.About_Is_already_the_latest_version)));
			page.findViewById(R.id.layout_check_version_watch).performClick();
			allowStorage(main);
			assertTrue(appears("20180301.SH09.2.NX"));
			ShadowDialog.getLatestDialog().dismiss();
		} finally {
			server.stop(0);
		}
		// the server can't be reached
		page.findViewById(R.id.layout_check_version).performClick();
		// After server.stop the app check fails and reports About_Check_fail.
		assertTrue(appears(main.getString(R.string.About_Check_fail)));
	}

	@Test
	public void boundShowsTheBandsId() {
		MainActivity main = Phone.startBound(new StandInBand());
		View page = open(main, R.id.layout_bound, "FRAGMENT_SETTINGS_BOUND");
		// The bound page shows the lock label followed by the band's id.
		assertTrue(AppHost.texts(page).contains(main.getString(R.string.Bound_Lock) + " 090000EE"));
		page.findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		assertTrue(shown(main, "FRAGMENT_SETTINGS"));
	}

	@Test
	public void bindHelpOpensFromTheScanPageAndGoesBack() {
		// Same setup as Phone.startBound but with no band address saved, so the bound row opens
		// the scan page for this model.
		SplashHelper.setNewStartApp(false);
		DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH09);
		SplashHelper.setNewStartDevice(false);
		MainActivity main = (MainActivity) AppHost.launch();
		// The help button puts the help page over the scan page and hides it; the help page's back
		// removes it again.
		open(main, R.id.layout_bound, "FRAGMENT_SETTINGS_BOUND_SCAN_0509").findViewById(R.id.button_help).performClick();
		AppHost.run(1);
		assertTrue(shown(main, "FRAGMENT_SETTINGS_BOUND_HELP"));
		assertFalse(shown(main, "FRAGMENT_SETTINGS_BOUND_SCAN_0509"));
		page(main, "FRAGMENT_SETTINGS_BOUND_HELP").findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_BOUND_HELP"));
		assertTrue(shown(main, "FRAGMENT_SETTINGS_BOUND_SCAN_0509"));
	}

	@Test
	public void typePickerSavesTheModelAndGoesOnToTheGuide() {
		// TypeActivity is built on its own; layout_device_1 saves SH05, and the activity it starts
		// is the guide.
		Activity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
		type.findViewById(R.id.layout_device_1).performClick();
		assertEquals(DeviceHelper.TYPE_DEVICE_SH05, DeviceHelper.getDefaultDevice());
		assertTrue(AppHost.follow(type) instanceof GuideActivity);
	}

	@Test
	public void typePickerClosesARunningMainAndOpensItAgain() throws Exception {
		MainActivity main = Phone.startBound(new StandInBand());
		// A running task whose base is this MainActivity is set on the shadow ActivityManager, so
		// the picker finds the app running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Activity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
		// layout_device_4 saves SH09 and finishes the running main.
		type.findViewById(R.id.layout_device_4).performClick();
		AppHost.run(1);
		assertTrue(main.isFinishing());
		// the phone destroys the finished activity
		Method destroy = Activity.class.getDeclaredMethod("performDestroy");
		destroy.setAccessible(true);
		destroy.invoke(main);
		// Only after the old main is destroyed is the picker's started activity taken; it must be
		// a new MainActivity.
		Activity next = AppHost.follow(type);
		assertTrue(next instanceof MainActivity && next != main);
		assertEquals(DeviceHelper.TYPE_DEVICE_SH09, DeviceHelper.getDefaultDevice());
	}
}
