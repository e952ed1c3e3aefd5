/*
 * Base screen where the user enters a patient's name, card number and ID number, and subclasses
 * supply customView and loadData. initView inflates the layout, binds the fields and then calls
 * customView. fillData reads freeType from the incoming JSON and, for a signed-in user, fills the
 * fields from the last stored patient. Tapping the name opens a patient list for result with
 * request code 1000, and onActivityResult copies the chosen PatientData into the three fields.
 * freeType is shared state: fillData sets it, and onClick and subclasses read it.
 */
package com.wellebex.lib.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ValiCardActivity extends BaseActivity2 implements
		View.OnClickListener {
	protected TextView userName;
	protected TextView userCard;
	protected TextView userIdNum;
	protected Button submit;
	private TextView closeTip;
	protected RelativeLayout mTip;
	protected abstract void customView();
	protected abstract void loadData();
	/**
	 * Set by fillData from the incoming JSON. onClick forwards it to the patient list, and
	 * subclasses use it to choose where to store the patient and what to query.
	 */
	protected int freeType;
	@Override
	protected void fillData(JSONObject data) {
		freeType = JsonUtils.getInt(data, "freeType");
		if (freeType == 1 || freeType == 3) {
			userCard.setHint("就诊卡号");
		}
		if (freeType == 2 || freeType == 4) {
			userCard.setHint("就诊卡号");
		}

		// Only a signed-in user gets the fields filled in. The stored patient is a JSON string
		// with the keys name, card and idNum.
		if (UserManager.isSignin(mThis)) {
			String patient = AppConfig.getLastPatient(this);
			try {
				// An empty stored string means there is no earlier patient, so the fields keep
				// their current text. A parse failure is caught and logged before any field is
				// set.
				if (!patient.isEmpty()) {
					JSONObject patientdata = new JSONObject(patient);
					userName.setText(JsonUtils.getStr(patientdata, "name"));
					userCard.setText(JsonUtils.getStr(patientdata, "card"));
					userIdNum.setText(JsonUtils.getStr(patientdata, "idNum"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_valicard);
		userName = (TextView) findViewById(R.id.user_name);
		userCard = (TextView) findViewById(R.id.user_card);
		userIdNum = (TextView) findViewById(R.id.user_id_num);
		this.submit = (Button) findViewById(R.id.submit_button);
		closeTip = (TextView) findViewById(R.id.fee_success_tip_close);
		mTip = (RelativeLayout) findViewById(R.id.fee_tip_layout_close);
		// Only the close tip and the name field get this listener here.
		closeTip.setOnClickListener(this);
		userName.setOnClickListener(this);
		// customView runs last, so a subclass sees every field already bound.
		this.customView();

	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_name) {
			if (UserManager.isSignin(this)) {
				JSONObject data = new JSONObject();
				JsonUtils.put(data, "freeType", freeType);
				// 1000 is the request code that onActivityResult checks, and freeType travels to
				// the list as the page's JSON data.
				openActivityForResult(1000,	makeStyle(PatientListReturnActivity.class, 2, "就诊人信息列表", "back", "返回", null, "新增"),
						data.toString());
			} else {
				// A user who is not signed in is sent to sign in instead of to the patient list.
				CloudUtils.gotoSignin(this);
			}
		}
		if (v.getId() == R.id.submit_button) {
			loadData();
		}
		if (v.getId() == R.id.fee_success_tip_close) {
			mTip.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply is applied only when it is the patient list's successful return and carries an
		// Intent. The chosen patient comes back as a Serializable under the key data.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK
				&& data != null) {
			PatientData p = (PatientData) data
					.getSerializableExtra("data");// Activity页面得到返回值
			System.out.println(p.getName());
			userName.setText(p.getName());
			userCard.setText(p.getCard());
			userIdNum.setText(p.getID());
		}
	}
}
