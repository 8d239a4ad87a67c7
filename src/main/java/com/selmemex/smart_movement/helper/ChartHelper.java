package com.selmemex.smart_movement.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HistoryDay;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.global.Global;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Builds the datasets and renderers of the line charts (achartengine). Each dataset has as many
 * series as the renderer built for it. The X axis runs over the list index, so a chart of n
 * points spans LEFT .. width - RIGHT with its points n - 1 intervals apart.
 */
public class ChartHelper {
	/** Smoothness of the cubic line charts. */
	public static final float SMOTHNESS = 0.2f;
	/** Left and right chart margins in px, room for the Y labels. LineValue and MainActivity place their readouts with them. */
	public static int LEFT = 40;
	public static int RIGHT = 40;
	private static int TOP = 10;
	private static int BOTTOM = 20;
	private static float TEXT_SIZE = 10;
	private static int LINE_COLOR = Color.rgb(255, 102, 0);
	private static final int LABEL_COLOR = Color.GRAY;
	private static final int Y_LABELS = 4;

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Label text of 10 dp for the screen density; the margins follow so that the labels fit.
	 */
	public static void setTextSize(int densityDpi) {
		float density = densityDpi / 160f;
		TEXT_SIZE = 10 * density;
		LEFT = (int) (40 * density);
		RIGHT = (int) (40 * density);
		TOP = (int) (10 * density);
		BOTTOM = (int) (20 * density);
	}

	/** Colour of the lines of the charts built from now on. */
	public static void setLineColor(int color) {
		LINE_COLOR = color;
	}

	/**
	 * Sleep depth of one reading: Global.TYPE_SLEEP_LIGHT (1), Global.TYPE_SLEEP_DEEP (2), or
	 * Global.TYPE_SLEEP_AWAKE (0), which is no sleep. The reading is an amount of movement: little
	 * is deep sleep, some is light sleep, much is awake. With agreement 1 it is one 15-minute
	 * nibble, 0..0xE (old SH08 firmware gives 0..10). With agreement 0 (the old protocol) it is one
	 * hour's amount, the word less 0xFF00, 1..0xFE; 0 there is an hour without sleep data.
	 */
	public static int getSleepPattern(int value, int agreement) {
		if (agreement != Global.TYPE_AGREEMENT_NEW) {
			if (value <= 0) {
				return Global.TYPE_SLEEP_AWAKE;
			}
			// onto the nibble scale
			value = value >> 4;
		}
		if (value <= 2) {
			return Global.TYPE_SLEEP_DEEP;
		} else if (value <= 6) {
			return Global.TYPE_SLEEP_LIGHT;
		}
		return Global.TYPE_SLEEP_AWAKE;
	}

	/**
	 * Steps of each hour (scale 0) and their kcal (scale 1).
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_day_awake(Context context, List<HistoryHour> list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries step = new XYSeries("step", 0);
		XYSeries kcal = new XYSeries("kcal", 1);
		for (int i = 0; i < list.size(); i++) {
			int value = list.get(i).getStep();
			step.add(i, value);
			kcal.add(i, CalculateHelper.calculateBurn(context, value));
		}
		dataset.addSeries(step);
		dataset.addSeries(kcal);
		return dataset;
	}

	/**
	 * X 0..xMax labelled with each entry's hour; steps on the left, kcal on the right.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_today(Context context, List<HistoryHour> list,
			Typeface typeface, int xMax, Calendar date) {
		int max = 0;
		for (HistoryHour historyHour : list) {
			max = Math.max(max, historyHour.getStep());
		}
		XYMultipleSeriesRenderer renderer = getStepRenderer(context, typeface, xMax, max);
		int every = labelStep(list.size(), 12);
		for (int i = 0; i < list.size(); i += every) {
			renderer.addXTextLabel(i, String.valueOf(list.get(i).getDate().get(Calendar.HOUR_OF_DAY)));
		}
		return renderer;
	}

	/**
	 * Daily steps (scale 0) and their kcal (scale 1); a day without data (null) counts 0.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_week_awake(Context context, List<HistoryDay> list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries step = new XYSeries("step", 0);
		XYSeries kcal = new XYSeries("kcal", 1);
		for (int i = 0; i < list.size(); i++) {
			int value = list.get(i) == null ? 0 : list.get(i).getStep();
			step.add(i, value);
			kcal.add(i, CalculateHelper.calculateBurn(context, value));
		}
		dataset.addSeries(step);
		dataset.addSeries(kcal);
		return dataset;
	}

	/**
	 * The 7 days up to date over X 0..xMax.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_week(Context context, List<HistoryDay> list,
			Typeface typeface, int xMax, Calendar date) {
		XYMultipleSeriesRenderer renderer = getStepRenderer(context, typeface, xMax, getMaxStep(list));
		addDayLabels(renderer, list.size(), date);
		return renderer;
	}

	/**
	 * The 30 days up to date.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_month(Context context, List<HistoryDay> list,
			Typeface typeface, Calendar date) {
		XYMultipleSeriesRenderer renderer = getStepRenderer(context, typeface, list.size() - 1, getMaxStep(list));
		addDayLabels(renderer, list.size(), date);
		return renderer;
	}

	/**
	 * Daily maximum, average and minimum heart rate.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_week_heart(Context context, List<HeartDaily> list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries max = new XYSeries("max");
		XYSeries average = new XYSeries("average");
		XYSeries min = new XYSeries("min");
		for (int i = 0; i < list.size(); i++) {
			max.add(i, list.get(i).getMax());
			average.add(i, list.get(i).getAverage());
			min.add(i, list.get(i).getMin());
		}
		dataset.addSeries(max);
		dataset.addSeries(average);
		dataset.addSeries(min);
		return dataset;
	}

	/**
	 * The days of list (7 or 30) up to date; the average line is drawn strong, maximum and minimum faint.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_month_heart(Context context, List<HeartDaily> list,
			Typeface typeface, Calendar date) {
		int max = 0;
		for (HeartDaily heartDaily : list) {
			max = Math.max(max, heartDaily.getMax());
		}
		XYMultipleSeriesRenderer renderer = getRenderer(1, typeface, list.size() - 1);
		renderer.setYAxisMax(niceMax(max, 100));
		renderer.addSeriesRenderer(getLine(faint(LINE_COLOR), 2));
		renderer.addSeriesRenderer(getLine(LINE_COLOR, 3));
		renderer.addSeriesRenderer(getLine(faint(LINE_COLOR), 2));
		addDayLabels(renderer, list.size(), date);
		return renderer;
	}

	/**
	 * Sleep depth (0 awake, 1 light, 2 deep) of each quarter of each hour of the sleep window.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_day_sleep(Context context, List<HistoryHour> list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("sleep");
		for (int i = 0; i < list.size(); i++) {
			HistoryHour historyHour = list.get(i);
			int[] quarters;
			if (historyHour.getAgreement() == Global.TYPE_AGREEMENT_NEW) {
				quarters = CalculateHelper.calculateSleepMinute(historyHour.getSleepGrade());
			} else {
				int grade = historyHour.getSleepGrade();
				quarters = new int[] { grade, grade, grade, grade };
			}
			for (int q = 0; q < quarters.length; q++) {
				series.add(i + q / 4.0, getSleepPattern(quarters[q], historyHour.getAgreement()));
			}
		}
		dataset.addSeries(series);
		return dataset;
	}

	/**
	 * The hours of the window, labelled with their hour; an empty window spans 0..xMax. No Y labels:
	 * the line's height is the depth.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_today_sleep(Context context, List<HistoryHour> list,
			Typeface typeface, int xMax) {
		XYMultipleSeriesRenderer renderer = getRenderer(1, typeface, list.isEmpty() ? xMax : list.size() - 0.25);
		renderer.setYAxisMax(Global.TYPE_SLEEP_DEEP + 0.5);
		renderer.setYLabels(0);
		renderer.addSeriesRenderer(getLine(LINE_COLOR, 3));
		int every = labelStep(list.size(), 12);
		for (int i = 0; i < list.size(); i += every) {
			renderer.addXTextLabel(i, String.valueOf(list.get(i).getDate().get(Calendar.HOUR_OF_DAY)));
		}
		return renderer;
	}

	/**
	 * The readings in time order (the list is newest first).
	 */
	public static XYMultipleSeriesDataset setDataset_chart_day_heart(Context context, List<Heart> list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("heart");
		for (int i = 0; i < list.size(); i++) {
			series.add(i, list.get(list.size() - 1 - i).getHeart());
		}
		dataset.addSeries(series);
		return dataset;
	}

	/**
	 * One point per reading, labelled with a few of their times.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_today_heart(Context context, List<Heart> list,
			Typeface typeface) {
		int max = 0;
		for (Heart heart : list) {
			max = Math.max(max, heart.getHeart());
		}
		XYMultipleSeriesRenderer renderer = getRenderer(1, typeface, Math.max(list.size() - 1, 1));
		renderer.setYAxisMax(niceMax(max, 100));
		renderer.addSeriesRenderer(getLine(LINE_COLOR, 3));
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		int every = labelStep(list.size(), 4);
		for (int i = 0; i < list.size(); i += every) {
			renderer.addXTextLabel(i, format.format(list.get(list.size() - 1 - i).getDate().getTime()));
		}
		return renderer;
	}

	/**
	 * Steps against scale 0 (left) and kcal against scale 1 (right), whose top is the kcal of the
	 * steps' top, so the two lines meet.
	 */
	private static XYMultipleSeriesRenderer getStepRenderer(Context context, Typeface typeface, double xMax, int maxStep) {
		XYMultipleSeriesRenderer renderer = getRenderer(2, typeface, xMax);
		double yMax = niceMax(maxStep, 100);
		renderer.setYAxisMax(yMax, 0);
		renderer.setYAxisMax(CalculateHelper.calculateBurn(context, (int) yMax), 1);
		renderer.addSeriesRenderer(getLine(LINE_COLOR, 3));
		renderer.addSeriesRenderer(getLine(faint(LINE_COLOR), 1));
		return renderer;
	}

	private static XYMultipleSeriesRenderer getRenderer(int scales, Typeface typeface, double xMax) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(scales);
		renderer.setMargins(new int[] { TOP, LEFT, BOTTOM, RIGHT });
		renderer.setLabelsTextSize(TEXT_SIZE);
		renderer.setLabelsColor(LABEL_COLOR);
		renderer.setTextTypeface(typeface);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(xMax);
		renderer.setYLabels(Y_LABELS);
		return renderer;
	}

	private static XYSeriesRenderer getLine(int color, float width) {
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(color);
		renderer.setLineWidth(width);
		return renderer;
	}

	private static int faint(int color) {
		return Color.argb(0x80, Color.red(color), Color.green(color), Color.blue(color));
	}

	private static int getMaxStep(List<HistoryDay> list) {
		int max = 0;
		for (HistoryDay historyDay : list) {
			if (historyDay != null) {
				max = Math.max(max, historyDay.getStep());
			}
		}
		return max;
	}

	/**
	 * Labels "MM/dd" for count days ending on date, at most 7 of them.
	 */
	private static void addDayLabels(XYMultipleSeriesRenderer renderer, int count, Calendar date) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
		int every = labelStep(count, 7);
		for (int i = count - 1; i >= 0; i -= every) {
			Calendar day = (Calendar) date.clone();
			day.add(Calendar.DATE, i - (count - 1));
			renderer.addXTextLabel(i, format.format(day.getTime()));
		}
	}

	/** Every how many points a label goes so that at most maxLabels are shown. */
	private static int labelStep(int count, int maxLabels) {
		return Math.max(1, (count + maxLabels - 1) / maxLabels);
	}

	/**
	 * A Y top at least floor and above max, whose Y_LABELS steps are 1, 2 or 5 times a power of 10.
	 */
	private static double niceMax(double max, double floor) {
		double step = Math.max(max * 1.1, floor) / Y_LABELS;
		double unit = Math.pow(10, Math.floor(Math.log10(step)));
		if (step > 5 * unit) {
			unit *= 10;
		} else if (step > 2 * unit) {
			unit *= 5;
		} else if (step > unit) {
			unit *= 2;
		}
		return unit * Y_LABELS;
	}
}
