/*
 * Shows a list of symptoms fetched from the cloud service and opens a detail screen for the one
 * tapped. renderContentView parses the "data" string it was launched with into a JSON object,
 * wraps it as the entity of a request, and sends it. The success handler turns each element of the
 * "items" array into a SymptomData, binds the list through the inner adapter, and installs the
 * click listener. The adapter and the listener share that one final list, so a row position maps
 * straight to its entry.
 */
package com.wellebex.lib.activity.registration.symptom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.SymptomData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.RequestCommonUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SymptomListActivity2 extends BaseActivity {

	private ListView listView;

	@Override
	public void clickRightButton(View v) {
		RequestCommonUtils.gotoSymptomHome(this);
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jsonParam) {
		addMainView(R.layout.activity_symptom_list);

		listView = (ListView) findViewById(R.id.symptom_list_list);

		// Any failure while parsing the launch data or building the request is printed and
		// swallowed, so no request goes out and the list stays empty.
		try {
			String strData = JsonUtils.getStr(jsonParam, "data");
			JSONObject jsonData = new JSONObject(strData);
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1555);
			jsonReq.put("request_entity", jsonData);

			CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {

				@Override
				protected void onSuccess(int statusCode, JSONObject jsonObj) {

					JSONArray jsonArray = JsonUtils.getJsonArray(jsonObj, "items");

					final ArrayList<SymptomData> listData = new ArrayList<SymptomData>();

					// An element that fails to parse is skipped, so listData can be shorter than
					// the array and row positions follow listData rather than the raw array.
					for (int i = 0; i < jsonArray.length(); i++) {
						try {

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							SymptomData syData = new SymptomData(jsonObject);
							listData.add(syData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					listView.setAdapter(new SymptomListAdapter(mThis, listData));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// A tap that comes too soon after the previous one is dropped, so the
							// detail screen is not opened twice.
							if (ToolUtils.isFastDoubleClick()) {
								return;
							} else {

								SymptomData selectedItem = listData.get(position);

								JSONObject itemJson = new JSONObject();
								// Only the symptom's ID is passed on, so the detail screen
								// receives a JSON string holding just "id".
								JsonUtils.put(itemJson, "id", selectedItem.ID);

								openActivity(makeStyle(SicknessDetailForSymptomActivity.class, getModuleType(), "科室详情", "back", "返回", null, null),
										itemJson.toString());
							}
						}
					});
				}

				@Override
				protected void onFailure(int statusCode, JSONObject jsonObj) {
					// After the base handling, a short toast says that no matching symptom
					// information is available.
					super.onFailure(statusCode, jsonObj);
					Toast.makeText(getApplicationContext(), "暂时无对应症状信息", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class SymptomListAdapter extends CustomListAdapter<SymptomData> {

		public SymptomListAdapter(Context context, List<SymptomData> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when the list has none to reuse, and the
			// name is set on each call where an item exists.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_symptom_list, null);
			}

			TextView txtName = (TextView) convertView.findViewById(R.id.item_symptom_list_name_text);

			SymptomData syData = getItem(position);

			if (syData != null) {
				txtName.setText(syData.name);
			}
			return convertView;
		}

	}

}
