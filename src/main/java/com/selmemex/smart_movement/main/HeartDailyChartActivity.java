package com.selmemex.smart_movement.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.view.StackBarChart02View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * One heart test session of a day, opened from the heart tab's bars. KEY_CURRENT_DATE is the day
 * (ms) and KEY_INDEX the bar's slot in the window of the last 10 sessions, the same window that
 * HeartFragment's chart_bar shows and that this screen's bars show again.
 */
public class HeartDailyChartActivity extends Activity {

	private TextView text_time, text_max, text_average, text_min;
	private LineChartView chart_line;
	private StackBarChart02View chart_bar;

	private ArrayList<HeartProcess> heartProcessList;
	// list index of the first of the (up to) 10 bars
	private int index_start;

	// 点击柱状图切换测试记录
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showProcess(index_start + intent.getIntExtra(StackBarChart02View.KEY_CLICK_INDEX, 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_daily_chart);

		text_time = (TextView) findViewById(R.id.text_time);
		text_max = (TextView) findViewById(R.id.text_max);
		text_average = (TextView) findViewById(R.id.text_average);
		text_min = (TextView) findViewById(R.id.text_min);
		chart_line = (LineChartView) findViewById(R.id.chart_line);
		chart_bar = (StackBarChart02View) findViewById(R.id.chart_bar);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FormatHelper.changeFonts((LinearLayout) findViewById(R.id.layout_root), this);

		Calendar currentDate = Calendar.getInstance();
		currentDate.setTimeInMillis(getIntent().getLongExtra("KEY_CURRENT_DATE", currentDate.getTimeInMillis()));
		heartProcessList = HeartFragment.getCurrentHeartProcessList(this, currentDate,
				MainActivity.initProfileID(this));
		index_start = Math.max(0, heartProcessList.size() - 10);
		chart_bar.initView(heartProcessList, index_start);
		showProcess(index_start + getIntent().getIntExtra("KEY_INDEX", 0));

		registerReceiver(myBroadcastReceiver, new IntentFilter(StackBarChart02View.ACTION_CHART_CLICK));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * Shows the session at list index: its start time, max/avg/min and its readings over time.
	 */
	private void showProcess(int index) {
		HeartDaily heartDaily = HeartHelper.getMaxAverageMin_day(heartProcessList, index);
		text_max.setText(String.valueOf(heartDaily.getMax()));
		text_average.setText(String.valueOf(heartDaily.getAverage()));
		text_min.setText(String.valueOf(heartDaily.getMin()));

		// Readings and times are stored as parallel "_"-joined lists; a time is "yyyy-MM-dd HH:mm:ss".
		String[] values = heartProcessList.get(index).getHeart().split(HeartHelper.SPILT_VALUE);
		String[] times = heartProcessList.get(index).getTime().split(HeartHelper.SPILT_VALUE);
		text_time.setText(times[0]);

		List<PointValue> points = new ArrayList<PointValue>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		for (int i = 0; i < values.length; i++) {
			points.add(new PointValue(i, Integer.parseInt(values[i])));
			axisValues.add(new AxisValue(i).setLabel(times[i].split(" ")[1]));
		}
		List<Line> lines = new ArrayList<Line>();
		lines.add(new Line(points).setColor(Color.rgb(238, 90, 95)).setHasPoints(false));
		LineChartData data = new LineChartData(lines);
		data.setAxisXBottom(new Axis(axisValues));
		data.setAxisYLeft(new Axis().setHasLines(true));
		chart_line.setLineChartData(data);
	}
}
