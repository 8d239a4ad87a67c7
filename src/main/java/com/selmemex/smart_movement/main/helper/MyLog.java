/*
 * Wraps Log.e behind the constant isShowLog flag; while it is false, calls log nothing.
 */
package com.selmemex.smart_movement.main.helper;

import android.util.Log;

public class MyLog {
	
	private static final boolean isShowLog = false;
	
	public static void e(String tag, String message){
		if(isShowLog){
			Log.e(tag, message);
		}
	}
}
