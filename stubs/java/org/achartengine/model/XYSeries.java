// Stand-in for achartengine (not served by any registry): one series of (x, y) points on one Y scale.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final int scaleNumber;
	private final List<double[]> points = new ArrayList<double[]>();

	/** The title is not drawn: the stand-in shows no legend. */
	public XYSeries(String title) {
		this(title, 0);
	}

	/** scaleNumber picks the Y range of the renderer the points are drawn against (0 left, 1 right). */
	public XYSeries(String title, int scaleNumber) {
		this.scaleNumber = scaleNumber;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	public int getScaleNumber() {
		return scaleNumber;
	}
}
