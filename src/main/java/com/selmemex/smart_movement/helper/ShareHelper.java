package com.selmemex.smart_movement.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.selmemex.smart_movement.global.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sharing a screenshot to other apps, and the network check.
 */
public class ShareHelper {

	/**
	 * The installed activities that accept an image, keyed by activity class name (e.g.
	 * "com.twitter.android.composer.ComposerActivity").
	 */
	public static Map<String, ResolveInfo> setShareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
		Map<String, ResolveInfo> map = new HashMap<String, ResolveInfo>();
		for (ResolveInfo resolveInfo : list) {
			map.put(resolveInfo.activityInfo.name, resolveInfo);
		}
		return map;
	}

	/**
	 * Sends the bitmap (through the media store, so the target app can read it) and the text to
	 * the given activity.
	 */
	public static void actionShare_default(ResolveInfo resolveInfo, Activity activity, Bitmap bitmap, String text) {
		String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", text);
		if (uri == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	public static boolean isQQClientAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Writes the bitmap to "Smart Movement/Share/<name>.png" on external storage and returns that
	 * path, or null if it could not be written.
	 */
	public static String getImagePath(Activity activity, Bitmap bitmap, String name) {
		File dir = new File(Global.PATH_APP, "Share");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
