/*
 * Robolectric tests that drive the Me tab's settings pages against a StandInBand. Each test opens
 * a page through open(), changes its controls and saves. It then reads the newest frame the band
 * recorded under a title byte with last(), along with the values the app stored and the latest
 * toast. JUnit builds a new test object for each test method, so the band field is fresh every
 * time. open() binds that band through Phone.startBound before any page opens, so every frame
 * checked comes from that one band.
 */
package com.selmemex.smart_movement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.SeekBar;

import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Settings pushed to the band: each save sends its frame, and the band's answer ends it. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {
	private final StandInBand band = new StandInBand();

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The app started with the band bound and synced, on the Me tab's row given. */
	private MainActivity open(int row) {
		MainActivity main = Phone.startBound(band);
		// The Me tab is opened first because the row clicked next is looked up from the activity
		// and belongs to the settings page that tab shows.
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		main.findViewById(row).performClick();
		AppHost.run(1);
		return main;
	}

	private byte[] last(int title) {
		List<byte[]> frames = band.written(title);
		// When nothing was sent under the title, the test fails with a readable message (for the
		// goal, "no frame 0xb") instead of an index error.
		assertTrue("no frame 0x" + Integer.toHexString(title), frames.size() > 0);
		// Only the newest frame of the title is returned, so earlier frames of the same title do
		// not affect the checks.
		return frames.get(frames.size() - 1);
	}

	private static void saveAndLetTheBandAnswer(MainActivity main) {
		// The save goes through the page's own text_save view, as a user's tap would. The goal and
		// profile tests rely on the run after it to see the band's answer close the page.
		main.findViewById(R.id.text_save).performClick();
		AppHost.run(2);
	}

	/** The page is gone, settings are back, and the toast says so. */
	private static void assertSaved(MainActivity main, String page) {
		FragmentManager fm = main.getSupportFragmentManager();
		// A saved page is removed, not hidden: its tag must find no fragment, while
		// FRAGMENT_SETTINGS must be visible again.
		assertNull(fm.findFragmentByTag(page));
		assertTrue(fm.findFragmentByTag("FRAGMENT_SETTINGS").isVisible());
		assertEquals(text(R.string.Dialog_Save_succeeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goalSaveSendsItsFrameAndTheBandsAckClosesThePage() {
		MainActivity main = open(R.id.layout_goal);
		((SeekBar) main.findViewById(R.id.seek_step)).setProgress(10); // 12000 steps
		saveAndLetTheBandAnswer(main);

		byte[] goal = last(0x0B);
		// Bytes 1 to 3 after the title hold the goal big-endian. 12000 is 0x002EE0, so the bytes
		// 0x00, 0x2E and 0xE0 recombine to 12000. The & 0xFF masks keep the signed byte 0xE0 from
		// turning negative.
		assertEquals(12000, (goal[1] & 0xFF) << 16 | (goal[2] & 0xFF) << 8 | goal[3] & 0xFF);
		assertEquals(12000, ProfileHelper.getGoalStep());
		assertSaved(main, "FRAGMENT_SETTINGS_GOAL");
	}

	@Test
	public void goalSaveWithoutConnectionAsksToConnectFirst() {
		MainActivity main = open(R.id.layout_goal);
		// Advertising is turned off before the disconnect, so the band cannot be found and
		// reconnected before the save is tried.
		band.setAdvertising(false);
		band.disconnect();
		AppHost.run(2);
		saveAndLetTheBandAnswer(main);

		assertEquals(text(R.string.Dialog_Please_connect_to_your_band_firstly), ShadowToast.getTextOfLatestToast());
		// The goal page must stay on the stack, because nothing reached the band.
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_GOAL"));
	}

	@Test
	public void profileSaveSendsTheBodyThenTheUnitAndTheUnitsAckClosesThePage() {
		Phone.guided();
		MainActivity main = open(R.id.layout_profile);
		// Each seek bar's progress is the value less its minimum: age 40 is progress 35, height
		// 181 is 121 and weight 77 is 57.
		main.findViewById(R.id.radio_female).performClick();
		((SeekBar) main.findViewById(R.id.seek_age)).setProgress(40 - 5);
		((SeekBar) main.findViewById(R.id.seek_height)).setProgress(181 - 60);
		((SeekBar) main.findViewById(R.id.seek_weight)).setProgress(77 - 20);
		main.findViewById(R.id.radio_imperial).performClick();
		saveAndLetTheBandAnswer(main);

		// The frame holds title 0x0C, then sex, age, height and weight, with female sent as 0. 181
		// needs the cast because it is out of signed byte range and is stored as -75. Only the
		// first five bytes are compared.
		assertArrayEquals(new byte[] { 0x0C, 0, 40, (byte) 181, 77 }, Arrays.copyOf(last(0x0C), 5));
		// The unit frame 0x55 carries 1 for imperial, the same value ProfileHelper.getUnit keeps
		// afterwards.
		assertArrayEquals(new byte[] { 0x55, 1 }, Arrays.copyOf(last(0x55), 2));
		assertEquals(1, ProfileHelper.getUnit());
		assertEquals(181, DatabaseProvider.queryProfile(main, ProfileHelper.getProfileName()).getHeight(), 0);
		assertSaved(main, "FRAGMENT_SETTINGS_PROFILE");
	}

	@Test
	public void alarmSwitchSendsTheAlarmsAndTheAckLeavesTheListOpen() {
		MainActivity main = open(R.id.layout_alarm);
		// The alarm switch sends the alarms by itself, with no text_save tap.
		main.findViewById(R.id.button_switch_1).performClick();
		AppHost.run(2);

		// alarm 1 on at 8:00 Monday to Friday; 2 and 3 off at 8:00
		assertArrayEquals(new byte[] { 0x03, (byte) 0x9F, 8, 0, 0, 8, 0, 0, 8, 0 }, Arrays.copyOf(last(0x03), 10));
		// After the title, each alarm takes three bytes: a flag byte, then hour and minute. Unlike
		// assertSaved, this test expects the alarm list to stay visible after the success toast.
		Fragment alarms = main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		assertTrue(alarms.isVisible());
		assertEquals(text(R.string.Dialog_Save_succeeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayTimeWindowGoesToTheBandInTheDateTimeFrame() {
		MainActivity main = open(R.id.layout_daytime);
		Ui.pick((WheelView) main.findViewById(R.id.wheel_hour_begin), 7);
		// The end wheel's index 21 goes to the band as hour 22, while the begin wheel's index 7
		// goes as 7.
		Ui.pick((WheelView) main.findViewById(R.id.wheel_hour_end), 21); // till 22:00
		saveAndLetTheBandAnswer(main);

		// Bytes 8 to 11 of the date-time frame hold begin hour, begin minute, end hour and end
		// minute.
		assertArrayEquals(new byte[] { 7, 0, 22, 0 }, Arrays.copyOfRange(last(0x01), 8, 12));
		assertSaved(main, "FRAGMENT_SETTINGS_DAY_TIME");
	}
}
