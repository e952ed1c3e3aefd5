/*
 * Lists a department's doctors and lets the user narrow the list to one day of the coming week,
 * then opens either a doctor's details or registration for the tapped row. fillData stores the
 * hospital, department and section ids and the flag, then regExpert asks the server for the full
 * doctor list. The title chooser builds a wheel dialog of dates, and confirming one calls
 * searchExpert, which requests that day's schedule and rebuilds the list from the reply. Both
 * requests end in setAdapter, whose click handler reads dataList at tap time, so positions index
 * whichever list was assigned last.
 */
package com.wellebex.lib.activity.gh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.adapter.DoctorListAdapter;
import com.wellebex.lib.util.WheelViewDialog;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.CommonUtils;
import com.wellebex.medutilities.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选科科室预约挂号
 */
@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class DepartmentRegisterActivity3 extends BaseActivity2 {

	// Doctor list; a date search that returns no doctors hides it and shows the placeholder image
	// instead.
	private ListView mLeft;

	// Replaced by each successful list or schedule reply and read by position in the row click
	// handler.
	private List<DoctorData> dataList;
	private DoctorListAdapter adapter;
	private ImageView expert_select_list_image;
	private TextView titleText, titleChoose;
	private DepartmentData departmentData;
	// Holds the full wheel label, date plus weekday, which searchExpert trims back to a plain
	// date.
	private String selectedDate;
	// Read from the incoming JSON; hospId is added as "hid" to the later requests.
	private String hospId, deptId, secId;
	// Only "1" makes a row tap open the doctor's details; any other value, including this empty
	// default, leads to registration.
	private String flag = "";
	// Used by searchExpert to normalise the chosen day into the schDate value.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void fillData(JSONObject data) {
		// The ids must be stored before regExpert runs, because it reads hospId and deptId.
		hospId = JsonUtils.getStr(data, "hid");
		departmentData = new DepartmentData(data);
		deptId = JsonUtils.getStr(data, "deptId");
		secId = JsonUtils.getStr(data, "sectId");
		flag = JsonUtils.getStr(data, "flag");
		regExpert(departmentData);
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_expert_select_list);

		titleText = (TextView) findViewById(R.id.expert_select_list_text);
		titleChoose = (TextView) findViewById(R.id.expert_select_list_choose);
		mLeft = (ListView) findViewById(R.id.expert_select_list);
		expert_select_list_image = (ImageView) findViewById(R.id.expert_select_list_image);

		titleChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				///////////////////////////////////  切换日期  ///////////////////////////////////
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
				final String[] datesStr = new String[7];
				// Each date from WheelViewDialog.dateToWeek, starting from now, becomes a label
				// such as "yyyy年MM月dd日" followed by a space and the weekday name.
				List<Date> dates = WheelViewDialog.dateToWeek(new Date());
				for (int i = 0; i < dates.size(); i++) {
					Date d = dates.get(i);
					calendar.setTime(d);
					String dateStr = format.format(d);
					String weekOfDate = WheelViewDialog.getWeekOfDate(d);
					datesStr[i] = dateStr + " " + weekOfDate;
				}

				///////////////////////////////////  显示时间选择对话框  ///////////////////////////////////
				final AlertDialog dialog = new AlertDialog.Builder(
						DepartmentRegisterActivity3.this).create();
				dialog.setTitle("选择时间：");
				LinearLayout ll = new LinearLayout(DepartmentRegisterActivity3.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				final WheelView wheelView = new WheelView(DepartmentRegisterActivity3.this);
				wheelView.setVisibleItems(5);
				// Cyclic, so scrolling past the last date wraps to the first.
				wheelView.setCyclic(true);
				wheelView.setViewAdapter(new ArrayWheelAdapter<String>(mThis, datesStr));

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.addView(wheelView, lp);

				dialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The wheel's current index picks the label from the same array the
						// adapter shows, so index and text match.
						selectedDate = datesStr[wheelView.getCurrentItem()];
						titleText.setText(selectedDate);
						///////////////////////////////////  获取所选日期信息  ///////////////////////////////////
						searchExpert(selectedDate);
						dialog.dismiss();
					}

				});
				dialog.setButton2("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

				dialog.setView(ll);
				dialog.show();

			}
		});

	}

	// Sends request type 780 with the department's own JSON, overriding "hid" and "id" with the
	// stored hospital and department ids.
	void regExpert(DepartmentData depData) {
		JSONObject jsonReq = new JSONObject();
		try {
			JSONObject json = depData.toJson();
			jsonReq.put("request_type", 780);
			JsonUtils.put(json, "hid", hospId);
			JsonUtils.put(json, "id", deptId);
			jsonReq.put("request_entity", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				dataList = DoctorData.parseDoctorListData(json);

				// Only an empty parsed list shows the message; in that case the adapter is not
				// rebound and the previous rows stay.
				if (dataList != null && dataList.size() == 0)
					MessageUtils.showMessage(mThis, "该科室没有医生数据！");
				else
					setAdapter();

			}
		});

	}

	// Sends request type 789 for one day. A label "yyyy年MM月dd日 weekday" is cut to its first ten
	// characters, dropping 日 and the weekday, and the replacements turn it into "yyyy-MM-dd".
	private void searchExpert(String selectedDate) {
		String date = selectedDate.substring(0, 10).replace("年", "-").replace(
				"月", "-");
		try {
			// Parsing and formatting again re-emits the date in dateFormat's zero-padded form; on
			// a ParseException the replaced string is sent unchanged.
			Date d = dateFormat.parse(date);
			date = dateFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		JSONObject jsonReq = new JSONObject();
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "sectId", secId);
		// A null department id is sent as a single space rather than left out.
		JsonUtils.put(json, "deptId", departmentData.getdeptId() == null ? " " : departmentData.getdeptId());
		JsonUtils.put(json, "e", 1);
		JsonUtils.put(json, "s", 0);
		JsonUtils.put(json, "schDate", date);
		JsonUtils.put(jsonReq, "request_entity", json);
		JsonUtils.put(jsonReq, "request_type", 789);

		CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
			@Override
			protected void onFailure(int statusCode, JSONObject json) {
				MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
			}
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				// A fresh list per reply, so rows from an earlier date never mix with this one.
				dataList = new ArrayList<DoctorData>();
				List<DoctorDataNew> listData = DoctorDataNew.parseToList(json);
				// A null or empty reply only toggles visibility and leaves the adapter bound to
				// the previous list.
				if (listData == null || listData.size() == 0) {

					expert_select_list_image.setVisibility(View.VISIBLE);
					mLeft.setVisibility(View.GONE);
				} else {
					expert_select_list_image.setVisibility(View.GONE);
					mLeft.setVisibility(View.VISIBLE);
					// Each schedule entry becomes a DoctorData whose department id and name come
					// from departmentData and whose other fields come from the entry.
					for (DoctorDataNew doctorDataNew : listData) {
						DoctorData d = new DoctorData();
						d.setDepId(departmentData.getdeptId());
						d.setDepName(departmentData.getdeptName());
						d.setExpert(doctorDataNew.getIsExpert());
						d.setGoodAt(doctorDataNew.getGoodAt());
						d.setID(doctorDataNew.getDocId());
						d.setImage(doctorDataNew.getHeadPhoto());
						d.setName(doctorDataNew.getName());
						d.setTitle(doctorDataNew.getMediLevel());
						dataList.add(d);
					}
					setAdapter();
				}

			}
		});
	}

	// Builds a new adapter over the current dataList each time and sets the row listener again.
	private void setAdapter(){
		adapter = new DoctorListAdapter(dataList);
		mLeft.setAdapter(adapter);
		mLeft.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("1".equals(flag)) {
					final DoctorData doc = dataList.get(position);
					String depId = doc.getDepId();
					try {
						JSONObject jsonReq = new JSONObject();
						// Unlike the other requests here, depId and id go at the top level of
						// request type 773, not inside request_entity.
						jsonReq.put("request_type", 773);
						JsonUtils.put(jsonReq, "depId", depId);
						JsonUtils.put(jsonReq, "id", doc.getID());
						CloudUtils.sendRequests(mThis, true, jsonReq,
								new JsonResultHandler() {
									@Override
									protected void onFailure(int statusCode,
											JSONObject json) {
										MessageUtils.showMessage(mThis,
												JsonUtils.getStr(json, "msg"));
									}
									@Override
									protected void onSuccess(int statusCode,
											JSONObject json) {
										// The title is the doctor's name followed by 医生; the reply
										// is passed on as a string for DoctorBriefActivity to
										// read.
										Intent i = makeStyle(
												DoctorBriefActivity.class,
												 mModuleType,
												doc.getName() + "医生",
												"back", "返回", null, null);
										openActivity(i, json.toString());
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
						MessageUtils.showMessage(mThis, e.toString());
					}
				} else {
					JSONObject jsonReq = new JSONObject();
					JsonUtils.put(jsonReq, "request_type", 776);
					// The tapped doctor's JSON is taken from the adapter and held final so the
					// reply callback can rewrite it.
					final JSONObject tempjson = ((DoctorData) parent.getItemAtPosition(position)).toJson();
					JsonUtils.put(tempjson, "hid", hospId);
					// In request type 776 "id" carries the department id and "docId" the doctor
					// id.
					JsonUtils.put(tempjson, "id", dataList.get(position).getDepId());
					JsonUtils.put(tempjson, "docId", dataList.get(position).getID());
					JsonUtils.put(jsonReq, "request_entity", tempjson);
					CloudUtils.sendRequests(mThis, true, jsonReq, new JsonResultHandler() {
						@Override
						protected void onFailure(int statusCode, JSONObject json) {
							MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
						}

						@Override
						protected void onSuccess(int statusCode, JSONObject json) {
							List<ScheduleData> datas = ScheduleData.parseScheduleData(json);
							// Stays the tapped doctor's JSON unless a cost is filled in below;
							// its id, sent as the department's, is the doctor's again.
							JsonUtils.put(tempjson, "id", JsonUtils.getStr(tempjson, "docId"));
							JSONObject jsonObject = tempjson;
							DoctorData d = new DoctorData(tempjson);
							// A cost is filled in only when the doctor has none; the first
							// non-null schedule entry with a non-empty cost supplies it, so if
							// entry 0 is null and entry 1's cost is 10, "10" is set and the
							// rebuilt JSON replaces tempjson.
							if (datas != null
									&& (d.getCost() == null || "".equals(d.getCost())))
								for (int i = 0; i < datas.size(); i++) {
									if (datas.get(i) != null
											&& !CommonUtils.isEmptyString(datas.get(i).getCost() + "")) {
										d.setCost(datas.get(i).getCost() + "");
										jsonObject = d.toJson();
										break;
									}
								}
							// The schedule reply, extended with the hospital id and the doctor
							// JSON, is what the registration screen receives.
							JsonUtils.put(json, "hid", hospId);
							JsonUtils.put(json, "doc", jsonObject);
							openActivity(makeStyle(RegDoctorBaseActivity.class, mModuleType, "预约挂号", "back", "返回",
									"", "首页"), json.toString());
						}
					});
				}
			}
		});
	}
}
