package com.wellebex.medclientengine.utils;

import android.content.Context;
import android.content.Intent;

import com.wellebex.medclientengine.R;

public class RequestCommonUtils {

	/**
	 * Leaves the symptom question screens for the body guide's home, which is brought back to the
	 * top.
	 */
	public static void gotoSymptomHome(Context context) {
		Intent intent = new Intent(context.getString(R.string.symptom_home));
		intent.setPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
