/*
 * Patient list used as a picker: tapping a patient returns it to the caller under "data" and
 * closes, with long-press deletion turned off.
 */
package com.wellebex.lib.activity.patient;

import com.wellebex.medclientengine.object.PatientData;

public class PatientListReturnActivity extends PatientListActivity {

	@Override
	public void toTargetActivity(PatientData data, int position) {
		//返回上一级页面
		setResult(RESULT_OK, getIntent().putExtra("data", data));
		finish();
	}

	@Override
	public void setListViewLongClick() {
		listView.setLongClickable(false);
	}
}
