package com.selmemex.smart_movement;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;

import org.robolectric.RuntimeEnvironment;

/** What the tests start from: a phone whose user has been through the guide, and a band. */
public class Phone {
	/** A later start of the app with the band already bound: MainActivity, connected and synced. */
	public static MainActivity startBound(StandInBand band) {
		return startBound(band, DeviceHelper.TYPE_DEVICE_SH09);
	}

	/** The same with a band of another model (DeviceHelper.TYPE_DEVICE_*); band.name must be that model's. */
	public static MainActivity startBound(StandInBand band, int type) {
		band.install();
		// the user allowed location (the LE scan's permission) on an earlier start
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SplashHelper.setNewStartApp(false);
		DeviceHelper.saveDefaultDevice(type);
		SplashHelper.setNewStartDevice(false);
		DeviceHelper.saveBandAddress(band.address);
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.run(20);
		return main;
	}

	/** The profile rows the first-run guide leaves, one per device type (name NAME, 0-24 window). */
	public static void guided() {
		Profile profile = new Profile();
		profile.setName(ProfileHelper.getProfileName());
		profile.setLanguage("English");
		profile.setGender(1);
		profile.setAge(30);
		profile.setHeight(170);
		profile.setWeight(70);
		profile.setDatetimeBegin(0);
		profile.setDatetimeEnd(24);
		DatabaseProvider.insertProfile_for_all_type_device(RuntimeEnvironment.getApplication(), profile);
	}
}
