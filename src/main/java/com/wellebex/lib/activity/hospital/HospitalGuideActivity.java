/*
 * Shows a hospital's name and address from the opening data, and keeps that data for the map
 * button. The geo URI is built from the data's lat and lng, with the hospital name as the pin
 * label. openMap is shared with HospitalAroundActivity.
 */
package com.wellebex.lib.activity.hospital;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * Shows where the hospital is and hands its location to the device's map app.
 */
public class HospitalGuideActivity extends BaseActivity2 {
	/**
	 * Set in fillData; the button reads lat, lng and hosName from it at tap time.
	 */
	private JSONObject mLocation;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_hospital_guide);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lat = JsonUtils.getStr(mLocation, "lat");
				String lng = JsonUtils.getStr(mLocation, "lng");
				// The q=lat,lng(name) form asks the map to drop a pin labelled with the name. The
				// name is URI-encoded so that spaces or parentheses in it cannot break the URI.
				openMap(mThis, "geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "("
						+ Uri.encode(JsonUtils.getStr(mLocation, "hosName")) + ")");
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
		mLocation = data;
		((TextView) findViewById(R.id.hospital_name)).setText(JsonUtils.getStr(data, "hosName"));
		((TextView) findViewById(R.id.hos_desc)).setText(JsonUtils.getStr(data, "address"));
	}

	/**
	 * Opens a geo: uri in the device's map app, or says there is none.
	 */
	static void openMap(android.app.Activity activity, String geoUri) {
		try {
			// startActivity throws ActivityNotFoundException when no installed app handles the geo
			// URI; it is caught so a message is shown instead of a crash.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
		} catch (ActivityNotFoundException e) {
			MessageUtils.showMessage(activity, "未找到地图应用");
		}
	}
}
