package com.wellebex.medutilities;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts a length in the unit named to pixels of the current display.
 */
public enum PixValue {
	dip(TypedValue.COMPLEX_UNIT_DIP), sp(TypedValue.COMPLEX_UNIT_SP), px(TypedValue.COMPLEX_UNIT_PX);

	private final int unit;

	PixValue(int unit) {
		this.unit = unit;
	}

	public float valueOf(float value) {
		return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
	}
}
