// Stand-in for the phone's media store (Robolectric has none): what the app asks of it. A file
// Uri put in a camera intent is scanned into a content Uri (Android does this for apps aimed below
// API 30) and the file is kept in `scanned`, where the camera writes its photo; the internal
// audio list holds seven ring tones, as a phone has.
package com.selmemex.smart_movement.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

public class PhoneMedia extends ContentProvider {
	public static File scanned;

	public static void install() {
		Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		scanned = new File(arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
		for (int i = 1; i <= 7; i++) {
			rows.addRow(new Object[] {i, "Tone " + i, "/system/media/audio/ringtones/tone" + i + ".ogg", "", "", 2000, 30000});
		}
		return rows;
	}

	@Override
	public boolean onCreate() {
		return true;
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
