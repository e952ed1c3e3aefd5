/*
 * Lets the user choose or enter a patient name and card number and then opens their queue-call
 * list. On render, the name, card and ID number fields are prefilled from the last-patient JSON
 * kept by AppConfig. Tapping the name sends a signed-in user to PatientListReturnActivity for a
 * result, and onActivityResult fills the fields from the returned PatientData. Submitting saves
 * the three values as the new last patient before MyCellListActivity opens with them.
 */
package com.wellebex.lib.activity.cellsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CellSystemEnterValiCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView mCloseView;
	private TextView mNameView;
	private ClearEditText mCard;
	private ClearEditText mIdNum;
	private Button mBtn;
	private RelativeLayout mTipLayout;

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		addMainView(R.layout.activity_valicard_lining);

		mTipLayout = (RelativeLayout) findViewById(R.id.fee_tip_layout_close);
		mCloseView = (TextView) findViewById(R.id.fee_success_tip_close);
		mNameView = (TextView) findViewById(R.id.user_name);
		mCard = (ClearEditText) findViewById(R.id.user_card);
		mIdNum = (ClearEditText) findViewById(R.id.user_id_num);
		mBtn = (Button) findViewById(R.id.submit_button);

		mCloseView.setOnClickListener(this);
		mNameView.setOnClickListener(this);
		mBtn.setOnClickListener(this);

		//发现最后就诊人名称
		String lastp = AppConfig.getLastPatient(this);
		
		try {
			// Parsing runs only when something non-empty was stored; a malformed value throws
			// JSONException, which is logged and leaves the fields blank.
			if(!lastp.isEmpty()){
				JSONObject lastPatient = new JSONObject(lastp);
				mNameView.setText(JsonUtils.getStr(lastPatient,"name"));
				mCard.setText(JsonUtils.getStr(lastPatient,"card"));
				mIdNum.setText(JsonUtils.getStr(lastPatient,"idNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// All three listeners are this activity, so the clicked view is told apart by identity.
		if (v == mCloseView) {
			mTipLayout.setVisibility(View.GONE);
		} else if (v == mNameView) {
			if (!UserManager.isSignin(this)) {
				CloudUtils.gotoSignin(this);
			} else {
				JSONObject json = new JSONObject();
				// Request code 1000 must match the check in onActivityResult, or the picked
				// patient is ignored.
				openActivityForResult(
						1000,
						makeStyle(PatientListReturnActivity.class, 17,
								"就诊人信息列表", "back", "返回", null,"新增"), json.toString());
			}
		} else if (v == mBtn) {
			String strn = mNameView.getText().toString().trim();
			String strc = mCard.getText().toString().trim();
			// Only name and card are required, so an empty ID number still passes; a missing one
			// shows the tip layout and stops here.
			if(strn.isEmpty() || strc.isEmpty()){
				mTipLayout.setVisibility(View.VISIBLE);
				return;
			}
			
			//最后就诊人
			AppConfig.setLastPatient(this, mNameView.getText().toString().trim(),mCard.getText().toString().trim(),mIdNum.getText().toString().trim());
			
			JSONObject json = new JSONObject();
			JsonUtils.put(json,"n", mNameView.getText().toString().trim());
			JsonUtils.put(json,"c", mCard.getText().toString().trim());
			JsonUtils.put(json,"ic", mIdNum.getText().toString().trim());
			openActivity(makeStyle(MyCellListActivity.class,17,"我的叫号","back","返回","refrash","刷新"),json.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000
				&& resultCode == Activity.RESULT_OK && data != null){
			mNameView.setText("");
			mCard.setText("");
			// The list screen is expected to return a PatientData under the extra key "data"; any
			// other type fails this cast.
			PatientData p = (PatientData) data
					.getSerializableExtra("data");
			mNameView.setText(p.getName());
			mCard.setText(p.getCard());
			mIdNum.setText(p.getID());
		}
	}
}
