/*
 * Launches the app from its launcher intent through AppHost and checks where it lands:
 * GuideActivity on a first start, MainActivity once SplashHelper's new-start flag is false. The
 * guide test walks through the guide's pages, entering gender, height, weight, age, goal and day
 * time. It then follows the activities the guide starts and checks what was stored for each device
 * type.
 */
package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.splash.GuideActivity;
import com.selmemex.smart_movement.stubs.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartOpensTheGuide() {
		// No test here sets the new-start flag before launching, so the app treats this as a first
		// start.
		assertTrue(AppHost.launch() instanceof GuideActivity);
	}

	@Test
	public void guideSavesWhatIsGivenAndOpensMain() {
		Activity guide = AppHost.launch();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// Jumps straight to page 3, then runs the looper for a second before tapping.
		pages.setCurrentItem(3);
		AppHost.run(1);
		guide.findViewById(R.id.rb_female).performClick();
		guide.findViewById(R.id.tv_gender_next).performClick();
		((WheelView) guide.findViewById(R.id.wv_height)).setCurrentItem(100);
		// A 100-pixel drag to the left on the weight view; the stored weight is only checked to be
		// above 75.
		Ui.drag(guide.findViewById(R.id.rv_weight), -100, 0);
		guide.findViewById(R.id.tv_h_and_w_next).performClick();
		// Age item 30 is stored as 35, and goal item 5 as 12000 steps.
		Ui.pick((WheelView) guide.findViewById(R.id.wv_age), 30);
		Ui.pick((WheelView) guide.findViewById(R.id.wv_goal), 5);
		guide.findViewById(R.id.tv_age_next).performClick();
		// Begin item 7 is stored as hour 7; end item 21 is stored as hour 22, read back through
		// SleepHelper below.
		Ui.pick((WheelView) guide.findViewById(R.id.wheel_hour_begin), 7);
		Ui.pick((WheelView) guide.findViewById(R.id.wheel_hour_end), 21);
		guide.findViewById(R.id.tv_sleep_time_over).performClick();

		// Keeps starting each activity the app asks for within its own package, and returns the
		// last one reached.
		Activity main = AppHost.follow(guide);
		assertTrue(main instanceof MainActivity);
		// a new user, with no band bound yet, starts on the Me tab
		assertTrue(((RadioButton) main.findViewById(R.id.radio_me)).isChecked());
		// The finished guide clears the new-start flag, so the next launch goes to main, the case
		// laterStartOpensMain sets up directly.
		assertFalse(SplashHelper.getNewStartApp());
		// Every device type gets a profile with the same values; choosing female stores a gender
		// of 0.
		for (int type : DeviceHelper.ARRAY_DEVICE_TYPE) {
			Profile profile = DatabaseProvider.queryProfile(RuntimeEnvironment.getApplication(), ProfileHelper.getProfileName(type), type);
			assertEquals(0, profile.getGender());
			assertEquals(160, profile.getHeight(), 0);
			assertTrue(profile.getWeight() > 75);
			assertEquals(35, profile.getAge());
		}
		// the rows of the band model in use
		int id = DatabaseProvider.queryProfile(RuntimeEnvironment.getApplication(), ProfileHelper.getProfileName()).getID();
		assertEquals(12000, DatabaseProvider.queryGoal(RuntimeEnvironment.getApplication(), id, CalendarHelper.getToday()).getStep());
		assertEquals(7, DatabaseProvider.queryDayTime(RuntimeEnvironment.getApplication(), id, CalendarHelper.getToday()).getHourBegin());
		assertEquals(12000, ProfileHelper.getGoalStep());
		assertEquals(22, SleepHelper.getLastDayTime().getHourEnd());
	}

	@Test
	public void laterStartOpensMain() {
		// Clearing the flag before launching is enough to skip the guide.
		SplashHelper.setNewStartApp(false);
		assertTrue(AppHost.launch() instanceof MainActivity);
	}
}
