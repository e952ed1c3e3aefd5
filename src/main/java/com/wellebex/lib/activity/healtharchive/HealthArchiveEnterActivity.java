/*
 * Collects a patient's name, card number and ID-card number and opens the health-archive result
 * screen with them. When the user is signed in, fillData prefills the fields from the last saved
 * patient. Tapping the name field either sends the user to sign-in or opens a patient picker,
 * whose choice comes back through onActivityResult under request code 1000. Submitting requires a
 * name and a card number, saves the values as the last patient, and passes them as n, c and ic to
 * HealthArchiveDetailActivity.
 */
package com.wellebex.lib.activity.healtharchive;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthArchiveEnterActivity extends BaseActivity2 implements View.OnClickListener {

	protected TextView userName;
	protected TextView cardNum;
	protected TextView idCard;
	protected Button submit;
	/**
	 * Sent to the patient picker as "healthArchiveType"; nothing in this class changes it from 1.
	 */
	private int healthArchiveType = 1;
	
	@Override
	protected void initView() {
		addMainView(R.layout.activity_valihealtharchive);

		userName = (TextView)findViewById(R.id.health_archive_name);
		idCard = (TextView)findViewById(R.id.health_archive_id_card);
		cardNum = (TextView)findViewById(R.id.health_archive_card);
		submit = (Button)findViewById(R.id.health_archive_button);
		userName.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	@Override
	protected void fillData(JSONObject json) {
		
		String patient = AppConfig.getLastPatient(HealthArchiveEnterActivity.this);
		try {
			// The stored patient is a JSON string with name, card and idNum, and an empty string
			// means none was saved. A parse error is only logged and leaves the fields blank.
			if(UserManager.isSignin(mThis)&&!patient.isEmpty()){
				JSONObject p = new JSONObject(patient);
				userName.setText(JsonUtils.getStr(p, "name"));
				cardNum.setText(JsonUtils.getStr(p, "card"));
				idCard.setText(JsonUtils.getStr(p, "idNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.health_archive_name){
			if(!UserManager.isSignin(HealthArchiveEnterActivity.this)){
				CloudUtils.gotoSignin(HealthArchiveEnterActivity.this);
				
			}else{
				JSONObject data=new JSONObject();
				JsonUtils.put(data, "healthArchiveType", this.healthArchiveType);
				// Request code 1000 must match the check in onActivityResult, or the picked
				// patient is dropped.
				openActivityForResult(1000,makeStyle(PatientListReturnActivity.class,2,"就诊人信息列表","back","返回",null,"新增"),data.toString());
			}
		}
		if(v.getId()==R.id.health_archive_button){
			// Only the name and card number are required; the ID-card number may be empty.
			if(userName.getText().toString().isEmpty()||cardNum.getText().toString().isEmpty()){
				MessageUtils.showMessage(mThis, "相关信息不能为空！");
			}else {
				// Saved before the result screen opens, so the next fillData prefills the same
				// values.
				AppConfig.setLastPatient(HealthArchiveEnterActivity.this,userName.getText().toString(),cardNum.getText().toString(),idCard.getText().toString());				
				JSONObject data=new JSONObject();							
				// The keys n, c and ic are the ones HealthArchiveDetailActivity reads into its
				// query string.
				JsonUtils.put(data, "n", userName.getText().toString());
				JsonUtils.put(data, "c",cardNum.getText().toString());
				JsonUtils.put(data, "ic", idCard.getText().toString());
				openActivity(makeStyle(HealthArchiveDetailActivity.class,17,"查询结果","back","返回",null,null),data.toString());
			}

		}
		
		
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes and non-OK results are ignored. The picker returns a serialized
		// PatientData under the "data" extra.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					PatientData p = (PatientData) data.getSerializableExtra("data");
					System.out.println(p.getName());
					userName.setText(p.getName());
					idCard.setText(p.getID());
					cardNum.setText(p.getCard());
					
				}
			}
		}
	}

	
	
}
