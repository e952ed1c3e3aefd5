package com.wellebex.lib.activity.gh;

import android.view.View;

/**
 * RegDoctorBaseActivity for a doctor's brief: the right button books (onRightClicked) instead of
 * going to the main page.
 */
public class RegDoctorBaseActivityForDescribtion extends RegDoctorBaseActivity {

	@Override
	protected void clickRightButton(View v) {
		onRightClicked();
	}
}
