/*
 * Shows a scrollable column chart of 30 columns filled with random values, each colored by a
 * magnitude band. onCreate builds the chart data first and only then reads the chart's maximum
 * viewport, because that viewport is derived from the data. It then raises the top by 10% for
 * headroom and narrows the visible window to the left part of the x range.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.os.Bundle;

import com.selmemex.smart_movement.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class HistoryDataActivity extends Activity {

	//图表显示模块
	private ColumnChartView chartView;
	
	private ColumnChartData data;
	
	/**
	 * Filled by generateDefaultData with one labeled x value per column and never cleared, so a
	 * second call would append another 30 entries.
	 */
	private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_data);
		
		chartView = (ColumnChartView) findViewById(R.id.chart);
		generateDefaultData();
		
        final Viewport v = new Viewport(chartView.getMaximumViewport());
        v.top *= 1.1f;
        // Cutting the right edge to x = 7 shows only the columns up to x = 7 out of 0..29; the
        // rest are reached by scrolling.
        v.right = 7;
		
		final Viewport jian = new Viewport(chartView.getMaximumViewport());
		jian.top *= 1.1f;
        // Both viewports get the same 10% top increase, and the maximum is set before the current
        // one so the raised top already lies within the allowed bounds.
        chartView.setMaximumViewport(jian);
        chartView.setCurrentViewport(v);
	}
	
	
	private void generateDefaultData() {
	        int numSubcolumns = 1;
	        int numColumns = 30;
	        // Column can have many subcolumns, here by default I use 1 subcolumn in each of 30 columns.
	        List<Column> columns = new ArrayList<Column>();
	        List<SubcolumnValue> values;
	        for (int i = 0; i < numColumns; ++i) {
	        	
	        	mAxisXValues.add(new AxisValue(i).setLabel(String.valueOf(i)));
	        	
	            values = new ArrayList<SubcolumnValue>();
	            for (int j = 0; j < numSubcolumns; ++j) {
	            	// Values fall in [5, 400005): for example 30000 is blue, 60000 is red, and
	            	// 8000 or exactly 10000 is green, because the blue band excludes its lower
	            	// bound.
	            	float value = (float) Math.random() * 400000 + 5;
	            	int color;
	            	if(value > 10000 && value <= 50000){
	            		color = ChartUtils.COLOR_BLUE;
	            	}else if(value > 50000){
	            		color = ChartUtils.COLOR_RED;
	            	}else{
	            		color = ChartUtils.COLOR_GREEN;
	            	}
	                values.add(new SubcolumnValue(value, color));// 第一个参数为圆柱的总高度，第二个为ARGB值
	            }
	            
	            Column column = new Column(values);
	            
	            // Only the column at index 5 shows its value label at all times; every other
	            // column shows it only while selected, which needs the value selection enabled
	            // below.
	            if(i == 5){
	            	column.setHasLabels(true);
	            	column.setHasLabelsOnlyForSelected(false);
	            }else{
	            	column.setHasLabels(false);
	            	column.setHasLabelsOnlyForSelected(true);
	            }
	            columns.add(column);
	            
	        }

	        data = new ColumnChartData(columns);

	        Axis axisX = new Axis();
	        Axis axisY = new Axis().setHasLines(true);
	        axisY.setTextSize(10);// 标签字体大小
	        axisY.setHasSeparationLine(true);
	        
	        
	        axisX.setValues(mAxisXValues);
	        
	        data.setAxisXBottom(axisX);
	        data.setAxisYLeft(axisY);

	            
	        chartView.setValueSelectionEnabled(true);
	        chartView.setColumnChartData(data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
