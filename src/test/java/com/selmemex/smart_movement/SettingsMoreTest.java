package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Opens the Me tab and taps the row; returns the page the row opened. */
	private static Fragment open(MainActivity main, int row, String tag) {
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		settings(main).getView().findViewById(row).performClick();
		AppHost.run(1);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static Fragment settings(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS");
	}

	private static boolean shown(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}

	private static String font(Typeface face) {
		return ((ShadowLegacyTypeface) Shadow.extract(face)).getFontDescription().getFamilyName();
	}

	@Test
	public void bloodPressureCalibratesAndListsTheReadingsByDate() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		band.pushBloodPressure(118, 76);
		AppHost.run(1);
		Fragment page = open(main, R.id.layout_blood, "FRAGMENT_SETTINGS_BLOOD");
		AppHost.run(1);
		ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.elv_blood_group);
		list.expandGroup(1);
		AppHost.run(1);
		List<String> texts = AppHost.texts(list);
		assertTrue(texts.contains(FormatHelper.sdf_dd_MM_yyyy.format(new Date())));
		assertTrue(texts.contains("118/76mmhg"));

		((EditText) list.findViewById(R.id.et_systolic)).setText("130");
		((EditText) list.findViewById(R.id.et_diastolic)).setText("85");
		list.findViewById(R.id.bt_save).performClick();
		AppHost.run(1);
		byte[] sent = band.written(0x57).get(0);
		assertEquals(130, sent[1] & 0xFF);
		assertEquals(85, sent[2] & 0xFF);
		assertEquals(main.getString(R.string.Bp_Start_Calibration), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(main, "FRAGMENT_SETTINGS"));
		assertEquals("130", DeviceHelper.getLastSystolicData());
	}

	@Test
	public void bloodPressureFormCapsValuesAndRefusesEmptyOnes() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		Fragment page = open(main, R.id.layout_blood, "FRAGMENT_SETTINGS_BLOOD");
		AppHost.run(1);
		View list = page.getView().findViewById(R.id.elv_blood_group);
		EditText systolic = (EditText) list.findViewById(R.id.et_systolic);
		EditText diastolic = (EditText) list.findViewById(R.id.et_diastolic);
		systolic.setText("300");
		assertEquals("255", systolic.getText().toString());
		systolic.setText("1205");
		assertEquals("205", systolic.getText().toString());
		diastolic.setText("");
		assertFalse(list.findViewById(R.id.bt_save).isClickable());
		list.findViewById(R.id.bt_save).performClick();
		AppHost.run(1);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.Blood_Noty)));
		assertTrue(band.written(0x57).isEmpty());
	}

	/** The lost-mode frames the band was sent: 0x0F [3, mode]. */
	private static List<byte[]> lostMode(StandInBand band) {
		List<byte[]> lost = new ArrayList<>();
		for (byte[] w : band.written(Global.title_set_lost_mode)) {
			if (w[1] == 3) {
				lost.add(w);
			}
		}
		return lost;
	}

	@Test
	public void lostModeSavesItsSwitchesAndMainStopsTheAlertsTurnedOff() {
		StandInBand band = new StandInBand();
		MainActivity main = Phone.startBound(band);
		View page = open(main, R.id.layout_lost_mode, "FRAGMENT_SETTINGS_LOST_MODE").getView();
		page.findViewById(R.id.button_bound_mode).performClick();
		page.findViewById(R.id.button_phone_mode).performClick();
		page.findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertTrue(shown(main, "FRAGMENT_SETTINGS"));
		assertTrue(HeartHelper.getIsBoundModeOn() && HeartHelper.getIsPhoneModeOn());
		assertTrue(lostMode(band).isEmpty());

		page = open(main, R.id.layout_lost_mode, "FRAGMENT_SETTINGS_LOST_MODE").getView();
		assertTrue(((ToggleButton) page.findViewById(R.id.button_bound_mode)).isChecked());
		assertTrue(((ToggleButton) page.findViewById(R.id.button_phone_mode)).isChecked());
		page.findViewById(R.id.button_bound_mode).performClick();
		page.findViewById(R.id.button_phone_mode).performClick();
		page.findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertFalse(HeartHelper.getIsBoundModeOn() || HeartHelper.getIsPhoneModeOn());
		assertEquals(1, lostMode(band).size());
		assertEquals(0, lostMode(band).get(0)[2]);
		assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
	}

	@Test
	public void lostModePageIsResumedOnTheMeTabAndClosedByTheMeTitle() {
		MainActivity main = Phone.startBound(new StandInBand());
		open(main, R.id.layout_lost_mode, "FRAGMENT_SETTINGS_LOST_MODE");
		main.findViewById(R.id.radio_home).performClick();
		AppHost.run(1);
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		assertTrue(shown(main, "FRAGMENT_SETTINGS_LOST_MODE"));
		assertFalse(shown(main, "FRAGMENT_SETTINGS"));
		main.findViewById(R.id.text_me).performClick();
		AppHost.run(1);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE"));
		assertTrue(shown(main, "FRAGMENT_SETTINGS"));
	}

	@Test
	public void languageRelabelsTheAppAndFollowsTheSystemBack() {
		MainActivity main = Phone.startBound(new StandInBand());
		Fragment page = open(main, R.id.layout_language, "FRAGMENT_SETTINGS_LANGUAGE");
		((ToggleButton) page.getView().findViewById(R.id.button_switch)).setChecked(false);
		page.getView().findViewById(R.id.radio_0).performClick();
		page.getView().findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals("我", ((TextView) main.findViewById(R.id.radio_me)).getText().toString());
		assertTrue(AppHost.texts(settings(main).getView()).contains("语言"));
		assertEquals("fonts/FZLTHEL_TC.TTF", font(MyApp.getIntance().face));

		page = open(main, R.id.layout_language, "FRAGMENT_SETTINGS_LANGUAGE");
		((ToggleButton) page.getView().findViewById(R.id.button_switch)).setChecked(true);
		page.getView().findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals("Me", ((TextView) main.findViewById(R.id.radio_me)).getText().toString());
		assertTrue(AppHost.texts(settings(main).getView()).contains("Language"));
		assertEquals("fonts/AGaramondPro-Regular.otf", font(MyApp.getIntance().face));
	}

	private File server(String app, String firmware) throws Exception {
		File dir = tmp.newFolder();
		new File(dir, "versions").mkdirs();
		new File(dir, "download").mkdirs();
		if (app != null) {
			Files.write(new File(dir, "versions/16.txt").toPath(), app.getBytes());
		}
		Files.write(new File(dir, "versions/51.txt").toPath(), firmware.getBytes());
		Files.write(new File(dir, "download/android_Smart_Movement.apk").toPath(), new byte[] {1, 2, 3});
		return dir;
	}

	@Test
	public void aboutShowsVersionsAndOffersTheNewerApp() throws Exception {
		HttpServer server = UpdateServer.start(server("9.0.0", "20170801.SH09.1.NX").getPath(), 18089);
		try {
			MainActivity main = Phone.startBound(new StandInBand());
			Fragment page = open(main, R.id.layout_about, "FRAGMENT_SETTINGS_ABOUT");
			View v = page.getView();
			List<String> texts = AppHost.texts(v);
			assertTrue(texts.contains("1.0.0"));
			assertTrue(texts.contains("20170801.SH09.1.NX"));
			ToggleButton auto = (ToggleButton) v.findViewById(R.id.button_switch);
			assertFalse(auto.isChecked());
			auto.performClick();
			assertTrue(VersionHelper.getAutoCheckVersion());

			v.findViewById(R.id.layout_check_version_watch).performClick();
			AppHost.run(2);
			assertEquals(main.getString(R.string.About_Is_already_the_latest_version), ShadowToast.getTextOfLatestToast());

			v.findViewById(R.id.layout_check_version).performClick();
			AppHost.run(2);
			AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains(main.getString(R.string.app_name) + "  9.0.0"));
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.run(2);
			assertTrue(new File(Global.PATH_APP, "android_Smart_Movement.apk").isFile());

			v.findViewById(R.id.button_back).performClick();
			AppHost.run(1);
			assertTrue(shown(main, "FRAGMENT_SETTINGS"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aboutSaysTheAppIsLatestOffersNewerFirmwareAndReportsAFailedCheck() throws Exception {
		HttpServer server = UpdateServer.start(server("1.0.0", "20180301.SH09.2.NX").getPath(), 18089);
		try {
			MainActivity main = Phone.startBound(new StandInBand());
			View v = open(main, R.id.layout_about, "FRAGMENT_SETTINGS_ABOUT").getView();
			v.findViewById(R.id.layout_check_version).performClick();
			AppHost.run(2);
			assertEquals(main.getString(R.string.About_Is_already_the_latest_version), ShadowToast.getTextOfLatestToast());
			v.findViewById(R.id.layout_check_version_watch).performClick();
			AppHost.run(2);
			assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("20180301.SH09.2.NX"));
		} finally {
			server.stop(0);
		}
		HttpServer empty = UpdateServer.start(server(null, "").getPath(), 18089);
		try {
			MainActivity main = (MainActivity) AppHost.launch();
			View v = open(main, R.id.layout_about, "FRAGMENT_SETTINGS_ABOUT").getView();
			v.findViewById(R.id.layout_check_version).performClick();
			AppHost.run(2);
			assertEquals(main.getString(R.string.About_Check_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void boundShowsTheBandsId() {
		MainActivity main = Phone.startBound(new StandInBand());
		Fragment page = open(main, R.id.layout_bound, "FRAGMENT_SETTINGS_BOUND");
		assertTrue(AppHost.texts(page.getView()).contains(main.getString(R.string.Bound_Lock) + " 090000EE"));
		page.getView().findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		assertTrue(shown(main, "FRAGMENT_SETTINGS"));
	}

	@Test
	public void bindHelpOpensFromTheScanPageAndGoesBack() {
		SplashHelper.setNewStartApp(false);
		DeviceHelper.saveDefaultDevice(DeviceHelper.TYPE_DEVICE_SH09);
		SplashHelper.setNewStartDevice(false);
		MainActivity main = (MainActivity) AppHost.launch();
		Fragment scan = open(main, R.id.layout_bound, "FRAGMENT_SETTINGS_BOUND_SCAN_0509");
		scan.getView().findViewById(R.id.button_help).performClick();
		AppHost.run(1);
		assertTrue(shown(main, "FRAGMENT_SETTINGS_BOUND_HELP"));
		assertFalse(scan.isVisible());
		main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_BOUND_HELP").getView().findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_BOUND_HELP"));
		assertTrue(scan.isVisible());
	}

	@Test
	public void typePickerSavesTheModelAndGoesOnToTheGuide() {
		Activity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
		type.findViewById(R.id.layout_device_1).performClick();
		assertEquals(DeviceHelper.TYPE_DEVICE_SH05, DeviceHelper.getDefaultDevice());
		assertTrue(AppHost.follow(type) instanceof GuideActivity);
	}

	@Test
	public void typePickerClosesARunningMainAndOpensItAgain() throws Exception {
		MainActivity main = Phone.startBound(new StandInBand());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Activity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
		type.findViewById(R.id.layout_device_4).performClick();
		AppHost.run(1);
		assertTrue(main.isFinishing());
		// the phone destroys the finished activity
		Method destroy = Activity.class.getDeclaredMethod("performDestroy");
		destroy.setAccessible(true);
		destroy.invoke(main);
		Activity next = AppHost.follow(type);
		assertTrue(next instanceof MainActivity);
		assertTrue(next != main);
		assertEquals(DeviceHelper.TYPE_DEVICE_SH09, DeviceHelper.getDefaultDevice());
	}
}
