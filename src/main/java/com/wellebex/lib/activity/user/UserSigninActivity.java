/*
 * Signs the user in with phone number and password: the click handler calls signin, which checks
 * both fields, then sends request type 1024 with {phone, password} as its entity. On success
 * UserManager stores the user from the answer and the screen closes; a failure shows the answer's
 * "msg".
 */
package com.wellebex.lib.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Sign-in with phone number and password; the server opens a session and the user is remembered.
 */
public class UserSigninActivity extends BaseActivity2 {
	private EditText mAccount;
	private EditText mPassword;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_user_signin);
		mAccount = (EditText) findViewById(R.id.user_signin_account_edit);
		mPassword = (EditText) findViewById(R.id.user_signin_password_edit);
		findViewById(R.id.user_signin_signin_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signin();
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
	}

	private void signin() {
		// The phone number is trimmed but the password is sent exactly as typed, spaces included.
		String phone = mAccount.getText().toString().trim();
		String password = mPassword.getText().toString();
		// The phone is checked first, so only one message shows even when both fields are empty.
		if (TextUtils.isEmpty(phone)) {
			MessageUtils.showMessage(mThis, "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			MessageUtils.showMessage(mThis, "请输入密码");
			return;
		}
		JSONObject entity = new JSONObject();
		JsonUtils.put(entity, "phone", phone);
		JsonUtils.put(entity, "password", password);
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "request_type", 1024);
		JsonUtils.put(jsonReq, "request_entity", entity);
		// The progress dialog is asked for, and CloudUtils shows it only when mThis is an
		// Activity.
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				// Stores id, name and phone from the top-level answer object;
				// UserManager.getUserId reads that id from then on.
				UserManager.signin(mThis, json);
				MessageUtils.showMessage(mThis, "登录成功");
				// Closing returns to whatever screen opened the sign-in, for example after
				// CloudUtils.gotoSignin.
				finish();
			}

			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
		});
	}
}
