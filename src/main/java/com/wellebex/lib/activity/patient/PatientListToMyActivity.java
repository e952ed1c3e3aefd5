/*
 * Patient list for managing patients: tapping opens the detail screen with request code 2, and
 * long-press deletion stays on.
 */
package com.wellebex.lib.activity.patient;

import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class PatientListToMyActivity extends PatientListActivity {
	@Override
	public void toTargetActivity(PatientData data, int position) {
		JSONObject json = data.toJson();
		// The position travels to the detail screen and comes back with a delete result, so the
		// list can remove that row.
		JsonUtils.put(json, "position", position);
		openActivityForResult(2, 
				makeStyle(PatientDetailActivity.class, mModuleType, "就诊人信息", "back", "返回", null, "保存"), json.toString());
	}

	@Override
	public void setListViewLongClick() {
		//setLongClickable 设置是否可使用长按操作
		listView.setLongClickable(true);
	}
}
