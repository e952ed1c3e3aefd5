// Stand-in for the kankan wheel widget, which no package registry serves: the members the app calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel of text items: the current item is drawn in the middle on a highlight, its
 * neighbours above and below; dragging up or down turns it item by item.
 */
public class WheelView extends View {
	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private float mLastY;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves to index, wrapping round on a cyclic wheel and stopping at the ends otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes on a non-cyclic wheel are clamped to the first or last item here,
		// while the kankan WheelView ignores such a call and keeps its current item.
		index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private float itemHeight() {
		return Math.max(1, getHeight() / (float) Math.max(1, mVisibleItems));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Turns only by whole items counted from the drag distance, with no fling or settling
			// animation as in the kankan widget. For example, an item height of 40 and a drag of
			// 95 upward gives two steps.
			int steps = (int) ((mLastY - event.getY()) / itemHeight());
			if (steps != 0) {
				mLastY -= steps * itemHeight();
				setCurrentItem(mCurrentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		float h = itemHeight();
		float middle = getHeight() / 2f;
		mPaint.setColor(Color.rgb(200, 230, 255));
		canvas.drawRect(0, middle - h / 2, getWidth(), middle + h / 2, mPaint);
		mPaint.setTextSize(h * 0.5f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		int count = mAdapter.getItemsCount();
		for (int offset = -mVisibleItems / 2; offset <= mVisibleItems / 2; offset++) {
			int index = mCurrentItem + offset;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = mAdapter.getItemText(index);
			if (text != null) {
				mPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text.toString(), getWidth() / 2f, middle + offset * h + h * 0.2f, mPaint);
			}
		}
	}
}
