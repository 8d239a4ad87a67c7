// Starts the app as a phone does, with Robolectric as its host, the stand-in band beside it and the
// update server stand-in on 127.0.0.1; prints the activity it reached and the texts on its screen,
// and saves a PNG of that screen. The app's data is kept in target/start-state between starts.
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.selmemex.smart_movement.stubs.Start
package com.selmemex.smart_movement.stubs;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

public class Start {
	static final File STATE = new File("target/start-state");

	public static void main(String[] args) throws IOException {
		HttpServer server = UpdateServer.start("stubs/server", 0);
		System.setProperty("update.host", "127.0.0.1:" + server.getAddress().getPort());
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop(0);
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws IOException {
			Application app = RuntimeEnvironment.getApplication();
			File prefs = new File(app.getDataDir(), "shared_prefs/KEY_WRISTBAND.xml");
			File db = app.getDatabasePath("ts_sh06");
			copy(new File(STATE, prefs.getName()), prefs);
			copy(new File(STATE, db.getName()), db);
			// a file changed under the app is read again (as another process's write would be)
			app.getSharedPreferences("KEY_WRISTBAND", Context.MODE_MULTI_PROCESS).getAll();
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

			Activity activity = AppHost.launch();
			System.out.println("Reached: " + activity.getClass().getName());
			System.out.println("Texts: " + AppHost.texts(activity.getWindow().getDecorView()));
			File png = new File("target/start-screen.png");
			AppHost.screenshot(activity, png);
			System.out.println("Screen: " + png.getPath());

			STATE.mkdirs();
			copy(prefs, new File(STATE, prefs.getName()));
			copy(db, new File(STATE, db.getName()));
		}

		private static void copy(File from, File to) throws IOException {
			if (from.exists()) {
				to.getParentFile().mkdirs();
				Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
