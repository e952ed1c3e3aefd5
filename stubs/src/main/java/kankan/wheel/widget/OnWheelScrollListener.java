// Stand-in for the kankan wheel widget, which no package registry serves: the members the app calls.
package kankan.wheel.widget;

/**
 * Told when the user starts and stops turning the wheel.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
