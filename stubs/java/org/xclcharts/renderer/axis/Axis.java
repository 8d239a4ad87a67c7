// Stand-in for the XCL-Charts library (not served by any registry): an axis' tick label paint and label formatter.
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public class Axis {
	private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IFormatterTextCallBack labelFormatter;

	public Axis() {
		tickLabelPaint.setColor(Color.DKGRAY);
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}

	public void setLabelFormatter(IFormatterTextCallBack callBack) {
		labelFormatter = callBack;
	}

	/** The label as the formatter makes it, or as given without one. */
	public String getFormatterLabel(String text) {
		return labelFormatter == null ? text : labelFormatter.textFormatter(text);
	}
}
