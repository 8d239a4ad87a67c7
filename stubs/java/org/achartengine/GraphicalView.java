// Stand-in for achartengine (not served by any registry): the chart view. It draws each series as a smoothed
// line in its renderer's colour over the renderer's X range and its scale's Y range, the X text labels under
// the plot and the Y labels of scale 0 on the left, of the other scales on the right.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Unlike achartengine's GraphicalView, this stub handles no touches, so the chart never pans or
 * zooms, and it draws no legend.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final float smoothness;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat labelFormat = new DecimalFormat("0.#");
	private float left, top, right, bottom;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.smoothness = smoothness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] margins = renderer.getMargins();
		top = margins[0];
		left = margins[1];
		bottom = getHeight() - margins[2];
		right = getWidth() - margins[3];
		if (right <= left || bottom <= top) {
			return;
		}
		float textSize = renderer.getLabelsTextSize();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(textSize);
		paint.setTypeface(renderer.getTextTypeface());
		// In this stub only the X axis line is drawn, while achartengine draws the Y axis line too
		// by default.
		canvas.drawLine(left, bottom, right, bottom, paint);

		// In this stub only the text labels go under the X axis, while achartengine also draws
		// numeric X labels unless they are turned off.
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), toX(label.getKey()), bottom + textSize * 1.2f, paint);
		}

		int steps = renderer.getYLabels();
		for (int scale = 0; scale < renderer.getScalesCount() && steps > 0; scale++) {
			paint.setTextAlign(scale == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
			float x = scale == 0 ? left - textSize / 3 : right + textSize / 3;
			double min = renderer.getYAxisMin(scale);
			double max = renderer.getYAxisMax(scale);
			for (int i = 0; i <= steps; i++) {
				// In this stub the range is split evenly: min 0, max 10 and 5 steps give 0, 2, 4,
				// 6, 8 and 10. achartengine instead picks rounded label values between the bounds.
				double value = min + (max - min) * i / steps;
				canvas.drawText(labelFormat.format(value), x, toY(value, scale) + textSize / 3, paint);
			}
		}

		paint.setStyle(Paint.Style.STROKE);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			drawSeries(canvas, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s));
		}
	}

	/**
	 * Cubic segments between the points; the control points lie along the neighbours' direction, by
	 * smoothness, and are kept inside the plot so the curve never leaves it.
	 */
	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		int scale = series.getScaleNumber();
		float[] xs = new float[n];
		float[] ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = toX(series.getX(i));
			ys[i] = toY(series.getY(i), scale);
		}
		paint.setColor(seriesRenderer.getColor());
		paint.setStrokeWidth(seriesRenderer.getLineWidth());
		if (n == 1) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(xs[0], ys[0], seriesRenderer.getLineWidth() * 2, paint);
			paint.setStyle(Paint.Style.STROKE);
			return;
		}
		Path path = new Path();
		path.moveTo(xs[0], ys[0]);
		for (int i = 0; i + 1 < n; i++) {
			int prev = Math.max(i - 1, 0);
			int next = Math.min(i + 2, n - 1);
			float c1x = xs[i] + (xs[i + 1] - xs[prev]) * smoothness;
			float c1y = inPlot(ys[i] + (ys[i + 1] - ys[prev]) * smoothness);
			float c2x = xs[i + 1] - (xs[next] - xs[i]) * smoothness;
			float c2y = inPlot(ys[i + 1] - (ys[next] - ys[i]) * smoothness);
			path.cubicTo(c1x, c1y, c2x, c2y, xs[i + 1], ys[i + 1]);
		}
		canvas.drawPath(path, paint);
	}

	private float toX(double x) {
		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();
		if (max <= min) {
			return left;
		}
		return (float) (left + (x - min) / (max - min) * (right - left));
	}

	private float toY(double y, int scale) {
		double min = renderer.getYAxisMin(scale);
		double max = renderer.getYAxisMax(scale);
		if (max <= min) {
			return bottom;
		}
		return inPlot((float) (bottom - (y - min) / (max - min) * (bottom - top)));
	}

	private float inPlot(float y) {
		return Math.max(top, Math.min(bottom, y));
	}
}
