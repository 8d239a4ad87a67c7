package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {
	@Test
	public void boundStartConnectsAndSyncsTheBandsHours() throws Exception {
		StandInBand band = new StandInBand();
		// the day 0:00 to 22:00, the night from 22:00: steps in three hours of today up to now
		// (fewer just after midnight), sleep late last night
		sleepWindow(0, 22);
		int last = Math.min(LocalTime.now().getHour(), 21), sum = 0;
		int[] steps = new int[24];
		for (int h = Math.max(0, last - 2); h <= last; h++) {
			steps[h] = 100 * (h + 1);
			sum += steps[h];
		}
		band.steps.put(LocalDate.now().toString(), steps);
		int[] sleep = new int[24];
		sleep[22] = 0x1111; // four deep quarters
		sleep[23] = 0x4444; // four light quarters
		band.sleep.put(LocalDate.now().minusDays(1).toString(), sleep);

		MainActivity main = Phone.startBound(band);
		assertTrue(band.isConnected());
		assertTrue(band.isNotifying());
		assertEquals(1, band.written(Global.title_get_version_code).size());
		assertEquals(2, band.written(Global.title_get_sleep).size() / 4);
		assertEquals("Sync finished", ShadowToast.getTextOfLatestToast());

		View home = fragment(main, FragmentHelper.FRAGMENT_HOME);
		assertEquals(String.valueOf(sum), text(home, R.id.text_step));
		XYSeries hourly = dataset((ViewGroup) home.findViewById(R.id.layout_chart_day)).getSeriesAt(0);
		assertEquals(steps[last], hourly.getY(last), 0);

		main.findViewById(R.id.radio_sleep).performClick();
		AppHost.run(1);
		View sleepPage = fragment(main, FragmentHelper.FRAGMENT_SLEEP);
		assertEquals("1", text(sleepPage, R.id.text_deep_hour));
		assertEquals("1", text(sleepPage, R.id.text_light_hour));
	}

	@Test
	public void firstStartScansAndBindsTheBandTapped() {
		StandInBand band = new StandInBand().install();
		SplashHelper.setNewStartApp(false);
		MainActivity main = (MainActivity) AppHost.launch();
		Phone.allowLocation(main);
		AppHost.run(2);
		ListView list = (ListView) fragment(main, FragmentHelper.FRAGMENT_SETTINGS_BOUND_SCAN_0509).findViewById(R.id.list_device);
		assertTrue(AppHost.texts(list).contains("SH09"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		AppHost.run(10);
		assertEquals(band.address, DeviceHelper.getBoundDeviceAddress());
		assertTrue(band.isConnected());
		assertEquals(1, band.written(0x30).size());
		assertEquals("Sync finished", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		assertEquals(main.getString(R.string.Bound_UNLOCK), text(fragment(main, FragmentHelper.FRAGMENT_SETTINGS), R.id.text_bound));
	}

	/** The sleep window saved (as the guide does) for the band model Phone binds. */
	private static void sleepWindow(int begin, int end) {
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
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static XYMultipleSeriesDataset dataset(ViewGroup chart) throws Exception {
		Field field = GraphicalView.class.getDeclaredField("dataset");
		field.setAccessible(true);
		return (XYMultipleSeriesDataset) field.get(chart.getChildAt(0));
	}
}
