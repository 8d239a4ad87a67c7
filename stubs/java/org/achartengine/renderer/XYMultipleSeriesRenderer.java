// Stand-in for achartengine (not served by any registry): the series renderers of one chart, its X range and
// per-scale Y ranges, X text labels, margins and label text.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	private final double[] yMin;
	private final double[] yMax;
	private double xMin = 0;
	private double xMax = 1;
	private int yLabels = 5;
	/** top, left, bottom, right in px */
	private int[] margins = { 20, 30, 10, 20 };
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private Typeface textTypeface = Typeface.DEFAULT;

	public XYMultipleSeriesRenderer() {
		this(1);
	}

	/** scaleNumber Y scales: scale 0 is labelled on the left, the others on the right. */
	public XYMultipleSeriesRenderer(int scaleNumber) {
		yMin = new double[scaleNumber];
		yMax = new double[scaleNumber];
		for (int i = 0; i < scaleNumber; i++) {
			yMax[i] = 1;
		}
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getScalesCount() {
		return yMin.length;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMin(int scale) {
		return yMin[scale];
	}

	public void setYAxisMax(double max) {
		setYAxisMax(max, 0);
	}

	public void setYAxisMax(double max, int scale) {
		yMax[scale] = max;
	}

	public double getYAxisMax(int scale) {
		return yMax[scale];
	}

	/** Text shown under the X axis at x. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	/** Number of steps between the Y labels of each scale; 0 shows no Y labels. */
	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	/** {top, left, bottom, right} in px between the view's edges and the plot. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setTextTypeface(Typeface typeface) {
		textTypeface = typeface;
	}

	public Typeface getTextTypeface() {
		return textTypeface;
	}
}
