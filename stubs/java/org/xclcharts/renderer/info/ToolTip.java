// Stand-in for the XCL-Charts library (not served by any registry): a tool tip. No tool tip text is ever added, so the stand-in draws none and keeps no place or style.
package org.xclcharts.renderer.info;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class ToolTip {
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setAlign(Paint.Align align) {
	}

	public void setInfoStyle(XEnum.DyInfoStyle style) {
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	public void setCurrentXY(float x, float y) {
	}
}
