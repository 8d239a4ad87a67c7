// Stand-in for the kankan android-wheel library (a customised fork; no registry serves it):
// a vertical picker that shows its adapter's current item centred between its neighbours, moves
// on a vertical drag, and tells its scroll listeners when a drag starts and ends. The fork's own
// members (setUint, setValueTextColor, setTypeFace, setSize) are kept.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Unlike the kankan WheelView, this stub has no fling, no animated settling on an item, no cyclic
 * mode and no changing or clicking listeners: a drag moves the rows directly, and on release the
 * leftover offset is dropped at once.
 */
public class WheelView extends View {
	/** Rows in the wheel's height: the current item and one on each side. */
	private static final int VISIBLE_ITEMS = 3;

	private WheelViewAdapter adapter;
	private int currentItem = 0;
	/** How far (px) the rows are dragged down from their resting place. */
	private float offset = 0;
	private String unit = "";
	private int valueTextColor = Color.BLACK;
	private Typeface typeface;
	/** Wanted height in px; 0 means 128 dp. */
	private int size = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final int touchSlop;
	private float downY, lastY;
	private boolean scrolling = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	/**
	 * An out-of-range index is clamped to the first or last item in this stub, while the kankan
	 * WheelView ignores such an index when the wheel is not cyclic.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count > 0) {
			index = Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/** The unit label drawn right of the current value, e.g. "H", "cm" or " BPM". */
	public void setUint(String unit) {
		this.unit = unit == null ? "" : unit;
		invalidate();
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
		invalidate();
	}

	public void setTypeFace(Typeface typeface) {
		this.typeface = typeface;
		requestLayout();
		invalidate();
	}

	public void setSize(int size) {
		this.size = size;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String getItemText(int index) {
		CharSequence text = adapter.getItemText(index);
		return text == null ? "" : text.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = size > 0 ? size : (int) (128 * getResources().getDisplayMetrics().density);
		int height = resolveSize(wanted, heightMeasureSpec);
		float itemHeight = height / (float) VISIBLE_ITEMS;
		paint.setTypeface(typeface);
		paint.setTextSize(itemHeight * 0.5f);
		float textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			textWidth = Math.max(textWidth, paint.measureText(getItemText(i)));
		}
		paint.setTextSize(itemHeight * 0.3f);
		textWidth += 2 * (paint.measureText(unit) + itemHeight * 0.2f);
		int width = resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
		if (count == 0 || itemHeight <= 0) {
			return;
		}
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		int otherColor = (valueTextColor & 0x00FFFFFF) | 0x66000000;
		paint.setTypeface(typeface);

		// the band that marks the selection
		paint.setColor(otherColor);
		paint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		canvas.drawLine(0, centreY - itemHeight / 2, getWidth(), centreY - itemHeight / 2, paint);
		canvas.drawLine(0, centreY + itemHeight / 2, getWidth(), centreY + itemHeight / 2, paint);

		for (int i = -2; i <= 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centreY + i * itemHeight + offset;
			float distance = Math.min(1, Math.abs(y - centreY) / itemHeight);
			paint.setTextSize(itemHeight * (0.5f - 0.12f * distance));
			paint.setColor(i == 0 ? valueTextColor : otherColor);
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(getItemText(index), centreX, y - (fm.ascent + fm.descent) / 2, paint);
		}

		if (unit.length() > 0) {
			paint.setTextSize(itemHeight * 0.5f);
			float valueWidth = paint.measureText(getItemText(currentItem));
			paint.setTextSize(itemHeight * 0.3f);
			paint.setColor(valueTextColor);
			paint.setTextAlign(Paint.Align.LEFT);
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(unit, centreX + valueWidth / 2 + itemHeight * 0.1f, centreY - (fm.ascent + fm.descent) / 2, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		ViewParent parent = getParent();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = event.getY();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
					scrolling = true;
					lastY = event.getY();
					for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						l.onScrollingStarted(this);
					}
				}
				if (scrolling) {
					scrollRows(event.getY() - lastY);
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				// In this stub onScrollingFinished comes right on release, while in the kankan
				// WheelView it comes only after the wheel has settled on an item.
				if (scrolling) {
					scrolling = false;
					offset = 0;
					invalidate();
					for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						l.onScrollingFinished(this);
					}
				}
				break;
		}
		return true;
	}

	/** Moves the rows by dy px; a row that passes half a row's height becomes the current one. */
	private void scrollRows(float dy) {
		float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
		if (itemHeight <= 0) {
			return;
		}
		int count = getItemsCount();
		offset += dy;
		while (offset > itemHeight / 2 && currentItem > 0) {
			currentItem--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2 && currentItem < count - 1) {
			currentItem++;
			offset += itemHeight;
		}
		if ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)) {
			offset = 0;
		}
		invalidate();
	}
}
