/*
 * Checks the About screen's firmware update and band reset under Robolectric against a
 * StandInBand. The update tests serve a version file, and optionally an image, over a local HTTP
 * server. They check that an accepted update restarts the band, finds its boot device and hands
 * the downloaded file to DfuService, or that a failed download shows the failure and leaves the
 * band untouched. The reset test checks the frame sent and the answer dialog that closes and
 * returns to the home tab.
 */
package com.selmemex.smart_movement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.service.DfuService;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;
import com.selmemex.smart_movement.stubs.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** About: the band's firmware update and reset. */
@RunWith(RobolectricTestRunner.class)
public class BandFirmwareTest {
	/**
	 * The update tests compare the file handed to DfuService byte for byte with these bytes.
	 */
	private static final byte[] IMAGE = "PK-the-new-image".getBytes(StandardCharsets.US_ASCII);
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** The update server stand-in holding a newer SH09 NX firmware (flag 51), with its image or not. */
	private void serve(boolean withImage) throws IOException {
		File dir = Files.createTempDirectory("update").toFile();
		new File(dir, "versions").mkdir();
		new File(dir, "download").mkdir();
		Files.write(new File(dir, "versions/51.txt").toPath(), "20180102.SH09.1.NX".getBytes(StandardCharsets.US_ASCII));
		if (withImage) {
			Files.write(new File(dir, "download/SH09_NX.zip").toPath(), IMAGE);
		}
		// Kept in a field so stopServer can free the port after each test, also when the test
		// fails.
		server = UpdateServer.start(dir.getPath(), 18089);
	}


	/**
	 * False while no alert is shown, so it can be polled by AppHost.until until the expected
	 * message appears.
	 */
	private static boolean dialogSays(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && text.equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/**
	 * AppHost.run(1) after each click lets the app handle the tab change, and then the opening of
	 * About, before the next step.
	 */
	private static MainActivity about(MainActivity main) {
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		main.findViewById(R.id.layout_about).performClick();
		AppHost.run(1);
		return main;
	}

	/** About > check the band's firmware, and take the newer one offered. */
	private static void update(MainActivity main) {
		// Granted before the check so that accepting the offer can go on to save the image.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main.findViewById(R.id.layout_check_version_watch).performClick();
		// Waits for the dialog that offers the served version; its positive button accepts the
		// update.
		assertTrue(AppHost.until(() -> dialogSays("20180102.SH09.1.NX")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Intent started(MainActivity main, Class<?> service) {
		// Each getNextStartedService call removes the intent it returns, so intents for other
		// services are consumed on the way and a second search will not see them.
		for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void firmwareUpdateDownloadsTheImageAndStartsTheNordicDfu() throws IOException {
		serve(true);
		StandInBand band = new StandInBand();
		MainActivity main = about(Phone.startBound(band));
		update(main);
		// Exactly one frame titled 0x7F must reach the band.
		assertTrue(AppHost.until(() -> band.written(0x7F).size() == 1)); // the band is told to restart into its boot loader
		// ... and comes back as "DfuTarg" one address higher
		band.setAdvertising(false);
		band.disconnect();
		StandInBand boot = new StandInBand();
		boot.name = "DfuTarg";
		boot.address = "C0:FF:EE:00:00:0A";
		boot.install();
		Intent[] dfus = new Intent[1];
		// The one-element array lets the polled lambda keep the intent it found.
		assertTrue(AppHost.until(() -> (dfus[0] = started(main, DfuService.class)) != null));
		Intent dfu = dfus[0];
		assertEquals(boot.address, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
		// The file path extra must name a file holding exactly the served image.
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
	}

	@Test
	public void firmwareUpdateWhoseImageCannotBeDownloadedSaysItFailedAndLeavesTheBandAlone() throws IOException {
		serve(false);
		StandInBand band = new StandInBand();
		MainActivity main = about(Phone.startBound(band));
		update(main);

		assertTrue(AppHost.until(() -> dialogSays(main.getString(R.string.Up_Data_Fail))));
		// Without an image, the band gets no 0x7F frame and DfuService is never started.
		assertEquals(0, band.written(0x7F).size());
		assertEquals(null, started(main, DfuService.class));
	}

	@Test
	public void resetSendsTheResetFrameAndShowsTheBandsAnswer() {
		StandInBand band = new StandInBand();
		band.name = "I7PLUS";
		band.version = "20170801.I7+.1.NX";
		// Bound as an I7 PLUS device, with the matching name and version.
		MainActivity main = about(Phone.startBound(band, DeviceHelper.TYPE_DEVICE_I7_PLUS));
		main.findViewById(R.id.rl_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1);

		// The reset frame is 0x7E followed by zeros up to 20 bytes.
		assertArrayEquals(Arrays.copyOf(new byte[] { 0x7E }, 20), band.written(0x7E).get(0));
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppHost.texts(answer.getWindow().getDecorView()).contains(main.getString(R.string.lb_reset_ok)));
		// Two more runs later, the answer dialog has closed by itself and the home tab is checked.
		AppHost.run(2);
		assertFalse(answer.isShowing());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
	}
}
