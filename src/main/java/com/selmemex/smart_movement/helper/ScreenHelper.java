/*
 * Reads display metrics to convert dp sizes to pixels.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;

public class ScreenHelper {

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * dp to px, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
