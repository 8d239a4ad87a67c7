package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.Alarm;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.FileHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.service.MessageNotificationService;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;
import com.selmemex.smart_movement.view.MyCircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity main;

	/** No head picture yet (the folder's path is fixed once, so a picture outlives its test). */
	@Before
	public void noHead() {
		File[] heads = new File(FileHelper.PATH_PORTRAIT_NEW).listFiles();
		for (int i = 0; heads != null && i < heads.length; i++) {
			heads[i].delete();
		}
	}

	/** Me tab, then the row: returns the screen the row opened. */
	private Fragment open(int row, String tag) {
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		View item = settings().getView().findViewById(row);
		assertTrue(item.isShown());
		item.performClick();
		AppHost.run(1);
		Fragment screen = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(screen.isVisible());
		return screen;
	}

	/** The phone's media store, as far as the camera intent needs it: a file handed over is scanned into a content Uri. */
	public static class Media extends ContentProvider {
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** Three ring tones among the phone's own sounds. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor sounds = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
			for (int i = 1; i <= 3; i++) {
				sounds.addRow(new Object[] {i, "Tone " + i, "/system/media/audio/ringtones/tone" + i + ".ogg", "", "", 2000, 30000});
			}
			return sounds;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Fragment settings() {
		Fragment settings = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS");
		assertTrue(settings.isVisible());
		return settings;
	}

	@Test
	public void portraitSavesNameAndHeadPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		Fragment portrait = open(R.id.layout_portrait, "FRAGMENT_SETTINGS_PORTRAIT");
		((EditText) portrait.getView().findViewById(R.id.edit_name)).setText("Ann");
		portrait.getView().findViewById(R.id.image_portrait_).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_camera).performClick();

		// the camera writes its photo where it was asked to
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = Media.scanned;
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the crop gets that photo and hands back the square
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo.getPath(), crop.intent.getData().getPath());
		Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		assertFalse(photo.exists());

		portrait.getView().findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals("Ann", ProfileHelper.getProfileName());
		assertNotNull(DatabaseProvider.queryProfile(main, "Ann"));
		Bitmap head = BitmapFactory.decodeFile(ProfileHelper.getProfileHeadPath());
		assertEquals(300, head.getWidth());
		assertTrue(ProfileHelper.getProfileHeadPath().startsWith(FileHelper.PATH_PORTRAIT_NEW));
		Fragment settings = settings();
		assertEquals("Ann", ((TextView) settings.getView().findViewById(R.id.text_name)).getText().toString());
		MyCircleImageView shown = (MyCircleImageView) settings.getView().findViewById(R.id.image_portrait);
		assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void portraitGalleryAsksForStorageAndACancelledCropKeepsNoPicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View portrait = open(R.id.layout_portrait, "FRAGMENT_SETTINGS_PORTRAIT").getView();
		((EditText) portrait.findViewById(R.id.edit_name)).setText("");
		portrait.findViewById(R.id.image_portrait_).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_gallrey).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		shadowOf(main).getNextStartedActivityForResult(); // the system's permission dialog
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		portrait.findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals("NAME", ProfileHelper.getProfileName());
		assertFalse(new File(ProfileHelper.getProfileHeadPath()).exists());
		assertEquals(main.getString(R.string.Protrait_NAME), text(settings().getView(), R.id.text_name));
	}

	@Test
	public void goalIsSavedAndShownOnSettingsAndHome() {
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View goal = open(R.id.layout_goal, "FRAGMENT_SETTINGS_GOAL").getView();
		// the top notch
		((SeekBar) goal.findViewById(R.id.seek_step)).setProgress(58);
		assertEquals("59999", text(goal, R.id.text_step));
		goal.findViewById(R.id.text_save).performClick();
		AppHost.run(2);
		// the band took it: Settings again
		assertEquals("59999", text(settings().getView(), R.id.text_goal));
		assertEquals(59999, DatabaseProvider.queryGoal(main, MainActivity.initProfileID(main), CalendarHelper.getToday()).getStep());
		assertEquals(59999, ProfileHelper.getGoalStep());
		assertEquals("59999", text(open(R.id.layout_goal, "FRAGMENT_SETTINGS_GOAL").getView(), R.id.text_step));
		main.findViewById(R.id.radio_home).performClick();
		AppHost.run(1);
		assertEquals(main.getString(R.string.Movement_goal) + " 59999", text(page(FragmentHelper.FRAGMENT_HOME), R.id.text_goal));
	}

	@Test
	public void profileIsSavedAndHomeDistanceFollowsTheUnit() {
		Phone.guided();
		StandInBand band = new StandInBand();
		int[] steps = new int[24];
		steps[0] = 5000;
		band.steps.put(LocalDate.now().toString(), steps);
		main = Phone.startBound(band);
		double km = Double.parseDouble(text(page(FragmentHelper.FRAGMENT_HOME), R.id.text_distance));
		assertTrue(km > 0);
		View profile = open(R.id.layout_profile, "FRAGMENT_SETTINGS_PROFILE").getView();
		profile.findViewById(R.id.radio_female).performClick();
		((SeekBar) profile.findViewById(R.id.seek_age)).setProgress(40 - 5);
		((SeekBar) profile.findViewById(R.id.seek_height)).setProgress(170 - 60);
		((SeekBar) profile.findViewById(R.id.seek_weight)).setProgress(58 - 20);
		profile.findViewById(R.id.radio_imperial).performClick();
		profile.findViewById(R.id.text_save).performClick();
		AppHost.run(2);
		settings();
		Profile saved = DatabaseProvider.queryProfile(main, ProfileHelper.getProfileName());
		assertEquals(0, saved.getGender());
		assertEquals(40, saved.getAge());
		assertEquals(170, saved.getHeight(), 0);
		assertEquals(58, saved.getWeight(), 0);
		assertEquals(1, ProfileHelper.getUnit());

		main.findViewById(R.id.radio_home).performClick();
		AppHost.run(1);
		View home = page(FragmentHelper.FRAGMENT_HOME);
		assertEquals(main.getString(R.string.Movement_mile), text(home, R.id.text_distance_default));
		assertEquals(km / 1.609, Double.parseDouble(text(home, R.id.text_distance)), 0.01);
	}

	@Test
	public void dayTimeIsSavedOnlyWhenEndIsAfterBeginAndSleepFollows() {
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View day = open(R.id.layout_daytime, "FRAGMENT_SETTINGS_DAY_TIME").getView();
		WheelView begin = (WheelView) day.findViewById(R.id.wheel_hour_begin);
		WheelView end = (WheelView) day.findViewById(R.id.wheel_hour_end);
		Ui.pick(begin, 22);
		Ui.pick(end, 7);
		day.findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals(main.getString(R.string.Me_Day_Time_save_fail), ShadowToast.getTextOfLatestToast());
		assertNotEquals(22, SleepHelper.getDayTime(main, MainActivity.initProfileID(main), CalendarHelper.getToday()).getHourBegin());

		Ui.pick(begin, 7);
		Ui.pick(end, 21);
		day.findViewById(R.id.text_save).performClick();
		AppHost.run(2);
		settings();
		DayTime saved = DatabaseProvider.queryDayTime(main, MainActivity.initProfileID(main), CalendarHelper.getToday());
		assertEquals(7, saved.getHourBegin());
		assertEquals(22, saved.getHourEnd());
		main.findViewById(R.id.radio_sleep).performClick();
		AppHost.run(1);
		// the night between: from the day's end to its begin
		View sleep = page(FragmentHelper.FRAGMENT_SLEEP);
		assertEquals("10:00" + main.getString(R.string.Movement_PM), text(sleep, R.id.text_date_time_begin));
		assertEquals("07:00" + main.getString(R.string.Movement_AM), text(sleep, R.id.text_date_time_end));
	}

	@Test
	public void heartAlarmOpensWithTheSoundsThePhoneHasAndKeepsItsSettings() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		main = Phone.startBound(new StandInBand());
		View heart = open(R.id.layout_heart, "FRAGMENT_SETTINGS_HEART").getView();
		ToggleButton alarm = (ToggleButton) heart.findViewById(R.id.button_switch_alarm);
		alarm.performClick();
		assertEquals(alarm.isChecked() ? View.VISIBLE : View.GONE, heart.findViewById(R.id.layout_bpm).getVisibility());
		boolean on = alarm.isChecked();
		Ui.pick((WheelView) heart.findViewById(R.id.wheel_hour), 10);
		Ui.pick((WheelView) heart.findViewById(R.id.wheel_minute), 60);
		heart.findViewById(R.id.text_save).performClick();
		AppHost.run(2);
		assertEquals(40, HeartHelper.getHeartAlarmValueLow());
		assertEquals(180, HeartHelper.getHeartAlarmValueHigh());
		assertEquals(on, HeartHelper.getIsHeartAlarmOn());
		heart = open(R.id.layout_heart, "FRAGMENT_SETTINGS_HEART").getView();
		assertEquals(on, ((ToggleButton) heart.findViewById(R.id.button_switch_alarm)).isChecked());
		assertEquals(10, ((WheelView) heart.findViewById(R.id.wheel_hour)).getCurrentItem());
		assertEquals(60, ((WheelView) heart.findViewById(R.id.wheel_minute)).getCurrentItem());
	}

	@Test
	public void alarmIsSetAndListed() {
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		Fragment alarms = open(R.id.layout_alarm, "FRAGMENT_SETTINGS_ALARM");
		View list = alarms.getView();
		assertEquals("08:00", text(list, R.id.text_time_2));
		assertEquals(main.getString(R.string.Me_Smart_Alarm_Off), text(list, R.id.text_state_2));
		list.findViewById(R.id.text_edit).performClick();
		list.findViewById(R.id.layout_alarm_2).performClick();
		AppHost.run(1);
		View set = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET").getView();
		// Mon-Fri are preset; take Friday off and Sunday on, 18:30
		Ui.pick((WheelView) set.findViewById(R.id.wheel_hour), 18);
		Ui.pick((WheelView) set.findViewById(R.id.wheel_minute), 30);
		set.findViewById(R.id.button_fri).performClick();
		set.findViewById(R.id.button_sun).performClick();
		set.findViewById(R.id.text_save).performClick();
		AppHost.run(1);

		assertTrue(alarms.isVisible());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET"));
		Alarm alarm = DatabaseProvider.queryAlarm(main, MainActivity.initProfileID(main), 2);
		assertEquals(18, alarm.getHour());
		assertEquals(30, alarm.getMinute());
		assertEquals(0, alarm.getState());
		assertEquals(0, alarm.getThursday());
		assertEquals(1, alarm.getFriday());
		assertEquals(0, alarm.getSunday());
		assertEquals("06:30", text(list, R.id.text_time_2));
		assertEquals(main.getString(R.string.Movement_PM), text(list, R.id.tv_time_pm_2));
		assertEquals(main.getString(R.string.Me_Smart_Alarm_On), text(list, R.id.text_state_2));
		assertTrue(((ToggleButton) list.findViewById(R.id.button_switch_2)).isChecked());

		// switched off on the list: the time and days stay
		list.findViewById(R.id.button_switch_2).performClick();
		AppHost.run(1);
		alarm = DatabaseProvider.queryAlarm(main, MainActivity.initProfileID(main), 2);
		assertEquals(1, alarm.getState());
		assertEquals(18, alarm.getHour());
		assertEquals(0, alarm.getSunday());
		assertEquals(main.getString(R.string.Me_Smart_Alarm_Off), text(list, R.id.text_state_2));
		list.findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		settings();
	}

	@Test
	public void switchesAreStoredAndShownAgain() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
		StandInBand band = new StandInBand();
		band.version = "20170801.SH09.2.NX"; // a band with fonts: it shows app notifications
		main = Phone.startBound(band);
		// touch vibration: kept on its screen until the band answers; back, and open it again
		View touch = open(R.id.layout_touch_vibration, "FRAGMENT_SETTINGS_TOUCH_VIBRATION").getView();
		boolean vibrate = !((ToggleButton) touch.findViewById(R.id.button_switch)).isChecked();
		touch.findViewById(R.id.button_switch).performClick();
		((SeekBar) touch.findViewById(R.id.seek_time)).setProgress(12);
		touch.findViewById(R.id.text_save).performClick();
		touch.findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		touch = open(R.id.layout_touch_vibration, "FRAGMENT_SETTINGS_TOUCH_VIBRATION").getView();
		assertEquals(vibrate, ((ToggleButton) touch.findViewById(R.id.button_switch)).isChecked());
		assertEquals(12, ((SeekBar) touch.findViewById(R.id.seek_time)).getProgress());
		touch.findViewById(R.id.button_back).performClick();
		AppHost.run(1);

		// background scan: saved, back on Settings, shown there and on its screen
		View scan = open(R.id.layout_background, "FRAGMENT_SETTINGS_BACKGROUND_SCAN").getView();
		boolean background = !((ToggleButton) scan.findViewById(R.id.button_switch)).isChecked();
		scan.findViewById(R.id.button_switch).performClick();
		scan.findViewById(R.id.text_save).performClick();
		AppHost.run(1);
		assertEquals(main.getString(background ? R.string.Me_Smart_Alarm_On : R.string.Me_Smart_Alarm_Off),
				text(settings().getView(), R.id.text_background_state));
		scan = open(R.id.layout_background, "FRAGMENT_SETTINGS_BACKGROUND_SCAN").getView();
		assertEquals(background, ((ToggleButton) scan.findViewById(R.id.button_switch)).isChecked());
		scan.findViewById(R.id.button_back).performClick();
		AppHost.run(1);

		// call reminder on (permissions held); SMS asks for its permission, refused: back off
		View me = settings().getView();
		me.findViewById(R.id.tb_call_state).performClick();
		me.findViewById(R.id.tb_sms_state).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		assertFalse(((ToggleButton) me.findViewById(R.id.tb_sms_state)).isChecked());
		assertFalse(RemindHelper.getSms());
		assertEquals(1, RemindHelper.getCallTime());

		// app notifications: refused until the app has notification access
		View apps = open(R.id.layout_notification, "FRAGMENT_SETTINGS_NOTIFICATION").getView();
		ToggleButton wechat = (ToggleButton) apps.findViewById(R.id.button_switch_wechat);
		wechat.performClick();
		assertFalse(wechat.isChecked());
		assertEquals(main.getString(R.string.Noty_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(main, MessageNotificationService.class).flattenToString());
		wechat.performClick();
		apps.findViewById(R.id.button_back).performClick();
		AppHost.run(1);
		apps = open(R.id.layout_notification, "FRAGMENT_SETTINGS_NOTIFICATION").getView();
		assertTrue(((ToggleButton) apps.findViewById(R.id.button_switch_wechat)).isChecked());
		assertFalse(((ToggleButton) apps.findViewById(R.id.button_switch_qq)).isChecked());
		apps.findViewById(R.id.button_back).performClick();
		AppHost.run(1);

	}

	private View page(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
