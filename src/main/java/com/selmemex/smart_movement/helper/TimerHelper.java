package com.selmemex.smart_movement.helper;

import java.util.Timer;

public class TimerHelper {

	/**
	 * Cancels the timer and drops its pending tasks. A null timer is ignored.
	 */
	public static void cancelTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
}
