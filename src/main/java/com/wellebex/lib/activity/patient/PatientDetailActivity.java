/*
 * Shows one existing patient in the add_patient form for editing or deletion. fillData fills the
 * fields from the patient JSON, including a "position" that is the row index in the calling list.
 * Name, ID number and card type are locked, so only phone and card number can change. Saving
 * repeats the add screen's checks and sex rule and sends request type 1042, returning the record
 * under "data". Deleting asks for confirmation, sends request type 1030 and returns the record
 * with "type" set to "delete" plus the saved position, which the list uses to drop the row.
 */
package com.wellebex.lib.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class PatientDetailActivity extends BaseActivity2 {
	private Spinner mSpinner;
	private EditText pName;
	private EditText pId;
	private TextView pPhone;
	private TextView pCard;
	/**
	 * Row index of this patient in the list that opened the screen; it is sent back unchanged with
	 * a delete result.
	 */
	private int position;
	private Button delButton;
	/**
	 * The record on screen, built by fillData; the save path changes it in place and the delete
	 * path sends it.
	 */
	private PatientData pd;

	@Override
	protected void fillData(JSONObject data) {
		// Writes into the views found in initView, so initView must have run before this is
		// called.
		position = JsonUtils.getInt(data, "position");
		pd = new PatientData(data);
		pName.setText(pd.getName());
		pPhone.setText(pd.getPhone());
		pId.setText(pd.getID());
		pCard.setText(pd.getCard());
		mSpinner.setSelection(pd.getCardType());
	}

	@Override
	protected void initView() {
		addMainView(R.layout.add_patient);
		pName = (EditText) findViewById(R.id.p_name);
		pPhone = (TextView) findViewById(R.id.p_phone);
		pId = (EditText) findViewById(R.id.p_id);
		pCard = (TextView) findViewById(R.id.p_card);
		delButton = (Button) findViewById(R.id.patient_del_button);
		// Only this screen makes the delete button visible; the add screen uses the same layout
		// and never touches it.
		delButton.setVisibility(View.VISIBLE);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog text and the request body both use the record as it is when the
				// button is tapped.
				final PatientData data = pd;
				AlertDialog.Builder builder = new AlertDialog.Builder(PatientDetailActivity.this);
				builder.setMessage("是否要删除就诊人:" + data.getName() + "信息？");
				builder.setPositiveButton(R.string.ok,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject jsonReq = new JSONObject();
							jsonReq.put("request_type", 1030);
							jsonReq.put("request_entity", data.toJson());
							CloudUtils.sendRequests(PatientDetailActivity.this, true, jsonReq,
									new JsonResultHandler() {
										@Override
										protected void onFailure(
												int statusCode, JSONObject json) {
											MessageUtils.showMessage(mThis,
													JsonUtils.getStr(json, "msg"));
										}
										@Override
										protected void onSuccess(
												int statusCode, JSONObject json) {
											// The list reads "type" and "position" from this
											// intent and removes the row at that index instead of
											// searching by id.
											setResult(RESULT_OK,
													getIntent().putExtra("data", pd)
															.putExtra("type","delete")
															.putExtra("position", position));
											finish();
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
		String items[] = getResources().getStringArray(R.array.spinner_card_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.grid_item, items);
		mSpinner = (Spinner) findViewById(R.id.p_card_type);
		mSpinner.setAdapter(adapter);
		// Name, ID number and card type cannot be edited here, which is why the list copies only
		// card, phone and sex back when a save returns.
		mSpinner.setEnabled(false);
		pName.setEnabled(false);
		pId.setEnabled(false);
	}

	@Override
	protected void onRightClicked() {
		CharSequence name = ((TextView) findViewById(R.id.p_name)).getText();
		if (TextUtils.isEmpty(name)) {
			MessageUtils.showMessage(mThis, "名字不能为空");
			return;
		}
		CharSequence phone = ((TextView) findViewById(R.id.p_phone)).getText();
		if (TextUtils.isEmpty(phone)) {
			MessageUtils.showMessage(mThis, "电话不能为空");
			return;
		}
		CharSequence id = ((TextView) findViewById(R.id.p_id)).getText();
		if (TextUtils.isEmpty(id)) {
			MessageUtils.showMessage(mThis, "身份证号不能为空");
			return;
		}
		CharSequence card = ((TextView) findViewById(R.id.p_card)).getText();
		if (TextUtils.isEmpty(card)) {
			MessageUtils.showMessage(mThis, "卡号不能为空");
			return;
		}
		// Changes the field pd in place, so the object sent to addPatient is the one that fillData
		// built and that the result intent returns.
		pd.setName(name.toString());
		pd.setPhone(phone.toString());
		pd.setID(id.toString());
		pd.setCard(card.toString());

		// Same sex rule as on the add screen: the second-to-last digit for 18 characters,
		// otherwise the last, odd or even (a letter by its numeric value).
		if (id.length() == 18) {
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

		pd.setCardType(mSpinner.getSelectedItemPosition());
		addPatient(pd);
	}

	protected void addPatient(final PatientData pd) {
		try {
			JSONObject jsonReq = new JSONObject();
			// Unlike the add request, success reads no id from the reply; the record keeps the id
			// it arrived with, and the list uses that id to find the entry to update.
			jsonReq.put("request_type", 1042);
			jsonReq.put("request_entity", pd.toJson());
			CloudUtils.sendRequests(this,true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(mThis,	JsonUtils.getStr(json, "msg"));
				}
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					setResult(RESULT_OK, getIntent().putExtra("data", pd));
					finish();
				}
			});
		} catch (Exception e) {
			// Errors while building the request are only printed and the screen stays open.
			e.printStackTrace();
		}
	}
}
