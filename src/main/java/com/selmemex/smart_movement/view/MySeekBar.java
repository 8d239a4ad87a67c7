package com.selmemex.smart_movement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A SeekBar that can show its progress as a label over the thumb: the number, on an optional
 * background picture. setIshide(true) hides the label.
 */
public class MySeekBar extends SeekBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private boolean ishide = false;
	private int imageOffsetX, imageOffsetY, textOffsetX, textOffsetY;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
	}

	/** Label text size in sp. */
	public void setTextSize(int size) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** The bar's own padding, in px. */
	public void setMyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	/** Offset (px) of the label picture from the thumb's top. */
	public void setImagePadding(int x, int y) {
		imageOffsetX = x;
		imageOffsetY = y;
		invalidate();
	}

	/** Offset (px) of the label text from the thumb's top. */
	public void setTextPadding(int x, int y) {
		textOffsetX = x;
		textOffsetY = y;
		invalidate();
	}

	/** The label's background picture; 0 for none. */
	public void setBitmap(int resId) {
		bitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setIshide(boolean ishide) {
		this.ishide = ishide;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ishide || getThumb() == null) {
			return;
		}
		float thumbX = getPaddingLeft() + getThumb().getBounds().centerX() - getThumbOffset();
		float top = getPaddingTop() + getThumb().getBounds().top;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, thumbX - bitmap.getWidth() / 2f + imageOffsetX,
					top - bitmap.getHeight() + imageOffsetY, null);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(getProgress()), thumbX + textOffsetX, top - paint.descent() + textOffsetY, paint);
	}
}
