/*
 * Lists the departments of one section. fillData keeps the opening data as mSection, sends a
 * request of type 770 for the departments of the section's sectId, and shows them when the answer
 * arrives. A tap opens DepartmentRegisterActivity3 with that department's json, with flag "1"
 * added outside module 2. The right button passes mSection unchanged to
 * BigDepartmentDetailActivity.
 */
package com.wellebex.lib.activity.gh;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The departments of a section. A department opens its doctors: for booking in module 2,
 * otherwise (flag "1") their briefs. The right button shows the section's introduction.
 */
public class SmallDepartmentListActivity extends BaseActivity2 {
	private ListView mList;
	/**
	 * Kept so onRightClicked can pass the section on; set in fillData before the request is sent.
	 */
	private JSONObject mSection;

	@Override
	protected void initView() {
		addMainView(R.layout.small_department_list);
		mList = (ListView) findViewById(R.id.cate_list);
	}

	@Override
	protected void fillData(JSONObject data) {
		mSection = data;
		JSONObject entity = new JSONObject();
		// Only the section id goes into the request entity; the rest of the opening data stays in
		// mSection.
		JsonUtils.put(entity, "sectId", JsonUtils.getStr(data, "sectId"));
		JSONObject jsonReq = new JSONObject();
		JsonUtils.put(jsonReq, "request_type", 770);
		JsonUtils.put(jsonReq, "request_entity", entity);
		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				showDepartments(DepartmentData.parseDepartmentListData(json));
			}

			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
		});
	}

	private void showDepartments(final List<DepartmentData> departments) {
		// ArrayAdapter shows each DepartmentData through its toString, in the item layout.
		mList.setAdapter(new ArrayAdapter<DepartmentData>(this, R.layout.small_department_list_item, departments));
		// The listener captures this same list, so position indexes exactly what the adapter
		// shows.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DepartmentData department = departments.get(position);
				JSONObject data = department.toJson();
				// mModuleType comes from how this screen was opened and is passed unchanged to the
				// next screen.
				if (2 != mModuleType) {
					JsonUtils.put(data, "flag", "1");
				}
				openActivity(makeStyle(DepartmentRegisterActivity3.class, mModuleType, department.getdeptName(), "back",
						"返回", null, null), data.toString());
			}
		});
	}

	@Override
	protected void onRightClicked() {
		openActivity(makeStyle(BigDepartmentDetailActivity.class, mModuleType, "科室介绍", "back", "返回", null, null),
				mSection.toString());
	}
}
