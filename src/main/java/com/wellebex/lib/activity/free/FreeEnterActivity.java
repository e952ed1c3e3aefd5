package com.wellebex.lib.activity.free;

import android.view.View;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Entry menu of the fee query: each row opens the card form with its freeType, 1 outpatient fees,
 * 2 inpatient fees, 3 outpatient prepayments, 4 inpatient prepayments.
 */
public class FreeEnterActivity extends BaseActivity2 {
	private static final int[] ROWS = { R.id.free_door_rela, R.id.free_in_hospital_rela, R.id.free_yj_door_rela,
			R.id.free_yj_in_hospital_rela };
	private static final String[] TITLES = { "门诊费用", "住院费用", "门诊预交金", "住院预交金" };

	@Override
	protected void initView() {
		addMainView(R.layout.activity_freeenter);
	}

	@Override
	protected void fillData(JSONObject data) {
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				JSONObject json = new JSONObject();
				JsonUtils.put(json, "freeType", i + 1);
				openActivity(makeStyle(FreeValiCardActivity.class, 18, TITLES[i], "back", "返回", null, null),
						json.toString());
			}
		}
	}
}
