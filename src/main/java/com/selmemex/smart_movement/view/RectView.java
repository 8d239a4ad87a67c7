package com.selmemex.smart_movement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tap overlay over the heart bars. It lies on the bars' plot area (its margins are the chart's
 * inset ltrb) and splits it into equal columns, one per bar; a tapped column is shaded.
 */
public class RectView extends View {
	private final Paint paint = new Paint();
	private int begin = 0;
	private int columns = 10;
	private int count = 0;
	private int[] ltrb = new int[4];
	private int clickIndex = -1;

	public RectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param begin index of the entry in the first column
	 * @param alpha alpha (0..255) of the shade over a tapped column
	 * @param columns number of columns
	 * @param count number of entries; the columns from begin + count on are empty
	 * @param ltrb the overlay's inset in the chart (left, top, right, bottom px)
	 */
	public void setDrawData(int begin, int alpha, int columns, int count, int[] ltrb) {
		this.begin = begin;
		this.columns = columns;
		this.count = count;
		this.ltrb = ltrb;
		paint.setColor(Color.BLACK);
		paint.setAlpha(alpha);
		clickIndex = -1;
		invalidate();
	}

	/**
	 * The column under x, given in the chart's coordinates (the overlay lies ltrb[0] to its right),
	 * if it holds an entry, else -1. With highlight the column is shaded.
	 */
	public int setItemClickBackgroundFront(boolean highlight, float x, float y) {
		int shown = Math.min(count - begin, columns);
		float local = x - ltrb[0];
		int index = -1;
		if (local >= 0 && getWidth() > 0) {
			int column = (int) (local / ((float) getWidth() / columns));
			if (column < shown) {
				index = column;
			}
		}
		clickIndex = highlight ? index : -1;
		invalidate();
		return index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clickIndex != -1) {
			float width = (float) getWidth() / columns;
			canvas.drawRect(clickIndex * width, 0, (clickIndex + 1) * width, getHeight(), paint);
		}
	}
}
