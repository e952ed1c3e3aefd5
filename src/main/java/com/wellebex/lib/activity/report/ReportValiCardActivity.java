/*
 * Collects a patient's name, card number and ID number, then requests that patient's reports and
 * opens the result list. fillData picks the last saved patient for the reportType (1 to 4) and
 * pre-fills the fields. Tapping the name opens a patient picker, whose choice comes back through
 * onActivityResult with request code 1000. Submitting with name and card filled saves them as the
 * last patient for this reportType, sends the request, and on success forwards the response plus
 * reportType to MyCheckReportListActivity.
 */
package com.wellebex.lib.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportValiCardActivity extends BaseActivity2 implements View.OnClickListener {
	private static final String LOG_TAG = ReportValiCardActivity.class.getSimpleName();

	protected TextView userName;
	protected ImageView reportImage;
	protected TextView idCard;
	protected TextView phone;
	protected TextView reportId;
	protected TextView cardNum;
	protected Button submit;
	/**
	 * Set in fillData from the launch data and read again on each click, so the picker, the saved
	 * patient, the request fields and the next screen all use the same report kind.
	 */
	private int reportType;

	@Override
	protected void fillData(JSONObject requestData) {
		reportType = JsonUtils.getInt(requestData, "reportType");
		String patientInfo = null;
		// Each report type reads its own stored last patient, matching the setter used for that
		// type on submit.
		if (reportType == 1) {
			patientInfo = AppConfig.getLastReportPatient(this);
		} else if (reportType == 2) {
			patientInfo = AppConfig.getLastReportPatientTwo(this);
		} else if(reportType == 3){
			patientInfo = AppConfig.getLastHosReportPatient(this);
		}else if(reportType == 4){
			patientInfo = AppConfig.getLastHosReportPatientTwo(this);
		}
		try {
			// An empty stored string leaves the fields blank, and text that is not valid JSON is
			// printed and also leaves them blank.
			if (!patientInfo.isEmpty()) {
				JSONObject json = new JSONObject(patientInfo);
				userName.setText(JsonUtils.getStr(json, "name"));
				cardNum.setText(JsonUtils.getStr(json, "card"));
				idCard.setText(JsonUtils.getStr(json, "idNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_valireport);

		userName = (TextView) findViewById(R.id.user_name);
		idCard = (TextView) findViewById(R.id.lab_id_card);
		cardNum = (TextView) findViewById(R.id.lab_card);
		submit = (Button) findViewById(R.id.submit_button);
		userName.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.user_name) {
			// Choosing a saved patient needs a signed-in user; otherwise the sign-in screen opens
			// instead of the picker.
			if (!UserManager.isSignin(ReportValiCardActivity.this)) {
				CloudUtils.gotoSignin(this);
				return;
			}
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "reportType", reportType);
			openActivityForResult(1000, makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"), json.toString());
		}

		if (v.getId() == R.id.submit_button) {
			// The ID number may be empty; only name and card number are required before anything
			// is saved or sent.
			if (!userName.getText().toString().isEmpty() && !cardNum.getText().toString().isEmpty()) {
				if (reportType == 1) {
					AppConfig.setLastReportPatient(ReportValiCardActivity.this, userName.getText().toString(), cardNum.getText().toString(),
							idCard.getText().toString());
				} else if (reportType == 2) {
					AppConfig.setLastReportPatientTwo(ReportValiCardActivity.this, userName.getText().toString(), cardNum.getText().toString(),
							idCard.getText().toString());
				}
				// At most one of the four setters runs, because the two if chains cover different
				// type values.
				if(reportType == 3){
					AppConfig.setLastHosReportPatient(ReportValiCardActivity.this, userName.getText().toString(), cardNum.getText().toString(),
							idCard.getText().toString());
				}else if(reportType == 4){
					AppConfig.setLastHosReportPatientTwo(ReportValiCardActivity.this, userName.getText().toString(), cardNum.getText().toString(),
							idCard.getText().toString());
				}
				JSONObject jsonReq = new JSONObject();
				try {
					jsonReq.put("request_type", 1796);
					JSONObject json = new JSONObject();

					json.put("n", userName.getText().toString());

					json.put("c", cardNum.getText().toString());
					json.put("ic", idCard.getText().toString());
					// Two flags encode the type: "t" is 0 for types 1 and 2 and 1 for types 3 and
					// 4, while "tt" is 1 for odd types and 2 for even ones, so type 3 sends tt=1
					// and t=1.
					if (reportType == 1) {
						// 门诊
						json.put("tt", 1);
						json.put("t", 0);
					} else if (reportType == 2) {
						// 门诊
						json.put("tt", 2);
						json.put("t", 0);
					}else if (reportType == 3) {
						// 住院
						json.put("tt", 1);
						json.put("t", 1);
					} else if (reportType == 4) {
						// 住院
						json.put("tt", 2);
						json.put("t", 1);
					}
					jsonReq.put("request_entity", json);
				} catch (Exception e) {
					// A failure while building the request is rethrown unchecked, so nothing is
					// sent, though the patient has already been saved by then.
					throw new RuntimeException(e);
				}
				CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
					@Override
					protected void onFailure(int statusCode, JSONObject json) {
						// On failure the server's "msg" field is shown as it is.
						MessageUtils.showMessage(ReportValiCardActivity.this, JsonUtils.getStr(json, "msg"));
					}

					@Override
					protected void onSuccess(int statusCode, JSONObject json) {

						// reportType is added to the response object itself so the list screen,
						// and the item screen after it, can read it.
						JsonUtils.put(json, "reportType", reportType);
						openActivity(makeStyle(MyCheckReportListActivity.class, 16, "我的检查项", "back", "返回", null, null), json.toString());
					}

				});
			} else {
				MessageUtils.showMessage(mThis, "相关信息不能为空！");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both an OK result and a non-null Intent are required, so a cancelled picker leaves the
		// fields unchanged.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
			PatientData patient = (PatientData) data.getSerializableExtra("data");
			System.out.println(patient.getName());
			userName.setText(patient.getName());
			idCard.setText(patient.getID());
			cardNum.setText(patient.getCard());
		}
		if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
			String contentString = data.getExtras().getString("result");
			if (contentString != null) {
				reportId.setText(contentString);
			} else {
				Log.e(LOG_TAG, "Can't get scanning result!");
			}
		}
	}

}
