package com.selmemex.smart_movement.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView that shows a number counting from one value to another, each step shown through its
 * format (by default "0": whole numbers, no grouping, so the text parses back as an int).
 */
public class MagicTextView extends TextView {
	private static final long DURATION = 1000;

	private DecimalFormat fnum = new DecimalFormat("0");
	private ValueAnimator animator;
	/** True while the count itself sets the text, so that only other setText calls stop it. */
	private boolean counting = false;

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFnum(DecimalFormat fnum) {
		this.fnum = fnum;
	}

	/**
	 * Counts from "from" up (or down) to "to" within a second; equal values are shown at once.
	 */
	public void setValue(double from, final double to) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (from == to) {
			setText(fnum.format(to));
			return;
		}
		animator = ValueAnimator.ofFloat((float) from, (float) to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// the last frame shows "to" exactly, not its float rounding
				double value = animation.getAnimatedFraction() >= 1 ? to : (Float) animation.getAnimatedValue();
				counting = true;
				setText(fnum.format(value));
				counting = false;
			}
		});
		animator.start();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!counting && animator != null) {
			animator.cancel();
			animator = null;
		}
		super.setText(text, type);
	}
}
