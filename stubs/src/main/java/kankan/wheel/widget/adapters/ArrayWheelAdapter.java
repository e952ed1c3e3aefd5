// Stand-in for the kankan wheel widget, which no package registry serves: the members the app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of an array, shown by their text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return index >= 0 && index < mItems.length && mItems[index] != null ? mItems[index].toString() : null;
	}
}
