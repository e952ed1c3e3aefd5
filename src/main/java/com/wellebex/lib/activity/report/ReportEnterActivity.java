/*
 * Entry screen offering four report kinds, each of which opens the card verification screen with
 * its own reportType. onClick compares the clicked view's ID with four row IDs and puts 1, 2, 3 or
 * 4 into the request JSON, together with a matching title. fillData ignores its input.
 */
package com.wellebex.lib.activity.report;

import android.view.View;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class ReportEnterActivity extends BaseActivity2 implements
		View.OnClickListener {

	@Override
	protected void fillData(JSONObject requestData) {
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_report_enter);
	}

	@Override
	public void onClick(View v) {

		JSONObject json = new JSONObject();
		// The four checks are separate ifs, and a view matching none of the IDs opens nothing.
		if (v.getId() == R.id.report_sh_rela) {
			JsonUtils.put(json, "reportType", 1);
			openActivity(
					makeStyle(ReportValiCardActivity.class, 16, "门诊检查报告单",
							"back", "返回", null, null), json.toString());

		}
		if (v.getId() == R.id.report_yx_rela) {
			JsonUtils.put(json, "reportType", 2);
			openActivity(
					makeStyle(ReportValiCardActivity.class, 16, "门诊检验报告单",
							"back", "返回", null, null), json.toString());
		}

		if (v.getId() == R.id.report_zyjc) {
			JsonUtils.put(json, "reportType", 3);
			openActivity(
					makeStyle(ReportValiCardActivity.class, 16, "住院检查报告单",
							"back", "返回", null, null), json.toString());

		}
		if (v.getId() == R.id.report_zyjy) {
			JsonUtils.put(json, "reportType", 4);
			openActivity(
					makeStyle(ReportValiCardActivity.class, 16, "住院检验报告单",
							"back", "返回", null, null), json.toString());
		}
	}

}
