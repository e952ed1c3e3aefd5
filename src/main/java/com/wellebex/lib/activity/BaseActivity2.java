package com.wellebex.lib.activity;

import android.os.Bundle;
import android.view.View;

import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen in two steps: initView builds the views, then fillData fills them from the data string
 * the opener handed over (an empty object when there is none). The right header button calls
 * onRightClicked.
 */
public abstract class BaseActivity2 extends BaseActivity {

	protected abstract void initView();

	protected abstract void fillData(JSONObject data);

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		initView();
		JSONObject data = new JSONObject();
		String text = JsonUtils.getStr(json, "data");
		if (text != null) {
			try {
				data = new JSONObject(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		fillData(data);
	}

	@Override
	protected void clickRightButton(View view) {
		onRightClicked();
	}

	protected void onRightClicked() {
	}
}
