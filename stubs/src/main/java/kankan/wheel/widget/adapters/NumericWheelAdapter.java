// Stand-in for the kankan wheel widget, which no package registry serves: the members the app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private final int mMin;
	private final int mMax;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		mMin = minValue;
		mMax = maxValue;
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, mMax - mMin + 1);
	}

	@Override
	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? Integer.toString(mMin + index) : null;
	}
}
