/*
 * Card-entry screen for fee queries. It overrides fillData to fill the fields from one of two
 * stored patients chosen by freeType, whether or not the user is signed in. It implements loadData
 * to check the entry, save it and open FreeDetailActivity. Types 1 and 3 share one store, and
 * types 2 and 4 share the other.
 */
package com.wellebex.lib.activity.free;

import android.view.View;

import com.wellebex.lib.activity.common.ValiCardActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeValiCardActivity extends ValiCardActivity {
	@Override
	protected void fillData(JSONObject data) {
		freeType = JsonUtils.getInt(data, "freeType");
		// Stays null for any freeType outside 1 to 4, which skips the fill below.
		String patient = null;
		if (freeType == 1 || freeType == 3) {
			userCard.setHint("就诊卡号");
			patient = AppConfig.getLastFeePatient(this);
	}
		if (freeType == 2 || freeType == 4) {
			userCard.setHint("就诊卡号");
			patient = AppConfig.getLastHospitalFeePatient(this);
		}
		try {
			if (patient != null && !patient.isEmpty()) {
				JSONObject patientdata = new JSONObject(patient);
				userName.setText(JsonUtils.getStr(patientdata, "name"));
				userCard.setText(JsonUtils.getStr(patientdata, "card"));
				userIdNum.setText(JsonUtils.getStr(patientdata, "idNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Nothing is added to the base layout.
	 */
	@Override
	protected void customView() {
		
	}

	@Override
	protected void loadData() {
		System.out.println(freeType);
		// Name and card are required, and the ID number may be blank. If either required field is
		// empty, the tip layout is shown instead of running a query.
		if (userName.getText().toString().isEmpty()
				|| userCard.getText().toString().isEmpty()) {
			mTip.setVisibility(View.VISIBLE);
		} else {
			//缓存已有的就诊人
			if (freeType == 1 || freeType == 3) {
				// This is the store fillData reads the next time for the same freeType group.
				AppConfig.setLastFeePatient(this, userName.getText().toString(), userCard.getText().toString(), userIdNum.getText().toString());
			}
			if (freeType == 2 || freeType == 4) {
				AppConfig.setLastHospitalFeePatient(this, userName.getText().toString(), userCard.getText().toString(), userIdNum.getText().toString());
			}

			// The keys n, c, ic and freeType are the ones FreeDetailActivity.fillData reads to
			// build its URL.
			JSONObject data = new JSONObject();
			JsonUtils.put(data, "n", userName.getText().toString());
			JsonUtils.put(data, "c", userCard.getText().toString());
			JsonUtils.put(data, "ic", userIdNum.getText().toString());
			JsonUtils.put(data, "freeType", freeType);
			openActivity(
					makeStyle(FreeDetailActivity.class, 17,
							"查询结果", "back", "返回", null, null), data.toString());
		}
	}

}
