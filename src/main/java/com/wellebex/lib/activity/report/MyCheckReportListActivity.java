/*
 * Lists a patient's reports parsed from the launch data and opens the page of the chosen report.
 * initView binds the views that fillData then fills. The first entry's patient ID and name go into
 * the header. An empty list swaps the list, the error image and the patient header for the no-data
 * image; otherwise the list gets an adapter and a click listener. A click forwards the report's
 * own JSON, plus the reportType this screen was launched with, to MyCheckReportItemActivity.
 */
package com.wellebex.lib.activity.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.ReportListData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class MyCheckReportListActivity extends BaseActivity2 implements
		View.OnClickListener {

	private TextView checkTitleTextView;
	private TextView checkTimeTextView;
	private TextView mPatientName;// 患者姓名
	private TextView mPatientId;// 病历号
	private ListView listView;
	private RelativeLayout mPatientLayout;
	private ImageView imgError;// 显示错误
	private ImageView imgNoData;//显示无数据
	private int reportType;

	private TextView depTextView;

	@Override
	protected void fillData(JSONObject data) {
		reportType = JsonUtils.getInt(data, "reportType");
		List<ReportListData> list = ReportListData.parseReportListData(data);

		// Only the first entry's patient fills the header; patient data on later entries is not
		// shown.
		if (!list.isEmpty()) {
			mPatientId.setText(list.get(0).getPatient().getPatId());
			mPatientName.setText(list.get(0).getPatient().getName());
		}

		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			imgError.setVisibility(View.GONE);
			mPatientLayout.setVisibility(View.GONE);
			imgNoData.setVisibility(View.VISIBLE);
		} else {

			listView.setAdapter(new ReportListAdapter(this, list));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row's data is taken from the adapter at the tapped position, and
					// reportType is added to its JSON so the item screen receives both.
					ReportListAdapter report = (ReportListAdapter) parent
							.getAdapter();
					ReportListData data = report
							.getItem(position);
					JSONObject json = data.toJson();
					JsonUtils.put(json, "reportType", reportType);
					openActivity(
							makeStyle(MyCheckReportItemActivity.class, 17,
									"检查项详情", "back", "返回", null, null),
							json.toString());
				}
			});
		}

	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_report_list);
		mPatientName = (TextView) findViewById(R.id.report_patient_name);
		mPatientId = (TextView) findViewById(R.id.report_patient_id);
		listView = (ListView) findViewById(R.id.comlist);
		mPatientLayout = (RelativeLayout) findViewById(R.id.report_patiten_layout_one);
		imgError = (ImageView) findViewById(R.id.img_error);
		imgNoData = (ImageView) findViewById(R.id.img_no_data);

	}

	public class ReportListAdapter extends CustomListAdapter<ReportListData> {

		public ReportListAdapter(Context context, List<ReportListData> data) {
			super(context, data);
		}

		/**
		 * Removes the entry from the adapter's backing list when that list exists; no change
		 * notification is sent here, and a position outside the list throws from List.remove.
		 */
		public void delItem(int position) {
			if (mData != null) {
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_mycheckreport, null);
			}

			checkTitleTextView = (TextView) convertView
					.findViewById(R.id.item_check_list_title);

			checkTimeTextView = (TextView) convertView
					.findViewById(R.id.item_check_time_text);

			ReportListData rlData = getItem(position);

			// The title joins sub-class and class with no separator, sub-class first.
			checkTitleTextView.setText(rlData.getItemSubClass()
					+ rlData.getItemClass());

			checkTimeTextView.setText(rlData.getCheckTime());

			// Rows alternate background colours: even positions use list_item_bg2 and odd ones
			// list_item_bg1, so row 0 gets bg2 and row 1 gets bg1.
			int color = convertView.getResources().getColor(
					R.color.list_item_bg1);
			if (position % 2 == 0) {
				color = convertView.getResources().getColor(
						R.color.list_item_bg2);
			}
			convertView.setBackgroundColor(color);

			return convertView;
		}

	}

}
