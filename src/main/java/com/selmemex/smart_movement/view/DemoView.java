package com.selmemex.smart_movement.view;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.view.ChartView;

/**
 * Base of the XCL-Charts chart views: the subclass builds its chart and draws it in render(Canvas),
 * which ChartView.onDraw calls.
 */
public abstract class DemoView extends ChartView {

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
