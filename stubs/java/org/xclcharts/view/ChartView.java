// Stand-in for the XCL-Charts library (not served by any registry): the chart view base; onDraw hands the canvas to render.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.renderer.XChart;

public abstract class ChartView extends View {

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** In XCL-Charts this gives the chart pan and zoom on touch; the stand-in has neither, so there is nothing to bind. */
	public void bindTouch(View view, XChart chart) {
	}

	public abstract void render(Canvas canvas);

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}
}
