// Starts the app as a phone does, with Robolectric as its host (its media store and camera the stand-ins
// PhoneMedia and PhoneCamera), the stand-in band beside it and the update server stand-in on 127.0.0.1; prints the activity it reached and the texts on its screen,
// and saves a PNG of that screen. The app's data is kept in target/start-state between starts.
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.selmemex.smart_movement.stubs.Start
// with -Dexec.args="swipe tap:<view id or text> allow back ..." for what the user does on the screens, in order.
package com.selmemex.smart_movement.stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Arrays;


public class Start {
	static final File STATE = new File("target/start-state");

	public static void main(String[] args) throws IOException {
		HttpServer server = UpdateServer.start("stubs/server", 0);
		System.setProperty("update.host", "127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("start.actions", String.join(" ", args));
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop(0);
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = PhoneCamera.class)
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
			// the band: this morning's walk, last night's sleep
			StandInBand band = new StandInBand();
			int[] steps = new int[24], sleep = new int[24];
			Arrays.fill(steps, 0xFFFF);
			Arrays.fill(sleep, 0xFFFF);
			steps[8] = 1200;
			steps[9] = 3400;
			steps[10] = 800;
			for (int hour = 0; hour < 7; hour++) {
				sleep[hour] = 0x1234;
			}
			band.steps.put(LocalDate.now().toString(), steps);
			band.sleep.put(LocalDate.now().toString(), sleep);
			band.install();
			PhoneMedia.install();

			Activity activity = AppHost.launch();
			// the user's actions, in order: "swipe" (a page to the left), "tap:<view id or text>", "allow" (what the
			// screen asks permission for), "back"
			for (String action : System.getProperty("start.actions").split(" ")) {
				View content = activity.findViewById(android.R.id.content);
				if (action.equals("swipe")) {
					AppHost.drag(content, -content.getWidth() * 2 / 3f, 0);
				} else if (action.startsWith("tap:")) {
					tap(activity, action.substring(4));
				} else if (action.equals("allow")) {
					AppHost.allow(activity);
				} else if (action.equals("back")) {
					activity.onBackPressed();
				}
				activity = AppHost.follow(activity);
			}
			System.out.println("Reached: " + activity.getClass().getName());
			System.out.println("Texts: " + AppHost.texts(activity.getWindow().getDecorView()));
			File png = new File("target/start-screen.png");
			AppHost.screenshot(activity, png);
			System.out.println("Screen: " + png.getPath());

			STATE.mkdirs();
			copy(prefs, new File(STATE, prefs.getName()));
			copy(db, new File(STATE, db.getName()));
		}

		/** Taps the view of that id, or else the one showing that text (a list's row by its item). */
		private static void tap(Activity activity, String target) {
			int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
			View view = id != 0 ? activity.findViewById(id) : find(activity.getWindow().getDecorView(), target);
			for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
				if (row.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
					return;
				}
			}
			view.performClick();
		}

		private static View find(View view, String text) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		private static void copy(File from, File to) throws IOException {
			if (from.exists()) {
				to.getParentFile().mkdirs();
				Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
