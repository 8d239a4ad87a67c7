/*
 * Reports whether the context's system setting uses 24-hour time, returning the text "24" or
 * otherwise "12".
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.text.format.DateFormat;

public class UnitHelper {

	/**
	 * 当前时间显示方式
	 * @param context
	 * @return	"24" / "12"
	 */
	public static String getTimeDisplay(Context context) {
		boolean is24 = DateFormat.is24HourFormat(context);
		String timeFormat;
		if (is24) { // 24小时制
			timeFormat = "24";
		} else {
			timeFormat = "12";
		}
		return timeFormat;
	}
	
	
	
}
