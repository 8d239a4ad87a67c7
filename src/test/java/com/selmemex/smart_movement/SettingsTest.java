/*
 * Drives MainActivity through each settings screen reached from the Settings fragment under the Me
 * tab. Each test checks what the screen shows, what it stores through the helpers and
 * DatabaseProvider, and which screen is shown after it. Each test starts the app with
 * Phone.startBound on a new StandInBand, and most first call Phone.guided. The open helper reaches
 * a screen by tapping the Me radio button and a Settings row, then finds the fragment by its tag.
 * Every tap made through click is followed by two seconds of main-looper clock, so posted work is
 * handled before the asserts.
 */
package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.Alarm;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.FileHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.service.MessageNotificationService;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.PhoneMedia;
import com.selmemex.smart_movement.stubs.StandInBand;
import com.selmemex.smart_movement.view.MyCircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import kankan.wheel.widget.WheelView;

/** Each settings screen from its row on Settings (the Me tab): what it shows, stores and where it goes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Activity under test, assigned at the start of each test; open, settings and page dereference
	 * it, so they can only be called after that.
	 */
	private MainActivity main;

	/** A phone with storage and no head picture yet (the folder's path is fixed once, so a picture outlives its test). */
	@Before
	public void phone() {
		// Marks external storage as mounted before any test touches picture files under
		// FileHelper.PATH_PORTRAIT_NEW.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// listFiles returns null when the folder does not exist yet or is not a directory, which
		// is why the loop condition checks for null first.
		File[] heads = new File(FileHelper.PATH_PORTRAIT_NEW).listFiles();
		for (int i = 0; heads != null && i < heads.length; i++) {
			heads[i].delete();
		}
		PhoneMedia.install();
	}

	@Test
	public void portraitSavesNameAndCameraPicture() throws Exception {
		// Granted before the tap, so the next activity started for a result is the capture intent
		// and not a permission request, unlike the gallery path in the next test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View portrait = open(R.id.layout_portrait, "FRAGMENT_SETTINGS_PORTRAIT");
		((EditText) portrait.findViewById(R.id.edit_name)).setText("Ann");
		portrait.findViewById(R.id.image_portrait_).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_camera).performClick();
		// the camera writes its photo where it was asked to; the crop gets it and hands back a square
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is a blank 600 by 400 JPEG written at PhoneMedia.scanned before the camera's
		// result is delivered.
		try (FileOutputStream out = new FileOutputStream(PhoneMedia.scanned)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the activity has to find the photo at the path it
		// handed to the camera; the crop request below is checked for that same path.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PhoneMedia.scanned.getPath(), crop.intent.getData().getPath());
		Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop answers with a 300 by 300 bitmap under the "data" extra, so a width of 300 read
		// back later traces to this crop and not to the 600-wide photo.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		// Once the crop has answered, the camera's file is gone.
		assertFalse(PhoneMedia.scanned.exists());

		click(portrait, R.id.text_save);
		assertEquals("Ann", ProfileHelper.getProfileName());
		// The profile row is found by the new name; nothing in this test sets a height, so 170 is
		// what the row holds after the save.
		assertEquals(170, DatabaseProvider.queryProfile(main, "Ann").getHeight(), 0);
		// The folder was emptied in phone(), so only a file written by this save can pass this
		// check.
		assertTrue(ProfileHelper.getProfileHeadPath().startsWith(FileHelper.PATH_PORTRAIT_NEW));
		assertEquals(300, BitmapFactory.decodeFile(ProfileHelper.getProfileHeadPath()).getWidth());
		// settings() also asserts that saving brought the Settings fragment back on screen.
		View me = settings();
		assertEquals("Ann", text(me, R.id.text_name));
		MyCircleImageView head = (MyCircleImageView) me.findViewById(R.id.image_portrait);
		assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void portraitGalleryAsksForStorageAndACancelledCropKeepsNoPicture() {
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View portrait = open(R.id.layout_portrait, "FRAGMENT_SETTINGS_PORTRAIT");
		((EditText) portrait.findViewById(R.id.edit_name)).setText("");
		portrait.findViewById(R.id.image_portrait_).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_gallrey).performClick();
		PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		// The gallery item asks for READ_EXTERNAL_STORAGE because this test grants no permission
		// beforehand.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		shadowOf(main).getNextStartedActivityForResult(); // the system's permission dialog
		// The answer is given by calling onRequestPermissionsResult with the request's own code
		// and names; only then is the pick intent started.
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// The picked URI reaches the crop unchanged as its data.
		assertEquals(picked, crop.intent.getData());
		// A cancelled crop returns no bitmap, so no head file may exist after the save.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		click(portrait, R.id.text_save);
		// An empty name is stored as "NAME", while Settings shows the Protrait_NAME string in its
		// place.
		assertEquals("NAME", ProfileHelper.getProfileName());
		assertFalse(new File(ProfileHelper.getProfileHeadPath()).exists());
		assertEquals(main.getString(R.string.Protrait_NAME), text(settings(), R.id.text_name));
	}

	@Test
	public void goalIsSavedAndShownOnSettingsAndHome() {
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View goal = open(R.id.layout_goal, "FRAGMENT_SETTINGS_GOAL");
		((SeekBar) goal.findViewById(R.id.seek_step)).setProgress(58); // the top notch
		// text_step follows the seek bar before any save, so progress 58 already reads 59999 here.
		assertEquals("59999", text(goal, R.id.text_step));
		click(goal, R.id.text_save);
		// the band took it: Settings again
		assertEquals("59999", text(settings(), R.id.text_goal));
		// The goal is stored in the goal row for the profile ID from initProfileID and today's
		// date, and in ProfileHelper as well.
		assertEquals(59999, DatabaseProvider.queryGoal(main, MainActivity.initProfileID(main), CalendarHelper.getToday()).getStep());
		assertEquals(59999, ProfileHelper.getGoalStep());
		// Reopening the screen shows the stored value, not a default.
		assertEquals("59999", text(open(R.id.layout_goal, "FRAGMENT_SETTINGS_GOAL"), R.id.text_step));
		click(main.findViewById(R.id.radio_home));
		// Home shows the Movement_goal string, a space, then the step count.
		assertEquals(main.getString(R.string.Movement_goal) + " 59999", text(page(FragmentHelper.FRAGMENT_HOME), R.id.text_goal));
	}

	@Test
	public void dayTimeIsSavedOnlyWhenEndIsAfterBeginAndSleepFollows() {
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View day = open(R.id.layout_daytime, "FRAGMENT_SETTINGS_DAY_TIME");
		WheelView begin = (WheelView) day.findViewById(R.id.wheel_hour_begin);
		WheelView end = (WheelView) day.findViewById(R.id.wheel_hour_end);
		// the guide's whole day, midnight to midnight, on the phone's 12-hour clock; noon is PM
		String midnight = "12:00" + main.getString(R.string.Movement_AM);
		assertEquals(midnight, text(day, R.id.text_date_time_end));
		assertEquals(midnight, text(day, R.id.text_date_time_begin));
		// Picking a begin hour also moves the end's text: at begin item 12 the end reads 12:00 PM
		// instead of midnight.
		Ui.pick(begin, 12);
		assertEquals("12:00" + main.getString(R.string.Movement_PM), text(day, R.id.text_date_time_end));
		// The end wheel's item n stands for hour n+1, as the Sleep check below shows (item 21
		// reads 10:00 PM). So begin 22 and end item 7 give an end of 8:00, before the begin, and
		// the save is refused with a toast.
		Ui.pick(begin, 22);
		Ui.pick(end, 7);
		click(day, R.id.text_save);
		assertEquals(main.getString(R.string.Me_Day_Time_save_fail), ShadowToast.getTextOfLatestToast());
		// The refused save leaves the stored begin hour unchanged.
		assertNotEquals(22, DatabaseProvider.queryDayTime(main, MainActivity.initProfileID(main), CalendarHelper.getToday()).getHourBegin());

		Ui.pick(begin, 7);
		Ui.pick(end, 21);
		click(day, R.id.text_save);
		// Sleep: the night between, from the day's end to its begin
		click(main.findViewById(R.id.radio_sleep));
		View sleep = page(FragmentHelper.FRAGMENT_SLEEP);
		// Sleep runs from the day's end (item 21, that is 22:00, shown as 10:00 PM) to its begin
		// (07:00 AM).
		assertEquals("10:00" + main.getString(R.string.Movement_PM), text(sleep, R.id.text_date_time_begin));
		assertEquals("07:00" + main.getString(R.string.Movement_AM), text(sleep, R.id.text_date_time_end));
	}

	@Test
	public void heartAlarmOpensWithTheSoundsThePhoneHasAndKeepsItsSettings() {
		// No Phone.guided here; the test reads the switch's current state and makes no assumption
		// about it.
		main = Phone.startBound(new StandInBand());
		View heart = open(R.id.layout_heart, "FRAGMENT_SETTINGS_HEART");
		// The switch is tapped once, so the expected state is the opposite of what the screen
		// showed.
		boolean on = !checked(heart, R.id.button_switch_alarm);
		heart.findViewById(R.id.button_switch_alarm).performClick();
		// The bpm wheels' layout is visible only while the alarm switch is on.
		assertEquals(on ? View.VISIBLE : View.GONE, heart.findViewById(R.id.layout_bpm).getVisibility());
		Ui.pick((WheelView) heart.findViewById(R.id.wheel_hour), 10);
		Ui.pick((WheelView) heart.findViewById(R.id.wheel_minute), 60);
		click(heart, R.id.text_save);
		// The low and high values are read back from wheel items 10 and 60: item 10 gives 40 and
		// item 60 gives 180.
		assertEquals(40, HeartHelper.getHeartAlarmValueLow());
		assertEquals(180, HeartHelper.getHeartAlarmValueHigh());
		assertEquals(on, HeartHelper.getIsHeartAlarmOn());
		heart = open(R.id.layout_heart, "FRAGMENT_SETTINGS_HEART");
		assertEquals(on, checked(heart, R.id.button_switch_alarm));
		// Reopening restores the wheel items, not the bpm values.
		assertEquals(10, ((WheelView) heart.findViewById(R.id.wheel_hour)).getCurrentItem());
		assertEquals(60, ((WheelView) heart.findViewById(R.id.wheel_minute)).getCurrentItem());
	}

	@Test
	public void alarmIsSetAndListed() {
		Phone.guided();
		main = Phone.startBound(new StandInBand());
		View list = open(R.id.layout_alarm, "FRAGMENT_SETTINGS_ALARM");
		// Alarm 2 is listed at 08:00 and off before anything is set.
		assertEquals("08:00", text(list, R.id.text_time_2));
		assertEquals(main.getString(R.string.Me_Smart_Alarm_Off), text(list, R.id.text_state_2));
		// The edit item has to be tapped before tapping the alarm's row opens the set screen.
		list.findViewById(R.id.text_edit).performClick();
		click(list, R.id.layout_alarm_2);
		View set = page("FRAGMENT_SETTINGS_ALARM_SET");
		// Mon-Fri are preset: Friday off, Sunday on, 18:30
		Ui.pick((WheelView) set.findViewById(R.id.wheel_hour), 18);
		Ui.pick((WheelView) set.findViewById(R.id.wheel_minute), 30);
		set.findViewById(R.id.button_fri).performClick();
		set.findViewById(R.id.button_sun).performClick();
		click(set, R.id.text_save);
		// Saving returns to the list screen.
		assertTrue(list.isShown());
		Alarm alarm = DatabaseProvider.queryAlarm(main, MainActivity.initProfileID(main), 2);
		assertEquals(18 * 60 + 30, alarm.getHour() * 60 + alarm.getMinute());
		// State 0 is on: this same alarm is listed as On with its switch checked, and after
		// switching it off the state is 1.
		assertEquals(0, alarm.getState());
		// Thursday and Saturday were not tapped, while Friday and Sunday were, so each tap flips
		// the stored flag. Read with 0 as on, as for state, 0110 gives Thursday on, Friday off,
		// Saturday off and Sunday on.
		assertEquals("0110", "" + alarm.getThursday() + alarm.getFriday() + alarm.getSaturday() + alarm.getSunday());
		// 18:30 is listed on the 12-hour clock as 06:30, with PM in its own view.
		assertEquals("06:30", text(list, R.id.text_time_2));
		assertEquals(main.getString(R.string.Movement_PM), text(list, R.id.tv_time_pm_2));
		assertEquals(main.getString(R.string.Me_Smart_Alarm_On), text(list, R.id.text_state_2));
		assertTrue(checked(list, R.id.button_switch_2));

		// switched off on the list: time and days stay
		click(list, R.id.button_switch_2);
		alarm = DatabaseProvider.queryAlarm(main, MainActivity.initProfileID(main), 2);
		assertEquals(1, alarm.getState());
		assertEquals(18, alarm.getHour());
		// Switching off changes only the state; the hour and Sunday's flag keep what the set
		// screen saved.
		assertEquals(0, alarm.getSunday());
		assertEquals(main.getString(R.string.Me_Smart_Alarm_Off), text(list, R.id.text_state_2));
		// Back from the list must land on Settings, which settings() asserts.
		click(list, R.id.button_back);
		settings();
	}

	@Test
	public void switchesAreStoredAndShownAgain() {
		StandInBand band = new StandInBand();
		band.version = "20170801.SH09.2.NX"; // a band with fonts: it shows app notifications
		main = Phone.startBound(band);
		RemindHelper.setCallTime(5); // the call reminder was left on (before Settings is first shown)
		View touch = open(R.id.layout_touch_vibration, "FRAGMENT_SETTINGS_TOUCH_VIBRATION");
		// The switch is tapped once, so the expected state is the opposite of the one shown.
		boolean vibrate = !checked(touch, R.id.button_switch);
		touch.findViewById(R.id.button_switch).performClick();
		((SeekBar) touch.findViewById(R.id.seek_time)).setProgress(12);
		click(touch, R.id.text_save);
		touch = open(R.id.layout_touch_vibration, "FRAGMENT_SETTINGS_TOUCH_VIBRATION");
		assertEquals(vibrate, checked(touch, R.id.button_switch));
		assertEquals(12, ((SeekBar) touch.findViewById(R.id.seek_time)).getProgress());
		click(touch, R.id.button_back);

		// background scan: back on Settings, shown there and on its screen
		View scan = open(R.id.layout_background, "FRAGMENT_SETTINGS_BACKGROUND_SCAN");
		boolean background = !checked(scan, R.id.button_switch);
		scan.findViewById(R.id.button_switch).performClick();
		click(scan, R.id.text_save);
		// The background-scan row on Settings uses the alarm's On and Off strings.
		assertEquals(main.getString(background ? R.string.Me_Smart_Alarm_On : R.string.Me_Smart_Alarm_Off),
				text(settings(), R.id.text_background_state));
		scan = open(R.id.layout_background, "FRAGMENT_SETTINGS_BACKGROUND_SCAN");
		assertEquals(background, checked(scan, R.id.button_switch));
		click(scan, R.id.button_back);

		// call reminder shown on, turned off; SMS asks for its permission, refused: back off
		View me = settings();
		// The call switch shows on because a call time of 5 was stored before Settings first
		// appeared.
		assertTrue(checked(me, R.id.tb_call_state));
		// Turning the call reminder off stores a call time of -1.
		me.findViewById(R.id.tb_call_state).performClick();
		me.findViewById(R.id.tb_sms_state).performClick();
		PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		// The answer refuses the first requested permission and grants the second; with one
		// refused, the SMS switch goes back off and getSms stays false.
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		assertFalse(checked(me, R.id.tb_sms_state));
		assertFalse(RemindHelper.getSms());
		assertEquals(-1, RemindHelper.getCallTime());

		// app notifications: refused until the app has notification access
		View apps = open(R.id.layout_notification, "FRAGMENT_SETTINGS_NOTIFICATION");
		// Without notification access, tapping an app's switch leaves it off and shows a dialog
		// with the Noty_tip text.
		apps.findViewById(R.id.button_switch_wechat).performClick();
		assertFalse(checked(apps, R.id.button_switch_wechat));
		assertEquals(main.getString(R.string.Noty_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Listing the app's MessageNotificationService component under this secure setting gives
		// the app notification access, so the next tap turns the switch on.
		Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(main, MessageNotificationService.class).flattenToString());
		apps.findViewById(R.id.button_switch_wechat).performClick();
		click(apps, R.id.button_back);
		apps = open(R.id.layout_notification, "FRAGMENT_SETTINGS_NOTIFICATION");
		// The tapped app's switch stays on after leaving and reopening the screen, while another
		// app's switch that was not tapped stays off.
		assertTrue(checked(apps, R.id.button_switch_wechat));
		assertFalse(checked(apps, R.id.button_switch_qq));
	}

	/** Me tab, then the row: returns the screen the row opened. */
	private View open(int row, String tag) {
		// Tapping the Me radio button first makes Settings the visible fragment, whichever screen
		// was shown before.
		click(main.findViewById(R.id.radio_me));
		View item = settings().findViewById(row);
		assertTrue(item.isShown());
		click(item);
		// With no fragment under the tag, findFragmentByTag returns null and the next line throws,
		// failing the test.
		Fragment screen = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(screen.isVisible());
		return screen.getView();
	}

	/** Settings, on screen. */
	private View settings() {
		Fragment settings = main.getSupportFragmentManager().findFragmentByTag(FragmentHelper.FRAGMENT_SETTINGS);
		// Fails unless Settings is the visible fragment, so calling it also checks that a screen
		// went back to Settings.
		assertTrue(settings.isVisible());
		return settings.getView();
	}

	private View page(String tag) {
		// Unlike settings(), makes no visibility check and returns the view of any fragment under
		// the tag.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** A tap, and the band's answer to what it sent. */
	private static void click(View view) {
		view.performClick();
		// Two seconds of main-looper clock, a tenth at a time, before the test reads the result.
		AppHost.run(2);
	}

	private static void click(View screen, int id) {
		click(screen.findViewById(id));
	}

	private static boolean checked(View screen, int id) {
		// Works for any checkable widget, such as a toggle or switch.
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
