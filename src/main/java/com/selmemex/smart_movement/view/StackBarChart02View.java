/*
 * Renders heart-rate readings as a ten-slot vertical stacked bar chart and broadcasts which slot
 * was clicked. initView rebuilds the labels and series from a list and a start position, then
 * reapplies styling and asks for a redraw. The constructors call it with no data, which gives ten
 * blank slots and empty series. Each bar is a transparent base up to the lowest reading of a
 * record, topped by up to four colored segments that split the span from lowest to highest reading
 * at 50, 100 and 160. The chart, label list and series list are fields shared by the builders, the
 * renderer and the click handler.
 */
package com.selmemex.smart_movement.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.selmemex.smart_movement.bean.HeartProcess;
import com.selmemex.smart_movement.helper.HeartHelper;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarData;
import org.xclcharts.chart.StackBarChart;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XEnum;

public class StackBarChart02View extends DemoView {
	private String TAG = "StackBarChart02View";
	/**
	 * Single chart instance; onSizeChanged sizes it and render draws it.
	 */
	private StackBarChart chart = new StackBarChart();
	/**
	 * Holds ten entries after initView, one per slot, blank where the list ran out; click handling
	 * indexes it by bar slot.
	 */
	List<String> chartLabels = new LinkedList<String>();
	/**
	 * Series order is the stacking order: the transparent base first, then segments A to D from
	 * the lowest range to the highest.
	 */
	List<BarData> BarDataSet = new LinkedList<BarData>();
	Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] xArray;
	/**
	 * Slot found by getXValue; separate from the start position passed to initView.
	 */
	private int index = -1;
	private Context context;
	/**
	 * Action and extra key of the broadcast sent on a bar click; the extra holds the slot 0 to 9
	 * within the shown window, not the position in the full list.
	 */
	public static final String ACTION_CHART_CLICK = "ACTION_CHART_CLICK";
	public static final String KEY_CLICK_INDEX = "KEY_CLICK_INDEX";

	public StackBarChart getChart() {
		return chart;
	}
	
	public StackBarChart02View(Context context) {
		super(context);
		this.context = context;
		initView(null, 0);
	}

	public StackBarChart02View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(null, 0);
	}

	public StackBarChart02View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(null, 0);
	}

	/**
	 * Clears both lists before refilling, so repeated calls replace the data rather than append to
	 * it. index is the first record shown, and up to ten records from there become bars. Labels
	 * and data must be built before chartRender, which hands both lists to the chart. A
	 * non-numeric heart token makes Integer.parseInt throw out of this method.
	 */
	public void initView(List<HeartProcess> heartProcessList, int index){
		chartLabels.clear();
		BarDataSet.clear();
		chartLabels(heartProcessList, index);
		chartDataSet(heartProcessList, index);
		chartRender();
		postInvalidate();
		bindTouch(this, chart);

	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 图所占范围大小
		chart.setChartRange(w , h);
	}

	private void chartRender() {
		try {
			// 设置绘图区默认缩进px值（左、上、右、下）
			int[] ltrb = new int[4];
			ltrb[0] = DensityUtil.dip2px(getContext(), 25);//left
			ltrb[1] = DensityUtil.dip2px(getContext(), 20);//top
			ltrb[2] = DensityUtil.dip2px(getContext(), 10);//right
			ltrb[3] = DensityUtil.dip2px(getContext(), 50);//bottom
			// Padding is converted from dp so it scales with screen density; the bottom gets the
			// most space, which is where the rotated category labels are drawn.
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			
			chart.disablePanMode();
			chart.disableScale();
			chart.disableHighPrecision();
			chart.setChartDirection(XEnum.Direction.VERTICAL);
			
			// 数据源
			chart.setCategories(chartLabels);
			chart.setDataSource(BarDataSet);
			// The floor is fixed at 30 with a tick every 10; the ceiling is set from the data in
			// chartDataSet.
			chart.getDataAxis().setAxisMin(30);
			chart.getDataAxis().setAxisSteps(10);

			// 轴标签字体大小
			chart.getDataAxis()
					.getTickLabelPaint()
					.setTextSize(
							DensityUtil.dip2px(getContext(), 7));

			// 轴标签旋转
			chart.getCategoryAxis().setTickLabelRotateAngle(-45f);
			chart.getCategoryAxis()
					.getTickLabelPaint()
					.setTextSize(
							DensityUtil.dip2px(getContext(), 8));

			// 横轴标签水平对齐方式
			Paint p = chart.getCategoryAxis().getTickLabelPaint();
			p.setTextAlign(Paint.Align.RIGHT);
			p.setColor(Color.rgb(0, 75, 106));
			
			// 标签格式
			chart.getDataAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					// Rounds tick values to whole numbers, e.g. "72.6" becomes "73".
					DecimalFormat df = new DecimalFormat("#0");
					Double tmp = Double.parseDouble(value);
					String label = df.format(tmp);
					return (label);
				}
			});
			chart.getCategoryAxis().setLabelFormatter(
					new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					// Category labels are shown exactly as built by chartLabels.
					String label = value;
					return (label);
				}
			});

			chart.getBar().getItemLabelPaint()
					.setColor(Color.rgb(77, 184, 73));
			chart.getBar().getItemLabelPaint().setTypeface(Typeface.DEFAULT_BOLD);

			// 柱中心点指示
			chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);

		} catch (Exception e) {
			// Styling errors are logged and swallowed, so the chart keeps whatever settings were
			// applied before the failure.
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * For each shown record, splits the underscore-separated readings and finds their min and max.
	 * The base series gets the min, and A to D get the parts of the min-to-max span that fall
	 * below 50, from 50 to 100, from 100 to 160 and above 160, chosen by the HeartHelper levels of
	 * min and max. Example: min 45 and max 120 give base 45, A 5, B 50, C 20 and D 0, which stack
	 * back up to 120.
	 */
	private void chartDataSet(List<HeartProcess> heartProcessList, int index) {
		List<Double> dataSeries = new LinkedList<Double>();
		List<Double> dataSeries_A = new LinkedList<Double>();
		List<Double> dataSeries_B = new LinkedList<Double>();
		List<Double> dataSeries_C = new LinkedList<Double>();
		List<Double> dataSeries_D = new LinkedList<Double>();

		// The axis ceiling is at least 60 + 20 = 80, even for empty or low data.
		int max = 60;
		for (int i = 0; i < 10; i++) {
			// Once index passes the end of the list, the remaining iterations add nothing, so the
			// series may hold fewer than ten values while the labels still hold ten.
			if (heartProcessList != null && index < heartProcessList.size()) {
				int value_max = 0;
				// 255 and 0 are starting bounds that the first reading replaces.
				int value_min = 255;
				String[] value_array = heartProcessList.get(index).getHeart().split("_");
				for (int ii = 0; ii < value_array.length; ii++) {
					int temp = Integer.parseInt(value_array[ii]);
					if (value_max < temp) {
						value_max = temp;
					}
					if (value_min > temp) {
						value_min = temp;
					}
					if (max < temp) {
						max = temp;
					}
				}
				Log.i("chartHeart", "max = " + max + ",   valueMax = " + value_max + ",   valueMin = " + value_min);
				int levelMin = HeartHelper.getLevel(value_min);
				int levelMax = HeartHelper.getLevel(value_max);
				Log.i("chartHeart", "smax = " + max + ",   levelMax = " + levelMax + ",   levelMin = " + levelMin);
				// 透明的底柱垫到最小值，其上按心率等级分段堆叠到最大值
				dataSeries.add((double)value_min);
				
				// Only the listed pairs, where levelMin is not above levelMax, add values to A to
				// D; the base gets a value for every shown record.
				if (levelMin == 0) {
					if (levelMax == 0) {
						dataSeries_A.add((double) (value_max - value_min));
						
						dataSeries_B.add((double) (0));
						dataSeries_C.add((double) (0));
						dataSeries_D.add((double) (0));

					} else if (levelMax == 1) {
						dataSeries_A.add((double) (50 - value_min));
						
						dataSeries_B.add((double) (value_max - 50));
						dataSeries_C.add((double) (0));
						dataSeries_D.add((double) (0));
					} else if (levelMax == 2) {
						dataSeries_A.add((double) (50 - value_min));
						
						dataSeries_B.add((double) (50));
						dataSeries_C.add((double) (value_max - 100));
						dataSeries_D.add((double) (0));
					} else if (levelMax == 3) {
						dataSeries_A.add((double) (50 - value_min));
						
						dataSeries_B.add((double) (50));
						dataSeries_C.add((double) (60));
						dataSeries_D.add((double) (value_max - 160));
					}
				} else if (levelMin == 1) {
					if (levelMax == 1) {
						dataSeries_A.add((double) (0));
						
						dataSeries_B.add((double) (value_max - value_min));
						dataSeries_C.add((double) (0));
						dataSeries_D.add((double) (0));
					} else if (levelMax == 2) {
						dataSeries_A.add((double) (0));
						
						dataSeries_B.add((double) (100 - value_min));
						dataSeries_C.add((double) (value_max - 100));
						dataSeries_D.add((double) (0));
					} else if (levelMax == 3) {
						dataSeries_A.add((double) (0));
						
						dataSeries_B.add((double) (100 - value_min));
						dataSeries_C.add((double) (60));
						dataSeries_D.add((double) (value_max - 160));
					}
				} else if (levelMin == 2) {
					if (levelMax == 2) {
						dataSeries_A.add((double) (0));
						dataSeries_B.add((double) (0));
						
						dataSeries_C.add((double) (value_max - value_min));
						dataSeries_D.add((double) (0));
					} else if (levelMax == 3) {
						dataSeries_A.add((double) (0));
						dataSeries_B.add((double) (0));
						
						dataSeries_C.add((double) (160 - value_min));
						dataSeries_D.add((double) (value_max - 160));
					}
				} else if (levelMin == 3) {
					if (levelMax == 3) {
						dataSeries_A.add((double) (0));
						dataSeries_B.add((double) (0));
						dataSeries_C.add((double) (0));
						
						dataSeries_D.add((double) (value_max - value_min));
					}
				}
				
				index++;
			}
		}
		// The ceiling is taken over the whole list, not just the shown window, so any start
		// position over the same list gives the same axis scale. Example: a highest reading of 150
		// anywhere gives an axis maximum of 170.
		if (heartProcessList != null) {
			for (int i = 0; i < heartProcessList.size(); i++) {
				String[] value_array = heartProcessList.get(i).getHeart().split("_");
				for (int ii = 0; ii < value_array.length; ii++) {
					int temp = Integer.parseInt(value_array[ii]);
					if (max < temp) {
						max = temp;
					}
				}
			}
		}
		chart.getDataAxis().setAxisMax(max + 20);
		// Alpha 00 makes the base invisible, so only the segments above the minimum show.
		BarDataSet.add(new BarData("", dataSeries, Color
				.parseColor("#00FFFFFF")));
		BarDataSet.add(new BarData("", dataSeries_A, Color
				.rgb(248, 198, 200)));
		BarDataSet.add(new BarData("", dataSeries_B, Color
				.rgb(238, 90, 95)));
		BarDataSet.add(new BarData("", dataSeries_C, Color
				.rgb(177, 6, 11)));
		BarDataSet.add(new BarData("", dataSeries_D, Color
				.rgb(101, 0, 3)));
	}

	/**
	 * Each shown record's label is the text after the first space in the part of its time string
	 * before the first underscore; a time with no space there throws
	 * ArrayIndexOutOfBoundsException. Empty strings pad the list to ten.
	 */
	private void chartLabels(List<HeartProcess> heartProcessList, int index) {
		for (int i = 0; i < 10; i++) {
			if (heartProcessList != null && index < heartProcessList.size()) {
				String[] value_time = heartProcessList.get(index).getTime()
						.split("_");
				chartLabels.add(value_time[0].split(" ")[1]);
				index++;
			} else {
				chartLabels.add("");
			}
		}
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// Drawing failures are logged and do not propagate to the caller.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returning false tells Android this view does not consume the gesture, so after
		// ACTION_DOWN it receives no further events of that gesture.
		return false;
	}

	/**
	 * Maps a touch point to a bar through the chart's position record, highlights that bar, shows
	 * the tooltip and broadcasts the bar's slot.
	 */
	private void triggerClick(float x, float y) {
		BarPosition record = chart.getPositionRecord(x,y);
		if (null == record)
			return;

		// Guards the series lookup; the data ID is the hit series, either the base or one of the
		// segments.
		if (record.getDataID() >= BarDataSet.size()) {
			return;
		}
		
		BarData bData = BarDataSet.get(record.getDataID());
		// cid is the bar's slot, used both as the value index in the hit series and as the label
		// index.
		int cid = record.getDataChildID();
		Log.i("id", "cid = " + cid);
		Double curValue = bData.getDataSet().get(cid);
		String s = chartLabels.get(cid) ;
		
		// 设置焦点区域，凸出效果
		record.getRectF().left = record.getRectF().left + 10;
		record.getRectF().right = record.getRectF().right + 10;
		RectF rectf = new RectF();
		rectf.left = record.getRectF().left + 30;
		rectf.right = record.getRectF().right + 30;
		rectf.top = record.getRectF().top - 20;
		rectf.bottom = record.getRectF().bottom - 20;
		chart.showFocusRectF(rectf);
		
		chart.getFocusPaint().setStyle(Paint.Style.FILL);
		chart.getFocusPaint().setStrokeWidth(3);
		chart.getFocusPaint().setColor(Color.BLACK);
		// Alpha 40 of 255 keeps the black focus fill translucent.
		chart.getFocusPaint().setAlpha(40);

		// 提示文字颜色
		pToolTip.setColor(Color.WHITE);
		chart.getToolTip().setAlign(Paint.Align.CENTER);
		chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.ROUNDRECT);
		chart.getToolTip().getBackgroundPaint().setColor(Color.BLACK);
		chart.getToolTip().setCurrentXY(x, y+0);
		// Redraws so the focus rectangle and tooltip appear.
		invalidate();
		
		Intent intent = new Intent(ACTION_CHART_CLICK);
		intent.putExtra(KEY_CLICK_INDEX, cid);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 获取x的值
	 */
	private float getXValue(int xEvent, float[] xArray) {
		// Returns the left boundary of the slot containing xEvent and stores that slot in index.
		// Only the nine gaps between the ten boundaries are searched, so a point left of the first
		// boundary or at or past the last one yields 0 with index 0. Example: boundaries 100, 150,
		// …, 550 and xEvent 170 give index 1 and 150.
		float value = 0;
		for (int i = 0; i + 1 < xArray.length; i ++) {
			if (xEvent >= xArray[i] && xEvent < xArray[i + 1]) {
				index = i;
				value = xArray[i];
				return value;
			}
		}
		index = 0;
		return value;
	}
	
	/**
	 * 计算x坐标全部点
	 */
	private float[] calculateXArray(StackBarChart chart) {
		// Splits the plot width into ten equal slots and returns each slot's left edge. Example:
		// left 100 and width 500 give an interval of 50 and the edges 100, 150, …, 550.
		float[] xArray = new float[10];
		float length = chart.getPlotArea().getWidth();
		float interval = length / 10;
		float mark = chart.getPlotArea().getLeft();
		for (int i = 0; i < 10; i ++) {
			xArray[i] = mark + i * interval;
		}
		Log.i("chart", "mark = " + mark);
		Log.i("chart", "length = " + length);
		Log.i("chart", "xArray = " + Arrays.toString(xArray));
		return xArray;
	}
}
