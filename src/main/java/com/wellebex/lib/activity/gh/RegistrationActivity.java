/*
 * Confirms one schedule slot before booking. fillData reads the slot, the doctor under "doc" and
 * the hospital id under "hid" from the opening data, and shows them. The patient is picked through
 * PatientListReturnActivity, which returns it to onActivityResult under request code 1000. The
 * submit button needs a chosen patient, then sends a request of type 1027 holding the slot,
 * doctor, hospital and patient. On success the response goes to RegisterPaySuccessActivity and
 * this screen finishes; on failure the server's msg is shown.
 */
package com.wellebex.lib.activity.gh;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Confirms a booking of one schedule slot: shows doctor, department, time and fee, lets the user
 * choose the patient and submits the booking.
 */
public class RegistrationActivity extends BaseActivity2 implements View.OnClickListener {
	private TextView mPatientView;
	/**
	 * Set in fillData; submit reads their ids, so submitting works only after the data has been
	 * filled.
	 */
	private ScheduleData mSlot;
	private DoctorData mDoctor;
	private String mHospId;
	/**
	 * Null until a patient is returned; submit is blocked while it stays null.
	 */
	private PatientData mPatient;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_reg_submit);
		mPatientView = (TextView) findViewById(R.id.reg_submit_user_name);
		mPatientView.setOnClickListener(this);
		findViewById(R.id.reg_submit_button).setOnClickListener(this);
	}

	@Override
	protected void fillData(JSONObject data) {
		mSlot = new ScheduleData(data);
		mDoctor = new DoctorData(JsonUtils.getJson(data, "doc"));
		mHospId = JsonUtils.getStr(data, "hid");
		// Shift 1 shows 上午, 2 shows 下午, and any other value shows 全天.
		String shift = mSlot.getShift() == 1 ? "上午" : mSlot.getShift() == 2 ? "下午" : "全天";
		((TextView) findViewById(R.id.reg_detail_dr_name_text)).setText(mDoctor.getName());
		((TextView) findViewById(R.id.reg_detail_dep_name_text)).setText(mDoctor.getDepName());
		((TextView) findViewById(R.id.reg_detail_time_text)).setText(mSlot.getDate() + " " + mSlot.getDay() + " " + shift);
		((TextView) findViewById(R.id.reg_money)).setText(mSlot.getCost() + "元");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reg_submit_user_name) {
			// Picking a patient needs a signed-in user; otherwise the user is sent to sign in and
			// the list is not opened.
			if (UserManager.isSignin(mThis)) {
				// 1000 must match the request code checked in onActivityResult.
				openActivityForResult(1000, makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回",
						null, "新增"), null);
			} else {
				CloudUtils.gotoSignin(mThis);
			}
		} else if (v.getId() == R.id.reg_submit_button) {
			if (mPatient == null) {
				MessageUtils.showMessage(mThis, "请选择就诊人");
				return;
			}
			submit();
		}
	}

	private void submit() {
		JSONObject entity = new JSONObject();
		// The ids come from the slot and doctor parsed in fillData; the patient is sent whole, as
		// its json.
		JsonUtils.put(entity, "sid", mSlot.getID());
		JsonUtils.put(entity, "did", mDoctor.getID());
		JsonUtils.put(entity, "hid", mHospId);
		JsonUtils.put(entity, "patient", mPatient.toJson());
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "request_type", 1027);
		JsonUtils.put(jsonReq, "request_entity", entity);
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				openActivity(makeStyle(RegisterPaySuccessActivity.class, mModuleType, "预约成功", "back", "返回", null,
						null), json.toString());
				// Finishing takes this screen off the back stack, so going back from the success
				// screen does not return to a booking already made.
				finish();
			}

			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				// Nothing is reset, so the user can submit again.
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a missing intent leaves the current patient unchanged.
		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
			// The picked patient is read as a Serializable extra under "data".
			mPatient = (PatientData) data.getSerializableExtra("data");
			mPatientView.setText(mPatient.getName());
		}
	}
}
