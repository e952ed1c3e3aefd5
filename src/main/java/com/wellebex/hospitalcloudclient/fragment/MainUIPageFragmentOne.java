/*
 * Builds the first page of the main screen. It inflates a layout of ten tile views, keeps each one
 * in a field and registers the fragment itself as their click listener. A click is matched against
 * those fields and sent to a request method. That method opens a feature screen through
 * mParent.openActivity, using a style built by makeStyle. Some screens open at once, with null or
 * a small JSON string as their data. Others first send a JSON request through
 * CloudUtils.sendRequests and open only from the success callback, passing on the server's reply;
 * on failure they show the reply's "msg" field.
 */
package com.wellebex.hospitalcloudclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.KnowledgeMainActivity;
import com.wellebex.lib.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.lib.activity.free.FreeEnterActivity;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gravida.AntenatalStartActivity;
import com.wellebex.lib.activity.healtharchive.HealthArchiveEnterActivity;
import com.wellebex.lib.activity.hospital.HospitalNavigationActivity;
import com.wellebex.lib.activity.registration.HospitalRegisterIntroActivity;
import com.wellebex.lib.activity.registration.symptom.SymptomCheckerNewActivity;
import com.wellebex.lib.activity.report.ReportEnterActivity;
import com.wellebex.lib.activity.tj.TjEnterActivity;
import com.wellebex.lib.fragment.BaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *	主界面分页1
 */
public class MainUIPageFragmentOne extends BaseFragment implements View.OnClickListener{

	// 模块组
	private LinearLayout mGoodBirth;// 母婴保健
	private LinearLayout mHospital;// 医院介绍
	private LinearLayout mGuide;// 医院导航
	private LinearLayout mMother;// 健康孕妈
	private LinearLayout mSearchFee;// 费用查询
	private LinearLayout mHealthPedia;// 健康百科
	private LinearLayout mLinecell;//叫号系统
	private LinearLayout mRegister;// 预约挂号
	private LinearLayout mReport;// 检查报告
	private LinearLayout mHealthArchive;//健康档案

	private GridView gridView;
	ArrayList<HashMap<String, Object>> menuList= new ArrayList<HashMap<String, Object>>();

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields filled in onCreateView, so clicks only
		// route correctly after that method has run; a view equal to none of the fields does
		// nothing.
		if (v == mGoodBirth) {
			requestBodyGuide();
		} else if (v == mRegister) {
			requestRegisterNew(2);
		} else if (v == mReport) {
			requestGetReport();
		} else if (v == mLinecell) {
			requestLineCell();
		} else if(v == mSearchFee) {
			requestSearchFee();
		} else if(v ==mHealthPedia) {
			requestHealthpedia();
		} else if(v ==mHospital) {
			// The hospital tile passes 3, so requestRegister titles the department list "医院介绍"
			// rather than "预约挂号".
			requestRegister(3);
		} else if(v== mGuide) {
			requestHospital();
		}else if(v==mMother){
			requestGravida();
		}

		// This test sits outside the else-if chain, so it is evaluated on every click, even after
		// a branch above has run.
		if(v== mHealthArchive){
			requestHealthArchive();
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is false because the fragment framework attaches the returned view to
		// container itself.
		View view = inflater.inflate( R.layout.fragment_page_module_one, container, false);
		// 初始化组件
		mGoodBirth = (LinearLayout)view.findViewById( R.id.mui_module_goodbirth);// 母婴保健
		mGoodBirth.setOnClickListener( this );
		//预约挂号
		mRegister = (LinearLayout)view.findViewById( com.wellebex.hospitalcloudclient.lwyy.R.id.mui_module_register );
		mRegister.setOnClickListener( this );
		//报告查询
		mReport = (LinearLayout)view.findViewById( R.id.mui_module_report );
		mReport.setOnClickListener( this );
		//费用查询
		mSearchFee = (LinearLayout)view.findViewById(R.id.mui_module_searchfree);
		mSearchFee.setOnClickListener(this);
		//健康百科
		mHealthPedia = (LinearLayout)view.findViewById(com.wellebex.hospitalcloudclient.lwyy.R.id.mui_module_healthpedia);
		mHealthPedia.setOnClickListener(this);
		//医院介绍
		mHospital = (LinearLayout)view.findViewById(com.wellebex.hospitalcloudclient.lwyy.R.id.mui_module_hospital);
		mHospital.setOnClickListener(this);
		//健康档案
		mHealthArchive = (LinearLayout)view.findViewById(R.id.mui_module_health_archive);
		mHealthArchive.setOnClickListener(this);
		//医院导航
		mGuide = (LinearLayout)view.findViewById(R.id.mui_module_guide);
		mGuide.setOnClickListener(this);
		//健康孕妈
		mMother = (LinearLayout)view.findViewById(R.id.mui_module_mother);
		mMother.setOnClickListener(this);
		//叫号系统
		mLinecell = (LinearLayout)view.findViewById(R.id.mui_module_linecell);
		mLinecell.setOnClickListener(this);

		return view;
	}

	private void requestHealthArchive() {
		mParent.openActivity(mParent.makeStyle(HealthArchiveEnterActivity.class, 19, "健康档案", "back", "返回", null, null), null);
	}

	/**
	 * 体检套餐
	 */
	private void requestTj() {
		//没有路由地址
		mParent.openActivity(mParent.makeStyle(TjEnterActivity.class, 0, "体检套餐", "back", "返回", null, null), null);
	}
	/**
	 * 人体导诊
	 */
	private void requestBodyGuide() {
		// JSONObject.put declares the checked JSONException, so the put and the open share one
		// try; if put throws, the screen is not opened.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("media_name", 20);
			mParent.openActivity(mParent.makeStyle(SymptomCheckerNewActivity.class, 8, "人体导诊", "back", "返回", null, null), jsonData.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * 预约挂号
	 */
	private void requestRegisterNew(int moduleTypeReg) {

		JSONObject jsonReq = new JSONObject();
		// JsonUtils.put declares no checked exception, so no try block is needed, unlike
		// requestBodyGuide.
		JsonUtils.put(jsonReq, "flag", 1);
        // The notice screen opens at once, with no server round trip, and receives {"flag":1} as
        // its data string.
        mParent.openActivity(mParent.makeStyle(HospitalRegisterIntroActivity.class, 0, "预约须知", "back", "返回", null, null), jsonReq.toString());
	}
	/**
	 * 预约挂号
	 */
	private void requestRegister(int module) {

		// The activity is read and cast once and captured by both callbacks, so the reply is
		// handled on the activity that was current when the request was sent; the cast throws if
		// the host is not a BaseActivity.
		final BaseActivity context = (BaseActivity) getActivity();

		try {
			// 发送请求
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("request_type", 904);
			CloudUtils.sendRequests(context, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// The whole reply becomes the department list's data, and module is also the
					// int code given to makeStyle. For the title, module 2 gives "预约挂号" and any
					// other value, such as 3, gives "医院介绍".
					context.openActivity(context.makeStyle(DepartmentListActivity2.class, module, 2 == module ? "预约挂号" : "医院介绍", "back", "返回", null, null), json.toString());
				}

				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(context, JsonUtils.getStr( json, "msg" ));
				}
			});
		} catch (Exception e) {
			// The try covers building the request, where put can throw JSONException, and the call
			// to sendRequests; either failure is only printed and no screen opens.
			e.printStackTrace();
		}
	}
	/**
	 * 检查报告
	 */
	private void requestGetReport() {
		// The report, queue and fee screens open directly with no extra data, so the last
		// openActivity argument is null.
		mParent.openActivity(mParent.makeStyle(ReportEnterActivity.class, 16, "查报告单", "back", "返回", null, null), null);
	}
	/**
	 * 电子排队
	 */
	private void requestLineCell() {
		mParent.openActivity(mParent.makeStyle(CellSystemEnterValiCardActivity.class, 17, "叫号系统", "back", "返回", null, null), null);
	}
	/**
	 * 费用查询
	 */
	private void requestSearchFee(){
		mParent.openActivity(mParent.makeStyle(FreeEnterActivity.class, 18, "费用查询", "back", "返回", null, null), null);
	}
	/**
	 * 健康百科
	 */
	private void requestHealthpedia() {
		try {
			// 发送请求
			JSONObject jsonReq = new JSONObject();
			// The request carries two fields, and the knowledge screen opens only from onSuccess,
			// taking the full reply JSON as its data string.
			jsonReq.put("request_type", 1280);
			jsonReq.put("operation_type", 4);
			CloudUtils.sendRequests(mParent, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					mParent.openActivity(mParent.makeStyle(KnowledgeMainActivity.class, 4, "健康百科", "back", "返回", null, null), json.toString());
				}

				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage( mParent, JsonUtils.getStr( json, "msg" ));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 医院导航
	 */
	private void requestHospital() {
		try {
			// 发送请求
			JSONObject jsonReq = new JSONObject();
			// Works like requestHealthpedia, except that it sends a single request_type field,
			// 769, and opens the navigation screen with the reply.
			jsonReq.put("request_type", 769);
			CloudUtils.sendRequests(mParent, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					mParent.openActivity(mParent.makeStyle(HospitalNavigationActivity.class, 5, "医院导航", "back", "返回", null, null), json.toString());
				}

				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage( mParent, JsonUtils.getStr( json, "msg" ));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 健康孕妈
	 */
	private void requestGravida() {
		// Opens the antenatal screen directly with code 7 and no data.
		mParent.openActivity(mParent.makeStyle(AntenatalStartActivity.class, 7, "健康孕妈", "back", "返回", null, null), null);
	}
}
