/*
 * Tests the band features driven from the phone through MainActivity and a StandInBand: call, SMS
 * and app-notification alerts, the heart test and its alarm, and the remote camera. Each test acts
 * on the phone side with broadcasts, clicks, touches or direct service calls, or has the band push
 * frames. It then lets AppHost run the app's queued work. Results are read from the frames the
 * band received, grouped by their first byte through band.written, and from the database, views,
 * toasts, vibrator or saved files.
 */
package com.selmemex.smart_movement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.settings.CameraActivity;
import com.selmemex.smart_movement.service.MessageNotificationService;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.PhoneCamera;
import com.selmemex.smart_movement.stubs.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {
	/**
	 * Resolves a string resource without needing an activity.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The app started with the band bound and synced, on the Me tab. */
	private static MainActivity startOnMe(StandInBand band) {
		MainActivity main = Phone.startBound(band);
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		return main;
	}


	/**
	 * Returns the newest frame with this first byte; with none, the test fails with the byte in
	 * hex, such as "no frame 0x21".
	 */
	private static byte[] last(StandInBand band, int title) {
		List<byte[]> frames = band.written(title);
		assertTrue("no frame 0x" + Integer.toHexString(title), frames.size() > 0);
		return frames.get(frames.size() - 1);
	}

	// ---- alerts ----

	private static void phoneState(MainActivity main, int state, String extraState, String number) {
		// The shadow's call state is set before the broadcast, so code that asks TelephonyManager
		// sees the same state the intent carries.
		shadowOf(main.getSystemService(TelephonyManager.class)).setCallState(state, number);
		main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		AppHost.run(1);
	}

	@Test
	public void incomingCallAlertsTheBandAndItsEndStopsTheAlert() {
		StandInBand band = new StandInBand();
		band.version = "20160801.SH09.1"; // a band without the Nordic chip: plain call frames
		MainActivity main = startOnMe(band);
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
		// While the call switch is off, a ring and its end must send nothing.
		phoneState(main, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550123");
		phoneState(main, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(0, band.written(0x20).size()); // the call switch is off

		// Turns the call switch on; the next ring must reach the band.
		main.findViewById(R.id.tb_call_state).performClick();
		phoneState(main, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550123");
		assertTrue(AppHost.until(() -> band.written(0x20).size() == 1));
		byte[] call = last(band, 0x20);
		// In the ring frame byte 1 is 1 and the caller's number runs in ASCII from byte 3.
		assertEquals(1, call[1]);
		assertEquals("5550123", ascii(call, 3));

		phoneState(main, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		assertArrayEquals(Arrays.copyOf(new byte[] { 0x20 }, 20), last(band, 0x20)); // the end
	}

	/**
	 * Reads ASCII from "from" up to the first zero byte or the frame's end; for bytes {0x21, '5',
	 * '5', 0, '9'} read from 1 it gives "55".
	 */
	private static String ascii(byte[] f, int from) {
		int end = from;
		while (end < f.length && f[end] != 0) {
			end++;
		}
		return new String(f, from, end - from, StandardCharsets.US_ASCII);
	}

	/** The text of the app's notification frames [0x22, type, count, index, 16 bytes of text] of this type. */
	private static String notified(StandInBand band, int type) {
		StringBuilder text = new StringBuilder();
		// Concatenates the text of every frame of the type in written order, so a text split over
		// several frames comes back whole.
		for (byte[] f : band.written(0x22)) {
			if (f[1] == type) {
				text.append(ascii(f, 4));
			}
		}
		return text.toString();
	}

	@Test
	public void smsAlertsTheBandWhenItsSwitchIsOn() {
		StandInBand band = new StandInBand();
		MainActivity main = startOnMe(band);
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS);
		// "Hi" from 5550123, as the phone's radio delivers it (GSM SMS-DELIVER pdu)
		byte[] pdu = { 0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x05, 0x21, (byte) 0xF3, 0x00, 0x00,
				0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00, 0x02, (byte) 0xC8, 0x34 };
		// The broadcast carries the pdu in a "pdus" array with its "format", as SMS_RECEIVED does.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp");

		main.sendBroadcast(sms);
		AppHost.run(1);
		// While the SMS switch is off, no 0x21 frame is written.
		assertEquals(0, band.written(0x21).size());

		main.findViewById(R.id.tb_sms_state).performClick();
		main.sendBroadcast(sms);
		AppHost.run(1);
		// this band shows no text (SH09 number 1): the sender's number only
		assertEquals("5550123", ascii(last(band, 0x21), 1));
	}

	@Test
	public void appNotificationReachesTheBandWhenItsAppsSwitchIsOn() {
		StandInBand band = new StandInBand();
		MainActivity main = startOnMe(band);
		// Listing the service in enabled_notification_listeners lets the app treat notification
		// access as granted.
		Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(main, MessageNotificationService.class).flattenToString());
		main.findViewById(R.id.layout_notification).performClick();
		AppHost.run(1);
		// Turns on the switch for the first app's package only; the second app's stays off.
		main.findViewById(R.id.button_switch_facebook).performClick();

		// Built directly, so the test itself calls onNotificationPosted instead of the system.
		MessageNotificationService listener = Robolectric.buildService(MessageNotificationService.class).create().get();
		listener.onNotificationPosted(posted("com.facebook.katana", "Ann", "See you at 8 by the station"));
		listener.onNotificationPosted(posted("com.twitter.android", "Bob", "news"));
		// Waits for two 0x22 frames without failing on a timeout; the asserts below show what
		// arrived.
		AppHost.until(() -> band.written(0x22).size() == 2);
		// The 31-character text fills frames of 16 bytes each: 16 characters in the first, 15 in
		// the second.
		assertEquals("Ann:See you at 8 by the station", notified(band, 4)); // in two frames
		// Nothing of type 5 reaches the band.
		assertEquals("", notified(band, 5));
	}

	private static StatusBarNotification posted(String app, String title, String text) {
		android.app.Notification n = new android.app.Notification.Builder(RuntimeEnvironment.getApplication(), "c")
				.setContentTitle(title).setContentText(text).build();
		// Posted as notification id 1 by the given package for the current user, with title and
		// text in its extras as the listener reads them.
		return new StatusBarNotification(app, app, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
	}

	// ---- heart test ----

	/** The page of the Heart tab's pager that is on screen. */
	private static View heartPage(MainActivity main) {
		// Finds the pager under the Heart fragment's tag and returns its page on screen.
		return Screen.shown(Screen.pager(main, "FRAGMENT_HEART"));
	}

	/** Heart tab > Start test, then the band's readings until it has none left; returns the Start/Stop text. */
	private static TextView testHeart(StandInBand band, MainActivity main) {
		main.findViewById(R.id.radio_heart).performClick();
		AppHost.run(1);
		TextView test = heartPage(main).findViewById(R.id.text_test);
		// A touch at (1, 1) inside the button toggles the test; a 0x56 frame with byte 1 set to 0
		// starts it.
		Screen.touch(test, 1, 1, 0);
		assertTrue(band.written(0x56).stream().anyMatch(w -> w[1] == 0)); // start
		assertEquals(text(R.string.Heart_stop_test), test.getText().toString());
		// the band is asked for a reading each second
		assertTrue(AppHost.until(band.heartReadings::isEmpty));
		AppHost.run(1);
		return test;
	}

	private static List<Heart> readingsToday(MainActivity main) {
		return DatabaseProvider.queryHeart(main, MainActivity.initProfileID(main), CalendarHelper.getToday(), CalendarHelper.addADay(CalendarHelper.getToday()), true);
	}

	private static List<HeartProcess> sessionsToday(MainActivity main) {
		return DatabaseProvider.queryHeartProcess(main, MainActivity.initProfileID(main), CalendarHelper.getToday(), CalendarHelper.addADay(CalendarHelper.getToday()));
	}

	@Test
	public void heartTestShowsTheBandsReadingsAndSavesTheSession() {
		StandInBand band = new StandInBand();
		// Readings 60 to 89: 30 values, the minimum 60, the maximum 89, and 89 the last one shown.
		for (int i = 0; i < 30; i++) {
			band.heartReadings.add(60 + i);
		}
		MainActivity main = Phone.startBound(band);
		TextView test = testHeart(band, main);
		assertEquals(30, readingsToday(main).size());
		assertEquals("89", ((TextView) heartPage(main).findViewById(R.id.text_value)).getText().toString());

		Screen.touch(test, 1, 1, 0);
		assertTrue(AppHost.until(() -> text(R.string.Heart_start_test).equals(((TextView) heartPage(main).findViewById(R.id.text_test)).getText().toString())));
		assertTrue(band.written(0x56).stream().anyMatch(w -> w[1] == 1)); // stop
		List<HeartProcess> sessions = sessionsToday(main);
		assertEquals(1, sessions.size());
		// The session stores its readings joined by "_", one field per reading.
		assertEquals(30, sessions.get(0).getHeart().split("_").length);
		// the day's summary and bars show it
		View page = heartPage(main);
		assertEquals(text(R.string.Heart_max) + 89, ((TextView) page.findViewById(R.id.text_max)).getText().toString());
		assertEquals(text(R.string.Heart_min) + 60, ((TextView) page.findViewById(R.id.text_min)).getText().toString());

		// a test started and stopped on the band is saved as a session too
		for (int i = 0; i < 30; i++) {
			band.heartReadings.add(70);
		}
		// The band starts the test itself, then, once its 30 readings are used up, stops it; the
		// app saves a second session.
		band.pushHeartTest(true);
		assertTrue(AppHost.until(band.heartReadings::isEmpty));
		AppHost.run(1);
		band.pushHeartTest(false);
		assertTrue(AppHost.until(() -> sessionsToday(main).size() == 2));
	}

	@Test
	public void heartTestStoppedBeforeThirtyReadingsKeepsNone() {
		StandInBand band = new StandInBand();
		band.heartReadings.addAll(Arrays.asList(70, 71, 72));
		MainActivity main = Phone.startBound(band);
		TextView test = testHeart(band, main);
		assertEquals(3, readingsToday(main).size());

		Screen.touch(test, 1, 1, 0);
		assertTrue(AppHost.until(() -> readingsToday(main).isEmpty()));
		assertEquals(0, sessionsToday(main).size());
	}

	@Test
	public void heartAlarmFromTheBandVibratesAsItsSettingsSayAndStopsWithTheTest() {
		StandInBand band = new StandInBand();
		band.heartReadings.add(150);
		MainActivity main = Phone.startBound(band);
		// Alarm on and vibration off, so the first alarm from the band must not vibrate.
		HeartHelper.setIsHeartAlarmOn(true);
		HeartHelper.setIsHeartAlarmVibrationOn(false);
		TextView test = testHeart(band, main);
		ShadowVibrator vibrator = shadowOf(main.getSystemService(Vibrator.class));
		// An alarm frame is the heart title byte followed by the alarm type.
		byte[] alarm = { (byte) Global.title_receive_heart, HeartHelper.TYPE_ALARM };
		band.push(alarm);
		AppHost.run(1);
		assertEquals(0, vibrator.getMilliseconds());

		HeartHelper.setIsHeartAlarmVibrationOn(true);
		// The broadcast has the app reread the heart settings, so the next alarm vibrates for 1000
		// ms.
		main.sendBroadcast(new Intent("com.selmemex.smart_movement.ACTION_HEART_SETTING_CHANGED"));
		band.push(alarm);
		assertTrue(AppHost.until(() -> vibrator.getMilliseconds() == 1000));
		Screen.touch(test, 1, 1, 0);
		// Stopping the test also cancels the vibration.
		assertTrue(vibrator.isCancelled());
	}

	// ---- remote camera ----

	@Test
	@Config(shadows = PhoneCamera.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void remoteCameraTakesAPictureAtTheBandsKey() {
		StandInBand band = new StandInBand();
		MainActivity main = startOnMe(band);
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main.findViewById(R.id.layout_camera).performClick();
		Activity camera = AppHost.follow(main);
		assertTrue(camera instanceof CameraActivity);
		// the phone makes the preview's surface
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) camera.findViewById(R.id.surface_camera)).getFakeSurfaceHolder();
		// Iterates a copy of the callbacks so that a callback that adds or removes others does not
		// disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
			callback.surfaceCreated(surface);
		}
		// The surface reports a 1080 by 1920 size, as a phone does once the preview surface
		// exists.
		surface.emitSurfaceChanged(PixelFormat.RGBX_8888, 1080, 1920);
		AppHost.run(1);
		assertArrayEquals(new byte[] { 0x50, 0 }, Arrays.copyOf(last(band, 0x50), 2)); // camera mode on

		// Two key presses in a row: the second comes too soon, so it shows a toast instead of
		// taking a picture.
		band.pushCameraKey();
		band.pushCameraKey(); // pressed again at once: too soon for another picture
		AppHost.run(1);
		Adapter photos = ((Gallery) camera.findViewById(R.id.gallery)).getAdapter();
		// One picture in the gallery, and one file in the Camera folder that decodes as a bitmap.
		assertEquals(1, photos.getCount());
		assertEquals(text(R.string.Camera_too_frequently), ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Global.PATH_APP, "Camera").listFiles();
		assertEquals(1, saved.length);
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

		camera.findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		// Leaving the camera screen sends 0x50 with byte 1 set to 1.
		assertArrayEquals(new byte[] { 0x50, 1 }, Arrays.copyOf(last(band, 0x50), 2)); // and off
	}
}
