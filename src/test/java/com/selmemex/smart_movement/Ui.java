package com.selmemex.smart_movement;

import android.view.View;

import com.selmemex.smart_movement.stubs.AppHost;

import kankan.wheel.widget.WheelView;

/** Touches for the tests: drags as a finger makes them. */
public class Ui {
	public static void drag(View view, float dx, float dy) {
		AppHost.drag(view, dx, dy);
	}

	/** Puts the wheel on the item and lets a short drag (less than a row) end its scrolling there. */
	public static void pick(WheelView wheel, int item) {
		wheel.setCurrentItem(item);
		drag(wheel, 0, 20);
	}
}
