// Stand-in for the XCL-Charts library (not served by any registry): a tool tip's place and style. No tool tip text is ever added, so the stand-in draws none.
package org.xclcharts.renderer.info;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class ToolTip {
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint.Align align = Paint.Align.CENTER;
	private XEnum.DyInfoStyle infoStyle = XEnum.DyInfoStyle.ROUNDRECT;
	private float x, y;

	public void setAlign(Paint.Align align) {
		this.align = align;
	}

	public void setInfoStyle(XEnum.DyInfoStyle style) {
		infoStyle = style;
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	public void setCurrentXY(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
