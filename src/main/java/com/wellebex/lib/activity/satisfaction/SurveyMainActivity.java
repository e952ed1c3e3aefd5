/*
 * Entry screen for the visit surveys. Clicking a row opens SurveyDetailActivity for a signed-in
 * user, passing freeType 1 for the first row and 2 for the second. SurveyDetailActivity maps that
 * value to a survey template. Any click from a user who is not signed in opens the sign-in screen
 * instead. fillData has nothing to fill.
 */
package com.wellebex.lib.activity.satisfaction;

import android.view.View;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.user.UserSigninActivity;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 就诊调查问卷
 */
public class SurveyMainActivity extends BaseActivity2 implements View.OnClickListener{

	@Override
	protected void initView() {		
		addMainView(R.layout.activity_survey_main);
	}

	@Override
	protected void fillData(JSONObject data) {
		
	}
	@Override
	public void onClick(View v) {
		// The sign-in check comes first, so a signed-out click never opens a survey, whichever row
		// it was.
		if (UserManager.isSignin(mThis)) {
			JSONObject json = new JSONObject();
			// Clicks on views other than the two rows build the JSON but open nothing.
			if (v.getId() == R.id.rl_first_row) {
				JsonUtils.put(json, "freeType", 1);
				openActivity(makeStyle(SurveyDetailActivity.class, 20, "满意度调查", 
						"back", "返回", null, null), json.toString());
			}
			if (v.getId() == R.id.rl_second_row) {
				JsonUtils.put(json, "freeType", 2);
				openActivity(makeStyle(SurveyDetailActivity.class, 20, "满意度调查", 
						"back", "返回", null, null), json.toString());
			}
		} else {
			openActivity(makeStyle(UserSigninActivity.class, 1, "用户登录",
					"back", "返回", null, null), null);
		}
	}
}
