package com.selmemex.smart_movement.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppHelper {

	/**
	 * True unless the app's process is in the foreground.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/**
	 * True when one of the app's tasks has the activity (full class name) at its root or top.
	 */
	public static boolean isMainActivityRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.baseActivity != null && task.baseActivity.getClassName().equals(className))
					|| (task.topActivity != null && task.topActivity.getClassName().equals(className))) {
				return true;
			}
		}
		return false;
	}
}
