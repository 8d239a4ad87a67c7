package com.selmemex.smart_movement.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selmemex.smart_movement.bean.HeartProcess;

import org.xclcharts.common.DensityUtil;

import java.util.List;

/**
 * The heart bars of the heart page: StackBarChart02View's chart of the last 10 test sessions,
 * with the plot inset (25, 20, 10, 40 dp) that HeartFragment gives the RectView laid over it, so
 * that the RectView's 10 columns are the bars' slots.
 */
public class StackBarChart01View extends StackBarChart02View {

	public StackBarChart01View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(List<HeartProcess> heartProcessList, int index) {
		super.initView(heartProcessList, index);
		getChart().setPadding(DensityUtil.dip2px(getContext(), 25), DensityUtil.dip2px(getContext(), 20),
				DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 40));
	}
}
