package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.stubs.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {
	@Test
	public void boundStartConnectsAndSyncs() {
		StandInBand band = new StandInBand();
		Phone.startBound(band);
		assertTrue(band.isConnected());
		assertTrue(band.isNotifying());
		assertEquals(1, band.written(Global.title_get_version_code).size());
		assertEquals(1, band.written(0x30).size());
		assertEquals(80, DeviceHelper.getBatteryLevel());
	}
}
