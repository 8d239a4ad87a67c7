package com.selmemex.smart_movement.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.smart_movement.bean.MyApp;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared number and date formats. The date texts are stored in and parsed from the database, so
 * they always use English digits. The objects are shared and not thread-safe.
 */
public class FormatHelper {
	public static DecimalFormat df_0 = new DecimalFormat("0");
	public static DecimalFormat df_00 = new DecimalFormat("00");

	public static SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
	public static SimpleDateFormat sdf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	public static SimpleDateFormat sdf_yyyy_MM_dd_HH = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
	public static SimpleDateFormat sdf_yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
	public static SimpleDateFormat sdf_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	public static SimpleDateFormat sdf_dd_MM_yyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
	public static SimpleDateFormat sdf_HH_mm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
	public static SimpleDateFormat sdf_HH = new SimpleDateFormat("HH", Locale.ENGLISH);

	/**
	 * Two decimals, e.g. a distance of 1.5 gives "1.50".
	 */
	public static DecimalFormat df_0_00() {
		return new DecimalFormat("0.00");
	}

	/**
	 * Sets MyApp's face on every TextView under root, at any depth.
	 */
	public static void changeFonts(ViewGroup root, Activity act) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(MyApp.getIntance().face);
			} else if (v instanceof ViewGroup) {
				changeFonts((ViewGroup) v, act);
			}
		}
	}
}
