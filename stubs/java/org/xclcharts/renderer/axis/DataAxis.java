// Stand-in for the XCL-Charts library (not served by any registry): the value axis: its range and label step.
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

public class DataAxis extends Axis {
	private double axisMin = 0;
	private double axisMax = 100;
	private double axisSteps = 10;

	public DataAxis() {
		getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
	}

	public void setAxisMin(double min) {
		axisMin = min;
	}

	public double getAxisMin() {
		return axisMin;
	}

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}

	public double getAxisSteps() {
		return axisSteps;
	}
}
