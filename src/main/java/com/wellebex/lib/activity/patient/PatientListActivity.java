/*
 * Base screen that loads the user's patients from the cloud with request type 1029, optionally
 * keeps only some card types, and shows them in a list. Subclasses decide what a tap does through
 * toTargetActivity and whether long-press deletion stays on through setListViewLongClick, which
 * runs after the long-click listener is attached. The right button opens the add screen with
 * request code 1. Results from it and from the detail screen (request code 2) change the shared
 * datas list in onActivityResult, which then refreshes the adapter.
 */
package com.wellebex.lib.activity.patient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class PatientListActivity extends BaseActivity2{
	protected ListView listView;
	private PatientListAdapter patientAdapter;
	/**
	 * Patients shown in the list; null until a load succeeds or a first patient is added. The
	 * adapter is built on this list, and both result branches change it before calling
	 * notifyDataSetChanged.
	 */
	List<PatientData> datas = null;

	@Override
	protected void fillData(JSONObject data) {
		// A value of -1 means that filter is not requested. freeType is checked first, then
		// reportType, so at most one filter applies.
		final Integer freeType = JsonUtils.getInt(data, "freeType");
		final Integer reportType = JsonUtils.getInt(data, "reportType");
		final Integer healthArchiveType = JsonUtils.getInt(data, "healthArchiveType");
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 1029);
			CloudUtils.sendRequests(this,true, jsonReq,	new JsonResultHandler() {
				@Override
				protected void onFailure(int statusCode, JSONObject data) {
					MessageUtils.showMessage(mThis,JsonUtils.getStr(data, "msg"));
				}
				@Override
				protected void onSuccess(int statusCode, JSONObject data) {
					List<PatientData> patientAll=PatientData.parsePatientData(data);
					//按类型筛选就诊人的卡类型
					if(freeType != -1){
						// freeType 1 or 3 keeps card types -1 and 0, and freeType 2 or 4 keeps
						// card type 1. Example: patients with card types 0, 1 and -1 and freeType
						// 2 leave only the card-type-1 patient. Any other non -1 value adds
						// nothing.
						if (freeType == 1 || freeType == 3) {
							for(int i =0;i<patientAll.size();i++){
								if(patientAll.get(i).getCardType() == -1 || patientAll.get(i).getCardType() == 0){
									// The list is created on the first match, so with no matches
									// datas stays as it was; if it already held patients, matches
									// are appended to them rather than replacing them.
									if(null == datas || datas.size() == 0){
										datas = new ArrayList<PatientData>();
									}
									datas.add(patientAll.get(i));
								}
							}
						}else if(freeType == 2 || freeType == 4){
							for(int i =0;i<patientAll.size();i++){
								if(patientAll.get(i).getCardType() == 1){
									if(null == datas || datas.size() == 0){
										datas = new ArrayList<PatientData>();
									}
									datas.add(patientAll.get(i));
								}
							}
						}
					}else if(reportType != -1){
						// reportType 1 or 2 uses the card type -1/0 rule and 3 or 4 the card type
						// 1 rule, the same split as freeType.
						if (reportType == 1 || reportType == 2) {
							for(int i =0;i<patientAll.size();i++){
								if(patientAll.get(i).getCardType() == -1 || patientAll.get(i).getCardType() == 0){
									if(null == datas || datas.size() == 0){
										datas = new ArrayList<PatientData>();
									}
									datas.add(patientAll.get(i));
								}
							}
						}else if(reportType == 3 || reportType == 4){
							for(int i =0;i<patientAll.size();i++){
								if(patientAll.get(i).getCardType() == 1){
									if(null == datas || datas.size() == 0){
										datas = new ArrayList<PatientData>();
									}
									datas.add(patientAll.get(i));
								}
							}
						}
					}else if(healthArchiveType != -1){
						// With healthArchiveType set, or with no filter at all, every loaded
						// patient is shown.
						datas = patientAll;
					}else{
						datas = patientAll;
					}
					//判断-如果就诊人列表为空则提示
					if(null == datas || datas.size() == 0){
						// The message is shown, but the adapter and listeners below are still set
						// up.
						MessageUtils.showMessage(mThis,"没有就诊人数据!");	
					}
					patientAdapter = new PatientListAdapter(PatientListActivity.this, datas);
					listView.setAdapter(patientAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// The item is read from the list's own adapter, so the position refers
							// to the row on screen.
							PatientListAdapter patient = (PatientListAdapter) parent.getAdapter();
							PatientData data = patient.getItem(position);
							toTargetActivity(data, position);
						}
					});
					//setLongClickable 设置是否可使用长按操作
					listView.setLongClickable(true);
					// Deletion from a long press removes the row only after the server confirms,
					// using the position captured when the press happened.
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							final PatientListAdapter patient = (PatientListAdapter) parent.getAdapter();
							final PatientData data = patient.getItem(position);
							AlertDialog.Builder builder = new AlertDialog.Builder(PatientListActivity.this);
							builder.setMessage("是否要删除就诊人:" + data.getName() + "信息？");
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which){
									try{
										JSONObject jsonReq = new JSONObject();
										jsonReq.put("request_type",	1030);
										jsonReq.put("request_entity", data.toJson());
										CloudUtils.sendRequests(PatientListActivity.this,true, jsonReq, new JsonResultHandler() {
											@Override
											protected void onFailure(int statusCode, JSONObject data) {
												MessageUtils.showMessage(mThis, JsonUtils.getStr(data, "msg"));
											}
											@Override
											protected void onSuccess(int statusCode, JSONObject data) {
												patient.delItem(position);
												patient.notifyDataSetChanged();
											}
										});
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							});
							builder.setNegativeButton(R.string.cancel,new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.show();
							// Returning true marks the long press as handled, so it is not also
							// treated as a tap.
							return true;
						}
					});
					// Called after the long-click listener is attached, so a subclass can still
					// switch long-press deletion off.
					setListViewLongClick();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the add screen started from onRightClicked.
		if (requestCode == 1
				&& resultCode == RESULT_OK && null != data) {
			PatientData p = (PatientData) data.getSerializableExtra("data");
			// When nothing was loaded yet, the list, adapter and tap listener are created here; no
			// long-press listener is attached on this path.
			if (null == datas || datas.size() == 0) {
				datas = new ArrayList<PatientData>();
				datas.add(p);
				listView.setVisibility(View.VISIBLE);
				patientAdapter = new PatientListAdapter(PatientListActivity.this,  datas);
				listView.setAdapter(patientAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final PatientListAdapter patient =(PatientListAdapter) parent.getAdapter();
						PatientData data = patient.getItem(position);
						toTargetActivity(data, position);
					}
				});
			} else {
				datas.add(p);
			}
			patientAdapter.notifyDataSetChanged();
		}
		// Request code 2 is the detail screen opened by PatientListToMyActivity.
		if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
			PatientData p = (PatientData) data.getSerializableExtra("data");
			String type = (String) data.getSerializableExtra("type");
			if (null != type && type.equals("delete")) {
				Integer position = (Integer) data.getSerializableExtra("position");
				if (null != position) {
					// Delete results carry the row index the detail screen was given, so removal
					// is by position.
					patientAdapter.delItem(position);
				}
			}else {
				// Edits are matched by id, and only card, phone and sex are copied, since name and
				// ID number cannot be changed on the detail screen.
				Iterator<PatientData> iterator = datas.iterator();
				while (iterator.hasNext()) {
					PatientData listed = iterator.next();
					if (listed.getId().equals(p.getId())) {
						listed.setCard(p.getCard());
						listed.setPhone(p.getPhone());
						listed.setSex(p.sex);
					}
				}
			}
			patientAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRightClicked() {
		// Request code 1 routes the add screen's result to the first branch of onActivityResult.
		openActivityForResult(
				1,
				makeStyle(AddPatientActivity.class, 0, "添加就诊人",
						"back", "返回", null, "添加"), null);
	}
	
	@Override
	protected void initView() {
		addMainView(R.layout.activity_patientl_list);
		listView = (ListView) findViewById(R.id.patient_name_list);
	}

	public class PatientListAdapter extends CustomListAdapter<PatientData> {

		public PatientListAdapter(Context context, List<PatientData> data) {
			super(context, data);
		}
		/**
		 * Removes by index from the adapter's data; callers must call notifyDataSetChanged
		 * afterwards for the list to redraw.
		 */
		public void delItem(int position) {
			if (null != mData) {
				mData.remove(position);
			}
		}

		private TextView patientCardTypeName;// 卡类型
		private TextView patientTextView;// 姓名
		private TextView patientCardView;// 卡号
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row view when one is given; the label fields are looked up again
			// on every call, so they always refer to the row being bound.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.item_patient_list, null);//加载XML视图
			} else {
				view = convertView;
			}
			patientCardTypeName = (TextView) view.findViewById(R.id.patient_card);
			patientTextView = (TextView) view.findViewById(R.id.patient_name);
			patientCardView = (TextView) view.findViewById(R.id.patient_card_text);
			PatientData patient = getItem(position);
			// Card type 1 is labelled as an inpatient number, any other value as a visit card
			// number.
			if(patient.getCardType()==1){
				patientCardTypeName.setText("住院号：");
			}else{
				patientCardTypeName.setText("就诊卡号：");
			}
			patientTextView.setText(patient.getName());
			patientCardView.setText(patient.getCard());
			return view;
		}
	}

	//设置子类跳转
	public abstract void toTargetActivity(PatientData data,int position);
	//设置子类列表是否可长按
	public abstract void setListViewLongClick();
}
