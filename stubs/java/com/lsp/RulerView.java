// Stand-in for com.lsp.RulerView (a third-party ruler widget; no registry serves it): a horizontal
// ruler with a fixed centre mark. A sideways drag moves the scale under the mark in 0.1 steps; the
// listener gets the value as a float string while dragging (onScrollResult) and when the finger
// lifts (onEndResult).
package com.lsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class RulerView extends View {
	private static final float MIN = 20f, MAX = 250f;

	public interface OnChooseResulterListener {
		void onScrollResult(String result);

		void onEndResult(String result);
	}

	private OnChooseResulterListener listener;
	/** The value in tenths, so that steps stay exact. */
	private int tenths = 750;
	/** px between two 0.1 ticks. */
	private final float gap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX;
	/** Drag distance not yet turned into whole ticks. */
	private float rest;

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = 8 * getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setFirstScale(float value) {
		tenths = Math.round(Math.max(MIN, Math.min(MAX, value)) * 10);
		invalidate();
	}

	public void setOnChooseResulterListener(OnChooseResulterListener listener) {
		this.listener = listener;
	}

	private String getResult() {
		return String.format(Locale.US, "%.1f", tenths / 10f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (80 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		float centreX = getWidth() / 2f;
		float density = getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(Math.max(1, density));
		paint.setTextSize(12 * density);
		paint.setColor(Color.GRAY);
		int half = (int) (centreX / gap) + 1;
		for (int t = tenths - half; t <= tenths + half; t++) {
			if (t < MIN * 10 || t > MAX * 10) {
				continue;
			}
			float x = centreX + (t - tenths) * gap;
			float len = t % 10 == 0 ? h * 0.4f : (t % 5 == 0 ? h * 0.28f : h * 0.18f);
			canvas.drawLine(x, 0, x, len, paint);
			if (t % 10 == 0) {
				canvas.drawText(String.valueOf(t / 10), x, h * 0.4f + paint.getTextSize() * 1.2f, paint);
			}
		}
		// the mark and the value under it
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2 * density);
		canvas.drawLine(centreX, 0, centreX, h * 0.5f, paint);
		paint.setTextSize(16 * density);
		canvas.drawText(getResult(), centreX, h - paint.descent(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				rest = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// dragging the scale left brings larger values under the mark
				rest += lastX - event.getX();
				lastX = event.getX();
				int steps = (int) (rest / gap);
				if (steps != 0) {
					rest -= steps * gap;
					int value = Math.max((int) (MIN * 10), Math.min((int) (MAX * 10), tenths + steps));
					if (value != tenths) {
						tenths = value;
						invalidate();
						if (listener != null) {
							listener.onScrollResult(getResult());
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onEndResult(getResult());
				}
				break;
		}
		return true;
	}
}
