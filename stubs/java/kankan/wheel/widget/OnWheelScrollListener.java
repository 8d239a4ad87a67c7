// Stand-in for the kankan android-wheel library (a customised fork; no registry serves it):
// the scroll listener of WheelView, with the members the app calls.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
