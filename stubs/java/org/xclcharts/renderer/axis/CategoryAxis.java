// Stand-in for the XCL-Charts library (not served by any registry): the category axis; its labels are drawn turned by the rotate angle (degrees).
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

public class CategoryAxis extends Axis {
	private float tickLabelRotateAngle = 0;

	public CategoryAxis() {
		getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
	}

	public void setTickLabelRotateAngle(float angle) {
		tickLabelRotateAngle = angle;
	}

	public float getTickLabelRotateAngle() {
		return tickLabelRotateAngle;
	}
}
