package com.selmemex.smart_movement;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.WheelView;

/** Touches for the tests: drags as a finger makes them. */
public class Ui {
	public static void drag(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Puts the wheel on the item and lets a short drag (less than a row) end its scrolling there. */
	public static void pick(WheelView wheel, int item) {
		wheel.setCurrentItem(item);
		drag(wheel, 0, 20);
	}
}
