/*
 * Search screen for doctors and departments. Each edit that leaves the text made only of Chinese
 * characters sends a search request. The reply's "doctors" and "departments" arrays are flattened
 * into searchlist, each group behind a header row. SearchAdapter draws that list. Tapping a doctor
 * row requests the doctor's details and opens DoctorBriefActivity with them. Tapping a department
 * row opens DepartmentRegisterActivity3. The cancel text clears the field and the list.
 */
package com.wellebex.lib.activity.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity3;
import com.wellebex.lib.activity.gh.DoctorBriefActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 * 
 * 
 */
public class SearchActivity extends BaseActivity2 implements TextWatcher {
	LinearLayout doc;
	ListView doc_list, dep_list;
	EditText search;
	SearchAdapter docadapter;
	DepAdapterList depadapter;
	SearchAdapter searchadapter;
	TextView tv_dept, tv_doc, quxiao;
	String searchTxt, deptId, deptName, specialText;
	/**
	 * The two header rows are reused for every search. Their "guanjian" field is overwritten with
	 * each new keyword.
	 */
	JSONObject doc_title = new JSONObject();
	JSONObject dep_title = new JSONObject();

	List<JSONObject> doclist = new ArrayList<JSONObject>();
	List<JSONObject> deplist = new ArrayList<JSONObject>();
	/**
	 * The same list object is handed to searchadapter. Its layout is [doctor header, doctors...,
	 * department header, departments...].
	 */
	List<JSONObject> searchlist = new ArrayList<JSONObject>();
	List<String> departmentlist = new ArrayList<String>();
	private ImageView search_nodata;

	@Override
	protected void fillData(JSONObject data) {
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_search);
		doc = (LinearLayout) findViewById(R.id.doctor);
		doc_list = (ListView) findViewById(R.id.doc_list);
		search = (EditText) findViewById(R.id.search);
		tv_doc = (TextView) findViewById(R.id.yisheng);
		quxiao = (TextView) findViewById(R.id.quxiao);
		search_nodata = (ImageView) findViewById(R.id.search_nodata);

		// searchTxt is still null here. The adapter takes the keyword from the "guanjian" field of
		// the header rows instead.
		searchadapter = new SearchAdapter(mThis, searchlist, searchTxt);
		doc_list.setAdapter(searchadapter);
		search.addTextChangedListener(this);
		try {
			doc_title.put("doc_title", "医生");
			dep_title.put("dep_title", "科室");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty text makes afterTextChanged return early, so no request is sent. The
				// list has to be cleared here by hand.
				search.setText("");
				searchlist.clear();
				searchadapter.notifyDataSetChanged();
			}
		});
		doc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes searchlist directly, because the adapter draws this same list.
				final JSONObject json = searchlist.get(position);
				String doc_title = JsonUtils.getStr(json, "doc_title");
				String dep_title = JsonUtils.getStr(json, "dep_title");
				JSONObject department = JsonUtils.getJson(json, "department");
				String doctorDeptId = JsonUtils.getStr(department, "deptId");
				// Header rows do nothing when tapped. A row with department.deptId is a doctor,
				// and any other row is a department.
				if (doc_title == null && dep_title == null) {
					if (doctorDeptId != null) {
						final DoctorData doc = new DoctorData(json);
						String depId = JsonUtils.getStr(JsonUtils.getJson(json,
								"department"), "deptId");
						JSONObject jsonReq;
						try {
							jsonReq = new JSONObject();
							// The doctor request carries the department id and the doctor id. On
							// success the whole reply becomes the next screen's data, titled with
							// the doctor's name.
							jsonReq.put("request_type", 773);
							JsonUtils.put(jsonReq, "depId", depId);
							JsonUtils.put(jsonReq, "id", doc.getID());
							CloudUtils.sendRequests(mThis, true,
									jsonReq, new JsonResultHandler() {
										@Override
										protected void onSuccess(
												int statusCode, JSONObject json) {

											openActivity(
													makeStyle(
															DoctorBriefActivity.class,
															mModuleType,
															doc.getName()
																	+ "医生",
															"back", "返回",
															null, null),
													json.toString());
										}

										@Override
										protected void onFailure(
												int statusCode, JSONObject json) {
											MessageUtils
													.showMessage(
															mThis,
															JsonUtils
																	.getStr(
																			json,
																			"msg"));
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							MessageUtils.showMessage(mThis,
									e.toString());
						}

					} else {
						// A department row's own "id" and "name" become the department to open.
						deptId = JsonUtils.getStr(json, "id");
						deptName = JsonUtils.getStr(json, "name");
						request();
					}
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		searchTxt = search.getText().toString().trim();
		// Empty text, or text with any character outside U+4E00–U+9FA5, sends no request and
		// leaves the old results. For example, "张" searches, but "zhang" and "张a" do not.
		if(searchTxt.length() == 0 || !searchTxt.matches("[\\u4E00-\\u9FA5]+")) return;
		try {
			// Both headers get the keyword because the adapter reads it from whichever header is
			// the first row.
			doc_title.put("guanjian", searchTxt);
			dep_title.put("guanjian", searchTxt);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestSearch();
	}

	private void requestSearch() {
		try {
			JSONObject jsonReq = new JSONObject();
			// The keyword is sent in the "id" field.
			jsonReq.put("request_type", 4865);
			jsonReq.put("id", searchTxt);
			CloudUtils.sendRequests(this, true, jsonReq,
					new JsonResultHandler() {

						@Override
						protected void onSuccess(int statusCode, JSONObject json) {
							// Each reply replaces the previous results.
							searchlist.clear();
							try {

								// getJSONArray throws when a key is missing. The catch then leaves
								// whatever rows were already added.
								JSONArray docjarr = json
										.getJSONArray("doctors");
								JSONArray depjarr = json
										.getJSONArray("departments");
								// A header is added only when its group has entries. So whenever
								// the list is not empty, its first row is a header.
								if (docjarr.length() > 0) {
									searchlist.add(doc_title);
									for (int i = 0; i < docjarr.length(); i++) {
										searchlist
												.add(docjarr.getJSONObject(i));
									}
								}
								if (depjarr.length() > 0) {
									searchlist.add(dep_title);
									deplist.clear();
									for (int j = 0; j < depjarr.length(); j++) {
										searchlist.add(depjarr.getJSONObject(j));
									}
								}
								// With no results, the no-data image replaces the doctor area.
								if (searchlist.size() == 0) {
									search_nodata.setVisibility(View.VISIBLE);
									doc.setVisibility(View.GONE);
								} else {
									search_nodata.setVisibility(View.GONE);
									doc.setVisibility(View.VISIBLE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// This runs in finally, so the list is redrawn even when parsing
								// fails partway; rows added before the failure still show.
								// searchTxt is re-read because the text may have changed while the
								// request was pending.
								searchTxt = search.getText().toString().trim();
								searchadapter.notifyDataSetChanged();
							}
						}

						@Override
						protected void onFailure(int statusCode, JSONObject json) {
							// A failed search only shows the server's "msg". The old list stays.
							MessageUtils
									.showMessage(SearchActivity.this, JsonUtils
											.getStr(json, "msg"));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens department registration for the chosen department with flag "1", titled with its name.
	 */
	private void request() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "deptId", deptId);
		JsonUtils.put(json, "flag", "1");
		openActivity(makeStyle(DepartmentRegisterActivity3.class, mModuleType,
				deptName, "back", "返回", null, null), json.toString());
	}

}
