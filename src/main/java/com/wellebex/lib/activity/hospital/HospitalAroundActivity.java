/*
 * Lists five kinds of place and, on a tap, opens a map search for that kind around the coordinates
 * in the opening data, through HospitalGuideActivity.openMap.
 */
package com.wellebex.lib.activity.hospital;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Kinds of place near the hospital; a tap looks them up around its location in the device's map
 * app.
 */
public class HospitalAroundActivity extends BaseActivity2 {
	private static final String[] KINDS = { "餐饮", "住宿", "停车场", "药店", "银行" };
	/**
	 * The whole opening data; its lat and lng are read only when an item is tapped.
	 */
	private JSONObject mLocation;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_hospital_around);
		ListView list = (ListView) findViewById(R.id.hospital_around_list_view);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.text_item, KINDS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Forms geo:lat,lng?q=kind. The kind is URI-encoded because it is non-ASCII text,
				// which Uri.encode turns into percent-encoded UTF-8.
				HospitalGuideActivity.openMap(mThis, "geo:" + JsonUtils.getStr(mLocation, "lat") + ","
						+ JsonUtils.getStr(mLocation, "lng") + "?q=" + Uri.encode(KINDS[position]));
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
		mLocation = data;
	}
}
