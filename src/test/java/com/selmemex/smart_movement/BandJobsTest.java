package com.selmemex.smart_movement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.settings.CameraActivity;
import com.selmemex.smart_movement.service.DfuService;
import com.selmemex.smart_movement.service.MessageNotificationService;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;
import com.selmemex.smart_movement.stubs.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The app started with the band bound and synced, on the Me tab. */
	private static MainActivity startOnMe(StandInBand band) {
		return onMe(Phone.startBound(band));
	}

	private static MainActivity onMe(MainActivity main) {
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		return main;
	}

	private static byte[] last(StandInBand band, int title) {
		List<byte[]> frames = band.written(title);
		assertTrue("no frame 0x" + Integer.toHexString(title), frames.size() > 0);
		return frames.get(frames.size() - 1);
	}

	// ---- alerts ----

	private static void phoneState(MainActivity main, int state, String extraState, String number) {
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
		main.findViewById(R.id.tb_call_state).performClick();

		phoneState(main, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5550123");
		byte[] call = last(band, 0x20);
		assertEquals(1, call[1]);
		assertEquals("5550123", ascii(call, 3));

		phoneState(main, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		assertArrayEquals(endFrame(), last(band, 0x20));
	}

	private static byte[] endFrame() {
		byte[] f = new byte[20];
		f[0] = 0x20;
		return f;
	}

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
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp");

		main.sendBroadcast(sms);
		AppHost.run(1);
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
		Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(main, MessageNotificationService.class).flattenToString());
		main.findViewById(R.id.layout_notification).performClick();
		AppHost.run(1);
		main.findViewById(R.id.button_switch_facebook).performClick();

		MessageNotificationService listener = Robolectric.buildService(MessageNotificationService.class).create().get();
		listener.onNotificationPosted(posted("com.facebook.katana", "Ann", "See you at 8"));
		listener.onNotificationPosted(posted("com.twitter.android", "Bob", "news"));
		AppHost.run(1);
		assertEquals("Ann:See you at 8", notified(band, 4));
		assertEquals("", notified(band, 5));
	}

	private static StatusBarNotification posted(String app, String title, String text) {
		android.app.Notification n = new android.app.Notification.Builder(RuntimeEnvironment.getApplication(), "c")
				.setContentTitle(title).setContentText(text).build();
		return new StatusBarNotification(app, app, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
	}

	// ---- heart test ----

	/** The page of the Heart tab's pager that is on screen. */
	private static View heartPage(MainActivity main) {
		ViewGroup pager = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HEART").getView().findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page on screen");
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void heartTestShowsTheBandsReadingsAndSavesTheSession() {
		StandInBand band = new StandInBand();
		for (int i = 0; i < 30; i++) {
			band.heartReadings.add(60 + i);
		}
		MainActivity main = startOnMe(band);
		main.findViewById(R.id.radio_heart).performClick();
		AppHost.run(1);
		TextView test = heartPage(main).findViewById(R.id.text_test);
		tap(test);
		AppHost.run(1);
		assertTrue(band.written(0x56).stream().anyMatch(w -> w[1] == 0)); // start
		assertEquals(text(R.string.Heart_stop_test), test.getText().toString());
		// the band is asked for a reading each second
		for (int i = 0; i < 2000 && band.heartReadings.size() > 0; i++) {
			AppHost.run(1);
		}
		AppHost.run(1);
		int id = MainActivity.initProfileID(main);
		assertEquals(30, DatabaseProvider.queryHeart(main, id, CalendarHelper.getToday(), CalendarHelper.addADay(CalendarHelper.getToday()), true).size());
		assertEquals("89", ((TextView) heartPage(main).findViewById(R.id.text_value)).getText().toString());

		tap(test);
		AppHost.run(2);
		assertTrue(band.written(0x56).stream().anyMatch(w -> w[1] == 1)); // stop
		List<HeartProcess> sessions = DatabaseProvider.queryHeartProcess(main, id, CalendarHelper.getToday(), CalendarHelper.addADay(CalendarHelper.getToday()));
		assertEquals(1, sessions.size());
		assertEquals(30, sessions.get(0).getHeart().split("_").length);
		View page = heartPage(main);
		assertEquals(text(R.string.Heart_start_test), ((TextView) page.findViewById(R.id.text_test)).getText().toString());
		assertEquals(text(R.string.Heart_max) + 89, ((TextView) page.findViewById(R.id.text_max)).getText().toString());
		assertEquals(text(R.string.Heart_min) + 60, ((TextView) page.findViewById(R.id.text_min)).getText().toString());
	}

	// ---- remote camera ----

	@Test
	public void remoteCameraTakesAPictureAtTheBandsKey() {
		StandInBand band = new StandInBand();
		MainActivity main = startOnMe(band);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main.findViewById(R.id.layout_camera).performClick();
		Activity camera = AppHost.follow(main);
		assertTrue(camera instanceof CameraActivity);
		// the phone makes the preview's surface
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) camera.findViewById(R.id.surface_camera)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
			callback.surfaceCreated(surface);
		}
		surface.emitSurfaceChanged(PixelFormat.RGBX_8888, 1080, 1920);
		AppHost.run(1);
		assertArrayEquals(new byte[] { 0x50, 0 }, Arrays.copyOf(last(band, 0x50), 2)); // camera mode on

		band.pushCameraKey();
		AppHost.run(1);
		Adapter photos = ((Gallery) camera.findViewById(R.id.gallery)).getAdapter();
		assertEquals(1, photos.getCount());

		camera.findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		assertArrayEquals(new byte[] { 0x50, 1 }, Arrays.copyOf(last(band, 0x50), 2)); // and off
	}

	// ---- firmware ----

	/** The update server stand-in with one version text and one download. */
	private static HttpServer updateServer(String flag, String version, String file, byte[] image) throws IOException {
		File dir = Files.createTempDirectory("update").toFile();
		new File(dir, "versions").mkdir();
		new File(dir, "download").mkdir();
		Files.write(new File(dir, "versions/" + flag + ".txt").toPath(), version.getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(dir, "download/" + file).toPath(), image);
		return UpdateServer.start(dir.getPath(), 18089);
	}

	private static Intent started(Activity activity, Class<?> service) {
		for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				return i;
			}
		}
		throw new AssertionError(service.getSimpleName() + " not started");
	}

	@Test
	public void firmwareUpdateDownloadsTheImageAndStartsTheNordicDfu() throws IOException {
		byte[] image = "PK-the-new-image".getBytes(StandardCharsets.US_ASCII);
		HttpServer server = updateServer("51", "20180102.SH09.1.NX", "SH09_NX.zip", image);
		try {
			StandInBand band = new StandInBand();
			MainActivity main = startOnMe(band);
			shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			main.findViewById(R.id.layout_about).performClick();
			AppHost.run(1);
			main.findViewById(R.id.layout_check_version_watch).performClick();
			AppHost.run(2);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("20180102.SH09.1.NX", shadowOf(offer).getMessage().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.run(2);
			assertEquals(1, band.written(0x7F).size()); // the band is told to restart into its boot loader
			// ... and comes back as "DfuTarg" one address higher
			band.setAdvertising(false);
			band.disconnect();
			StandInBand boot = new StandInBand();
			boot.name = "DfuTarg";
			boot.address = "C0:FF:EE:00:00:0A";
			boot.install();
			AppHost.run(2);

			Intent dfu = started(main, DfuService.class);
			assertEquals(boot.address, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
			String path = dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH);
			assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void resetSendsTheResetFrameAndShowsTheBandsAnswer() {
		StandInBand band = new StandInBand();
		band.name = "I7PLUS";
		band.version = "20170801.I7+.1.NX";
		MainActivity main = onMe(Phone.startBound(band, DeviceHelper.TYPE_DEVICE_I7_PLUS));
		main.findViewById(R.id.layout_about).performClick();
		AppHost.run(1);
		main.findViewById(R.id.rl_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1);

		assertArrayEquals(Arrays.copyOf(new byte[] { 0x7E }, 20), last(band, 0x7E));
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppHost.texts(answer.getWindow().getDecorView()).contains(text(R.string.lb_reset_ok)));
		AppHost.run(2);
		assertFalse(answer.isShowing());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
	}
}
