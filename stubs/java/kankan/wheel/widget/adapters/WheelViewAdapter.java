// Stand-in for the kankan android-wheel library (a customised fork; no registry serves it):
// the item source a WheelView draws from.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
