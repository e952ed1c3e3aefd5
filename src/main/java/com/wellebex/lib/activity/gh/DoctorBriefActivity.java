/*
 * Shows a doctor's profile in a tab fragment with a follow toggle and a right-bar button to start
 * registration, working on the mDoctor it gets from its parent class. fillData sets the title and
 * star state and hands the data to the fragment, and onPostCreate then styles the fragment's tabs,
 * so it needs frag already set by fillData. The right button opens registration either directly or
 * after a schedule request, depending on the "doctor_mode" setting. Tapping the follow control
 * sends a follow or unfollow request and flips the star only when the server accepts it.
 */
package com.wellebex.lib.activity.gh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.AbsTabFragment;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;
import com.wellebex.medutilities.PixValue;

import org.json.JSONObject;

public class DoctorBriefActivity extends RegDoctorBaseActivityForDescribtion {
	private ImageView care_image;
	private TextView care_text;
	/**
	 * The most recently decoded star bitmap, replaced on each change of follow state.
	 */
	private Bitmap bm = null;

	/**
	 * Looked up in fillData and used again in onPostCreate.
	 */
	AbsTabFragment frag;

	private boolean isReferred;
	private String hospId;

	@Override
	protected void fillData(JSONObject data){
		hospId = JsonUtils.getStr(data, "hid");
		setDoctorTitle(data);

		// needFavour returns true here, so the star and its label are set on every fill.
		if (needFavour())
		{
			if (mDoctor.isStored())
			{
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.star_red);
				care_image.setImageBitmap(bm);
				care_text.setText("取消关注");
			}
			else
			{
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.star_white);
				care_image.setImageBitmap(bm);
				care_text.setText("关注");
			}
		}

		// The fragment receives the same JSON this screen was given.
		frag = (AbsTabFragment) getSupportFragmentManager().findFragmentById(R.id.tab_doc_brief);
		frag.setup(data);
	}
	
	@Override
	protected void initView() {
		addMainView(R.layout.doc_brief);
		care_image = (ImageView) findViewById(R.id.doc_detail_care_image);
		care_text = (TextView) findViewById(R.id.doc_detail_care_text);
		setRightButton(null, "预约挂号");
	}
	
	@Override
	protected boolean needFavour() {
		return true;
	}

	@Override
	protected void onRightClicked() {
		// Builds the same shape the department list sends: "hid", "id" as the department id and
		// "docId" as the doctor id.
		JSONObject json = mDoctor.toJson();
			JsonUtils.put(json, "hid", hospId);
			JsonUtils.put(json, "id", mDoctor.getDepId());
			JsonUtils.put(json, "docId", mDoctor.getID());
		/*
		 * 请求交易
		 */
		int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
		// Mode 1 skips the schedule request and passes only the doctor JSON, with the module type
		// fixed at 2 instead of mModuleType.
		if (doctorMode == 1) {
			openActivity(makeStyle(RegDoctorBaseActivity.class, 2, "预约挂号", "back", "返回", null,
					null), json.toString());
		} else {
			JSONObject jsonReq = new JSONObject();
			JsonUtils.put(jsonReq, "request_type", 776);
			JsonUtils.put(jsonReq, "request_entity", json);
			CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
				}

				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// The reply gains "hid" and the doctor JSON, matching what the department list
					// passes to the same screen.
					JsonUtils.put(json, "hid", hospId);
					JsonUtils.put(json, "doc", mDoctor.toJson());
					openActivity(makeStyle(RegDoctorBaseActivity.class, mModuleType, "预约挂号", "back", "返回", null,
							null), json.toString());
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the btn_reg_doc view is handled; any other clicks do nothing here.
		if (v.getId() == R.id.btn_reg_doc)
		{
			if (UserManager.isSignin(this)) {
				// A followed doctor gets request type 1036 and ends up unfollowed with a white
				// star; an unfollowed one gets request type 1035 and ends up followed with a red
				// star.
				if (mDoctor.isStored())
				{
					JSONObject jsonReq = new JSONObject();
					try {
						jsonReq.put("request_type", 1036);
						jsonReq.put("request_entity", mDoctor.toJson());
						CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
							@Override
							protected void onFailure(int statusCode, JSONObject json) {
								MessageUtils.showMessage(
										mThis,
										JsonUtils.getStr(
												json,
												"msg"));
							}

							@Override
							protected void onSuccess(int statusCode, JSONObject json) {
								MessageUtils.showMessage(
										mThis,
										"取消关注成功！");
								mDoctor.setStored(false);
								bm = BitmapFactory.decodeResource(getResources(), R.drawable.star_white);
								care_image.setImageBitmap(bm);
								care_text.setText("关注");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					JSONObject jsonReq = new JSONObject();
					try {
						jsonReq.put("request_type", 1035);
						jsonReq.put("request_entity", mDoctor.toJson());
						CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
							@Override
							protected void onFailure(int statusCode, JSONObject json) {
								MessageUtils.showMessage(
										mThis,
										JsonUtils.getStr(
												json,
												"msg"));
							}

							@Override
							protected void onSuccess(int statusCode, JSONObject json) {
								MessageUtils.showMessage(
										mThis,
										"添加关注成功！");
								mDoctor.setStored(true);
								bm = BitmapFactory.decodeResource(getResources(), R.drawable.star_red);
								care_image.setImageBitmap(bm);
								care_text.setText("取消关注");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				// Without a signed-in user neither request is sent, and the sign-in flow opens
				// instead.
				CloudUtils.gotoSignin(mThis);
			}
		}
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// With fewer than two tabs the strip is filled, given a fixed height and colours, and
		// reset to a single 医生介绍 tab.
		if (frag.getTabCount() < 2)
		{
			frag.setFillTab(true);
			frag.setTabHeightAndMargin((int) PixValue.dip.valueOf(30), 0, 10, 0, 0);
			frag.setTabTextStyle(Color.BLACK, Color.WHITE);
			frag.setTabBackground(0x33000000);
			frag.resetTab("医生介绍");
		}
	}
	
}
