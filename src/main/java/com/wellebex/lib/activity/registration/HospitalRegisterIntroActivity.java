/*
 * Shows the booking notice, plus the agree box and button when the opening data's flag is 1. The
 * button goes on only while the box is ticked. It sends a request of type 904 with no entity and
 * opens DepartmentListActivity2 in module 2, with the server's response as its data. A failed
 * request shows the server's msg and stays on this screen.
 */
package com.wellebex.lib.activity.registration;

import android.view.View;
import android.widget.CheckBox;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * The booking notice (预约须知). Opened with flag 1 it is the way into booking: the user ticks the
 * agree box and goes on to the department sections; otherwise it is only read.
 */
public class HospitalRegisterIntroActivity extends BaseActivity2 {
	private CheckBox mAgree;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_hospitalregisterintro);
		mAgree = (CheckBox) findViewById(R.id.hospitalregister_checkbox);
		findViewById(R.id.hospitalregister_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tick is checked on each tap, so unticking the box blocks the next attempt.
				if (mAgree.isChecked()) {
					requestSections();
				} else {
					MessageUtils.showMessage(mThis, "请先阅读并同意预约须知");
				}
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
		// Any value JsonUtils.getInt returns other than 1 hides the whole agree-and-continue
		// block.
		findViewById(R.id.hospitalregister_layout).setVisibility(JsonUtils.getInt(data, "flag") == 1 ? View.VISIBLE : View.GONE);
	}

	private void requestSections() {
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "request_type", 904);
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				// The response json is passed whole as the next screen's data.
				openActivity(makeStyle(DepartmentListActivity2.class, 2, "预约挂号", "back", "返回", null, null), json.toString());
			}

			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
		});
	}
}
