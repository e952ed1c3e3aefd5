/*
 * Loads the hospital's physical examination packages with request type 2305 once fillData runs,
 * and shows each package as a single text row of name, price and contents. An empty answer shows
 * the img_no_data view instead, and a failed request shows its "msg" as a toast.
 */
package com.wellebex.lib.activity.tj;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hospital's physical examination packages: name, price and what each holds.
 */
public class TjEnterActivity extends BaseActivity2 {
	private ListView mList;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_comlist);
		mList = (ListView) findViewById(R.id.comlist);
	}

	@Override
	protected void fillData(JSONObject data) {
		JSONObject jsonReq = new JSONObject();
		// The request carries only its type and no request_entity.
		JsonUtils.put(jsonReq, "request_type", 2305);
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				List<String> rows = new ArrayList<String>();
				JSONArray items = JsonUtils.getJsonArray(json, "items");
				// A missing "items" array gives no rows, which then shows the no-data image.
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject item = JsonUtils.getJson(items, i);
					// For example, name "A", price "300" and content "blood" make the two-line row
					// "A  ￥300" then "blood".
					rows.add(JsonUtils.getStr(item, "name") + "  ￥" + JsonUtils.getStr(item, "price") + "\n"
							+ JsonUtils.getStr(item, "content"));
				}
				mList.setAdapter(new ArrayAdapter<String>(mThis, R.layout.text_item, rows));
				// Rebuilt on each answer, so the image always matches the rows just set.
				findViewById(R.id.img_no_data).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				// msg is the server's own when its body was JSON, otherwise the message CloudUtils
				// puts in for a bad or missing body.
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
		});
	}
}
