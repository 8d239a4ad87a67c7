package com.selmemex.smart_movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.Profile;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.FileHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.stubs.AppHost;
import com.selmemex.smart_movement.stubs.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MainActivity main;

	/** Me tab, then the row: returns the screen the row opened. */
	private Fragment open(int row, String tag) {
		main.findViewById(R.id.radio_me).performClick();
		AppHost.run(1);
		main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS").getView().findViewById(row).performClick();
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

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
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
		ImageView shown = (ImageView) settings.getView().findViewById(R.id.image_portrait);
		assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}
}
