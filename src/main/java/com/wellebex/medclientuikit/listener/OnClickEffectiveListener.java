package com.wellebex.medclientuikit.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a second click coming within half a second of the one it took.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static final long MIN_INTERVAL = 500;
	private long mLastClickTime = -MIN_INTERVAL;

	public abstract void onClickEffective(View view);

	@Override
	public void onClick(View view) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastClickTime >= MIN_INTERVAL) {
			mLastClickTime = now;
			onClickEffective(view);
		}
	}
}
