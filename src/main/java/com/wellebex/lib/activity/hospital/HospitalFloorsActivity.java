/*
 * Groups departments by floor and lists one row per floor. fillData reads the floor-plan url under
 * planegraph. It then walks items, appending each department's name to its floor's entry in a
 * TreeMap, so the rows come out in floor order. The right button downloads the plan from mPlanUrl,
 * decodes it from the saved file and makes the image view visible.
 */
package com.wellebex.lib.activity.hospital;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.ImageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hospital's departments floor by floor; the right button shows the floor plan.
 */
public class HospitalFloorsActivity extends BaseActivity2 {
	private ListView mList;
	private ImageView mPlan;
	/**
	 * Null when the data has no plan url, in which case the right button only shows a message.
	 */
	private String mPlanUrl;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_hospital_floors);
		mList = (ListView) findViewById(R.id.listView);
		mPlan = (ImageView) findViewById(R.id.hospital_floor_image);
	}

	@Override
	protected void fillData(JSONObject data) {
		mPlanUrl = JsonUtils.getStr(JsonUtils.getJson(data, "planegraph"), "url");
		Map<String, StringBuilder> floors = new TreeMap<String, StringBuilder>(new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// floors in numeric order: "2F" before "10F"
				int order = a.length() - b.length();
				// Equal lengths fall back to string order. For example, 1F and B1 are both two
				// characters and '1' sorts before 'B', so 1F comes first.
				return order != 0 ? order : a.compareTo(b);
			}
		});
		JSONArray items = JsonUtils.getJsonArray(data, "items");
		// A missing items array leaves the map empty and the list blank.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = JsonUtils.getJson(items, i);
			String floor = JsonUtils.getStr(item, "floor");
			StringBuilder names = floors.get(floor);
			// The first department on a floor starts its entry; each later one is appended after a
			// 、.
			if (names == null) {
				floors.put(floor, new StringBuilder(new DepartmentData(item).getdeptName()));
			} else {
				names.append("、").append(new DepartmentData(item).getdeptName());
			}
		}
		List<String> rows = new ArrayList<String>();
		for (Map.Entry<String, StringBuilder> floor : floors.entrySet()) {
			// Each row reads floor：names, for example 2F：内科、外科.
			rows.add(floor.getKey() + "：" + floor.getValue());
		}
		mList.setAdapter(new ArrayAdapter<String>(this, R.layout.text_item, rows));
	}

	@Override
	protected void onRightClicked() {
		if (mPlanUrl == null) {
			MessageUtils.showMessage(mThis, "暂无楼层平面图");
			return;
		}
		CloudUtils.downloadImage(mThis, mPlanUrl, new TextResultHandler() {
			@Override
			protected void onSuccess(int statusCode, String path) {
				// A file that fails to decode leaves the image view as it was.
				Bitmap plan = ImageUtils.decodeBitmapFromImageFile(path);
				if (plan != null) {
					mPlan.setImageBitmap(plan);
					mPlan.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onFailure(int statusCode, String text) {
				MessageUtils.showMessage(mThis, "楼层平面图下载失败");
			}
		});
	}
}
