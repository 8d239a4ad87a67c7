// Stand-in for the XCL-Charts library (not served by any registry): a vertical stacked bar chart. Each category
// gets one bar in the middle of its slot; the BarData values of that category are stacked on it in the order of
// the data source, each in its colour, against the data axis range (values under the axis minimum are cut off).
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.bar.Bar;
import org.xclcharts.renderer.info.ToolTip;
import org.xclcharts.renderer.plot.PlotArea;

import java.util.ArrayList;
import java.util.List;

public class StackBarChart extends XChart {
	private final DataAxis dataAxis = new DataAxis();
	private final CategoryAxis categoryAxis = new CategoryAxis();
	private final Bar bar = new Bar();
	private final ToolTip toolTip = new ToolTip();
	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint();
	private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<BarPosition> positions = new ArrayList<BarPosition>();
	private List<String> categories = new ArrayList<String>();
	private List<BarData> dataSource = new ArrayList<BarData>();
	private XEnum.BarCenterStyle barCenterStyle;
	private RectF focusRectF;

	public StackBarChart() {
		axisPaint.setColor(Color.GRAY);
	}

	/** Only the vertical direction is drawn. */
	public void setChartDirection(XEnum.Direction direction) {
	}

	/** The stand-in always draws at full precision. */
	public void disableHighPrecision() {
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setDataSource(List<BarData> dataSource) {
		this.dataSource = dataSource;
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public Bar getBar() {
		return bar;
	}

	public ToolTip getToolTip() {
		return toolTip;
	}

	public void setBarCenterStyle(XEnum.BarCenterStyle style) {
		barCenterStyle = style;
	}

	/** A rectangle drawn over the bars with the focus paint. */
	public void showFocusRectF(RectF rectF) {
		focusRectF = rectF;
	}

	public Paint getFocusPaint() {
		return focusPaint;
	}

	/** The bar segment drawn at (x, y) by the last render, or null. */
	public BarPosition getPositionRecord(float x, float y) {
		for (BarPosition position : positions) {
			if (position.getRectF().contains(x, y)) {
				return position;
			}
		}
		return null;
	}

	public boolean render(Canvas canvas) throws Exception {
		PlotArea plot = getPlotArea();
		positions.clear();
		if (plot.getWidth() <= 0 || plot.getHeight() <= 0) {
			return false;
		}
		canvas.drawLine(plot.getLeft(), plot.getTop(), plot.getLeft(), plot.getBottom(), axisPaint);
		canvas.drawLine(plot.getLeft(), plot.getBottom(), plot.getRight(), plot.getBottom(), axisPaint);

		Paint dataLabelPaint = dataAxis.getTickLabelPaint();
		double steps = dataAxis.getAxisSteps();
		if (steps > 0) {
			for (double v = dataAxis.getAxisMin(); v <= dataAxis.getAxisMax(); v += steps) {
				canvas.drawText(dataAxis.getFormatterLabel(Double.toString(v)), plot.getLeft() - 4,
						toY(plot, v) + dataLabelPaint.getTextSize() / 3, dataLabelPaint);
			}
		}

		int count = categories.size();
		if (count == 0) {
			return true;
		}
		float slot = plot.getWidth() / count;
		Paint categoryLabelPaint = categoryAxis.getTickLabelPaint();
		float tick = categoryLabelPaint.getTextSize() / 2;
		for (int i = 0; i < count; i++) {
			float center = plot.getLeft() + slot * (i + 0.5f);
			if (barCenterStyle == XEnum.BarCenterStyle.TICKMARKS) {
				canvas.drawLine(center, plot.getBottom(), center, plot.getBottom() + tick, axisPaint);
			}
			float labelY = plot.getBottom() + tick + categoryLabelPaint.getTextSize();
			canvas.save();
			canvas.rotate(categoryAxis.getTickLabelRotateAngle(), center, labelY);
			canvas.drawText(categoryAxis.getFormatterLabel(categories.get(i)), center, labelY, categoryLabelPaint);
			canvas.restore();

			double base = 0;
			for (int d = 0; d < dataSource.size(); d++) {
				List<Double> values = dataSource.get(d).getDataSet();
				if (i >= values.size()) {
					continue;
				}
				double value = values.get(i);
				RectF rectF = new RectF(center - slot / 4, toY(plot, base + value), center + slot / 4, toY(plot, base));
				base += value;
				barPaint.setColor(dataSource.get(d).getColor());
				canvas.drawRect(rectF, barPaint);
				positions.add(new BarPosition(d, i, rectF));
			}
		}
		if (focusRectF != null) {
			canvas.drawRect(focusRectF, focusPaint);
		}
		return true;
	}

	private float toY(PlotArea plot, double value) {
		double min = dataAxis.getAxisMin();
		double max = dataAxis.getAxisMax();
		if (max <= min) {
			return plot.getBottom();
		}
		double v = Math.max(min, Math.min(max, value));
		return (float) (plot.getBottom() - (v - min) / (max - min) * plot.getHeight());
	}
}
