// Stand-in for the XCL-Charts library (not served by any registry): bar item labels (the stand-in shows none, as XCL-Charts by default).
package org.xclcharts.renderer.bar;

import android.graphics.Paint;

public class Bar {
	private final Paint itemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Paint getItemLabelPaint() {
		return itemLabelPaint;
	}
}
