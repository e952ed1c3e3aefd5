package com.wellebex.medclientuikit.utils;

import android.os.SystemClock;

public class ToolUtils {
	private static final long DOUBLE_CLICK_TIME = 500;
	private static long sLastClickTime = -DOUBLE_CLICK_TIME;

	/**
	 * True for a click that follows the last accepted one within half a second.
	 */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		if (now >= sLastClickTime && now - sLastClickTime < DOUBLE_CLICK_TIME) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}
}
