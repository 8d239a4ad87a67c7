// Stand-in for the XCL-Charts library (not served by any registry): a chart's range (the view size), padding and plot area.
package org.xclcharts.renderer;

import org.xclcharts.renderer.plot.PlotArea;

public abstract class XChart {
	private float width, height;
	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private final PlotArea plotArea = new PlotArea();

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public PlotArea getPlotArea() {
		plotArea.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
		return plotArea;
	}

	/** The stand-in never pans. */
	public void disablePanMode() {
	}

	/** The stand-in never zooms. */
	public void disableScale() {
	}
}
