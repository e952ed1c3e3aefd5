/*
 * Shows a department's summary from the sectSummary key of the incoming JSON, indented by four
 * spaces. The sectin button only closes the screen.
 */
package com.wellebex.lib.activity.gh;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;

import org.json.JSONException;
import org.json.JSONObject;

public class BigDepartmentDetailActivity extends BaseActivity2 {
	private Button sectin;
	private TextView sectshow;
	private JSONObject json;

	@Override
	protected void fillData(JSONObject data) {
		json = data;
		try {
			// getString throws when sectSummary is missing, and the catch then leaves the text as
			// it was.
			sectshow.setText("    " + json.getString("sectSummary"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initView() {
		addMainView(R.layout.big_department_detail);
		sectshow = (TextView) findViewById(R.id.sectshow);
		sectin = (Button) findViewById(R.id.sectin);
		sectin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

	}

}
