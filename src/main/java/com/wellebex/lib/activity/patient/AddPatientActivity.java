/*
 * Collects a new patient's name, phone, ID number, card number and card type from the add_patient
 * form, requires the four text fields to be filled, derives sex from the ID number, and sends the
 * record to the cloud with request type 1041. On success it stores the id from the reply on the
 * record, returns the record to the caller under "data" and closes. On failure it shows the
 * reply's "msg" and the form stays open.
 */
package com.wellebex.lib.activity.patient;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class AddPatientActivity extends BaseActivity2 {
	private Spinner mSpinner;
	@Override
	protected void fillData(JSONObject data) {
	}

	@Override
	protected void initView() {
		addMainView(R.layout.add_patient);
		mSpinner = (Spinner) findViewById(R.id.p_card_type);
		// Spinner positions follow the order of this string array, and the selected position is
		// what gets saved as the card type, so reordering the array changes the stored values.
		String items[]=getResources().getStringArray(R.array.spinner_card_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.grid_item, items);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@SuppressLint("ShowToast")
	@Override
	protected void onRightClicked() {
		setTitleColor(0);
		CharSequence name = ((TextView) findViewById(R.id.p_name)).getText();
		if (TextUtils.isEmpty(name)) {
			// The fields are checked in order and the save stops at the first empty one.
			Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		CharSequence phone = ((TextView) findViewById(R.id.p_phone))
				.getText();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		CharSequence id = ((TextView) findViewById(R.id.p_id)).getText();
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		CharSequence card = ((TextView) findViewById(R.id.p_card)).getText();
		if (TextUtils.isEmpty(card)) {
			Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		PatientData pd = new PatientData();
		pd.setName(name.toString());
		pd.setPhone(phone.toString());
		pd.setID(id.toString());
		pd.setCard(card.toString());
		// Sex comes from whether one ID digit is odd or even. For 18 characters it is the
		// second-to-last digit, otherwise the last. Example: an 18-character ID ending "...1234"
		// uses '3', which is odd, so sex is 1. A letter there counts by its numeric value (X is 33).
		if (id.length() == 18) {
			// A character with no numeric value gives -1, and -1 % 2 is -1, not 0, so it lands in
			// the odd branch and sets sex to 1.
			if (Character.getNumericValue(id.charAt(id.length() - 2)) % 2 == 0) {
				pd.setSex(0);
			} else {
				pd.setSex(1);
			}
		} else {
			if (Character.getNumericValue(id.charAt(id.length() - 1)) % 2 == 0) {
				pd.setSex(0);
			} else {
				pd.setSex(1);
			}
		}
		// The card type is the spinner index; the patient list labels type 1 as an inpatient
		// number and any other value as a visit card number.
		pd.setCardType(mSpinner.getSelectedItemPosition());
		addPatient(pd);
	}

	protected void addPatient(final PatientData pd) {
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1041);
			jsonReq.put("request_entity", pd.toJson());
			// The screen closes only from onSuccess, so after a failure the user can correct the
			// form and press the right button again.
			CloudUtils.sendRequests(this,true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(mThis,	JsonUtils.getStr(json, "msg"));
				}
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// The server-assigned id is what the list later matches on when an edited copy
					// of this patient comes back from the detail screen.
					pd.setId(JsonUtils.getStr(json, "id"));
					setResult(RESULT_OK, getIntent().putExtra("data", pd));
					finish();
				}
			});
		} catch (Exception e) {
			// Errors while building the request are only printed, with nothing shown to the user
			// and the screen left open.
			e.printStackTrace();
		}
	}
}
