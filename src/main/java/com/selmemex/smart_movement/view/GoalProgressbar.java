/*
 * Draws a circular progress ring on a canvas: an optional light background circle, and over it a
 * gradient arc that starts at the top and runs clockwise. The ring's size and stroke are
 * recomputed from the view's width and height on each draw. progress holds a percent from 0 to
 * 100, and a Handler raises it by one step every 10 ms. REFRESH messages count up toward
 * goalProgress, while CIRCLE messages run a single sweep from 0 to 100 and then reset to 0. The
 * colour and background setters do not invalidate, so their changes show at the next redraw.
 */
package com.selmemex.smart_movement.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class GoalProgressbar extends View {
	// 进度条直径
	private float diameter;
	// 进度条宽度
	private float barStrokeWidth = 10;
	/**
	 * Centre of the ring, recomputed in drawArcs from the current diameter.
	 */
	float mPointX = 0;
	float mPointY = 0;
	private int parentWidth = 0;
	private int parentHeight = 0;
	private boolean isBracelet = false;
	// 进度条进度颜色
	private int color_progress = 0xFF8CC63E;
	// 进度条背景颜色
	private int color_background = 0xFFE6E6E6;
	// 进度
	private int progress = 0;
	// 起始角度
	private int startAngle = 270;
	/**
	 * The arc length uses integer math: progress 33 gives 33 * 360 / 100 = 118 degrees.
	 */
	private int sweepAngle = 360;
	private Paint mPaintProgress = null;
	private Paint mPaintBackground = null;
	private RectF rectDraw = null;
	/**
	 * One fortieth of the diameter; the stroke is 1.5 units.
	 */
	float unit = 0;
	/**
	 * Gradient stops for the progress arc; when null, a two-stop array of color_progress gives a
	 * solid arc.
	 */
	private int[] color;
	private boolean showProgressBackground = true;// 默认小背景显示
	DecimalFormat fnum = new DecimalFormat("0");

	public GoalProgressbar(Context context) {
		super(context);
		init();
	}

	public GoalProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GoalProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaintBackground = new Paint();
		mPaintProgress = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division runs before the float conversion: 201x200 gives diameter 200, unit
		// 5 and a stroke of 7.5.
		this.diameter = (this.getWidth() + this.getHeight()) / 2;
		unit = diameter / 40;
		barStrokeWidth = (float) (unit * 1.5 );

		drawArcs(canvas);
	}

	public void setIsBracelet(boolean isBracelet) {
		this.isBracelet = isBracelet;
	}

	public void setParentWidthAndHeight(int parentWidth, int parentHeight) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		invalidate();
	}

	public void setProgressColor(int[] color) {
		this.color = color;
	}

	private void drawArcs(Canvas canvas) {
		// The oval is inset by a full stroke width on each side. Because the stroke is centred on
		// the oval's edge, half a stroke of margin is left at the view border.
		rectDraw = new RectF(barStrokeWidth, barStrokeWidth, diameter
				- barStrokeWidth, diameter - barStrokeWidth);
		mPointX = diameter / 2;
		mPointY = diameter / 2;
		Shader shader;
		int[] colors = this.color;
		if (colors == null) {
			colors = new int[] { color_progress, color_progress };
		}
		// Bracelet mode uses a horizontal gradient along the centre line; otherwise the gradient
		// runs diagonally from the top-left corner to the bottom-right one.
		if (isBracelet) {
			shader = new LinearGradient(0, mPointY, diameter, mPointY, colors,
					null, Shader.TileMode.MIRROR);

		} else {
			shader = new LinearGradient(0, 0, diameter, diameter, colors, null,
					Shader.TileMode.MIRROR);
		}
		if (showProgressBackground) {
			mPaintBackground.setAntiAlias(true);
			mPaintBackground.setStyle(Paint.Style.STROKE);
			mPaintBackground.setStrokeWidth(barStrokeWidth);
			mPaintBackground.setColor(color_background);
			canvas.drawArc(rectDraw, startAngle, sweepAngle, false,
					mPaintBackground);
		}
		mPaintProgress.setAntiAlias(true);
		mPaintProgress.setStyle(Paint.Style.STROKE);
		mPaintProgress.setStrokeWidth(barStrokeWidth);
		// Once the shader is set, it supplies the arc's colours, and the paint colour only adds
		// its alpha.
		mPaintProgress.setColor(color_progress);
		mPaintProgress.setShader(shader);
		canvas.drawArc(rectDraw, startAngle, (progress * sweepAngle / 100),
				false, mPaintProgress);
	}

	private static final int REFRESH = 1;
	private static final int CIRCLE = 2;
	private final int RATE = 1;
	private int curProgress;
	private int goalProgress;
	private int difference;
	private double mRate;
	private boolean isCircleRunning = false;

	/**
	 * A goal of 0 starts one CIRCLE sweep unless one is already running. A goal equal to
	 * curProgress jumps straight to it. Any other goal cancels the sweep, resets the ring to 0 and
	 * counts up from 0, not from curProgress. Example: setProgress(30, 80) redraws at 0, then adds
	 * 1 every 10 ms until it reaches 80, about 0.8 s later.
	 */
	public void setProgress(int curProgress, int goalProgress) {
		this.difference = goalProgress - curProgress;
		if (goalProgress == 0) {
			if (!isCircleRunning) {
				progress = 0;
				invalidate();
				myHandler.sendEmptyMessage(CIRCLE);
			}
		} else if (difference == 0) {
			progress = goalProgress;
			invalidate();
		} else {
			myHandler.removeMessages(CIRCLE);
			isCircleRunning = false;
			progress = 0;
			invalidate();

			this.curProgress = curProgress;
			this.goalProgress = goalProgress;
			mRate = ((double) goalProgress - curProgress) / 20;
			myHandler.sendEmptyMessage(REFRESH);
		}
	}

	/**
	 * Unlike setProgress, this counts up from the current progress without resetting it. If
	 * currentGoal is below the current progress, REFRESH changes nothing and the ring stays where
	 * it is.
	 */
	public void setEverProgress(int lastGoal, int currentGoal) {
		this.difference = currentGoal - lastGoal;

		if (difference == 0 && !isCircleRunning) {
			progress = currentGoal;
			invalidate();
		} else {
			goalProgress = currentGoal;
			myHandler.sendEmptyMessage(REFRESH);
		}
	}

	public int getProgress() {
		return progress;
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				int currentRProgress = getProgress();
				// REFRESH only moves up, and the chain of delayed messages ends once progress
				// reaches goalProgress.
				if (currentRProgress < goalProgress) {
					progress = currentRProgress + 1;
					invalidate();
					myHandler.sendEmptyMessageDelayed(REFRESH, 10);
				}
				break;

			case CIRCLE:
				// Each step adds RATE; at 100 the ring resets to 0 and isCircleRunning is cleared,
				// so one sweep takes about 100 steps of 10 ms.
				if (getProgress() < 100) {
					isCircleRunning = true;
					progress += RATE;
					invalidate();
					myHandler.sendEmptyMessageDelayed(CIRCLE, 10);
				} else {
					progress = 0;
					invalidate();
					isCircleRunning = false;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Takes effect at the next onDraw, and when no gradient array is set it is also the solid arc
	 * colour.
	 */
	public void setBarColor(int barColor) {
		this.color_progress = barColor;
	}

	public void setSmallBgColor(int smallBgColor) {
		this.color_background = smallBgColor;
	}

	public void setShowSmallBg(boolean showSmallBg) {
		this.showProgressBackground = showSmallBg;
	}

}
