/*
 * Loads one symptom by the id in the opening data and shows its summary and departments when the
 * server answers; until then the views stay empty. The request of type 1556 carries the id at its
 * top level, with no request_entity. On failure only the server's msg is shown.
 */
package com.wellebex.lib.activity.registration.symptom;

import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A symptom's description and the departments to visit for it, with where they are.
 */
public class SicknessDetailForSymptomActivity extends BaseActivity2 {

	@Override
	protected void initView() {
		addMainView(R.layout.activity_sickness_detail);
	}

	@Override
	protected void fillData(JSONObject data) {
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "request_type", 1556);
		JsonUtils.put(jsonReq, "id", JsonUtils.getStr(data, "id"));
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				((TextView) findViewById(R.id.sickness_detail_summary_display)).setText(
						JsonUtils.getStr(json, "name") + "\n" + JsonUtils.getStr(json, "description"));
				// Built up as one line per department, then set as the text in a single call.
				StringBuilder departments = new StringBuilder();
				JSONArray items = JsonUtils.getJsonArray(json, "items");
				// A missing items array leaves the departments text empty.
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject department = JsonUtils.getJson(items, i);
					// Each line reads name：address and ends with a newline, so the last line also
					// ends in one.
					departments.append(JsonUtils.getStr(department, "name")).append("：")
							.append(JsonUtils.getStr(department, "address")).append('\n');
				}
				((TextView) findViewById(R.id.sickness_detail_department_display)).setText(departments);
			}

			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
		});
	}
}
