package com.selmemex.smart_movement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can be turned on its side: setDegrees(-90) reads bottom to top, 90 top to
 * bottom, 0 is plain. A turned view swaps its measured width and height.
 */
public class VerticalTextView extends TextView {
	private int degrees = 0;

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
		requestLayout();
		invalidate();
	}

	private boolean isTurned() {
		return degrees % 180 != 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isTurned()) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isTurned()) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		canvas.save();
		if (degrees < 0) {
			canvas.translate(0, getHeight());
		} else {
			canvas.translate(getWidth(), 0);
		}
		canvas.rotate(degrees);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
