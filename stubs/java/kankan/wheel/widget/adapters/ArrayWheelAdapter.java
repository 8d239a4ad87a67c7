// Stand-in for the kankan android-wheel library (a customised fork; no registry serves it):
// an adapter over an array, each item shown as its toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
