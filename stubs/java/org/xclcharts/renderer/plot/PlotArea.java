// Stand-in for the XCL-Charts library (not served by any registry): the plot rectangle (the chart range less its padding), in px.
package org.xclcharts.renderer.plot;

public class PlotArea {
	private float left, top, right, bottom;

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}
}
