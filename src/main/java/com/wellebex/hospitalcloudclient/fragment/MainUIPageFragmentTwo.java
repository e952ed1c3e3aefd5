/*
 * Builds the second page of the main screen. It inflates a layout of three tile views, stores them
 * in fields and registers the fragment as their click listener. onClick compares the clicked view
 * against those fields and calls the matching method, which opens a screen through
 * mParent.openActivity with a style from makeStyle. The class also holds further request methods
 * that follow two patterns: direct opens, and opens that wait for a CloudUtils.sendRequests reply
 * and pass its JSON on, showing the reply's "msg" on failure.
 */
package com.wellebex.hospitalcloudclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.KnowledgeMainActivity;
import com.wellebex.lib.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gravida.AntenatalStartActivity;
import com.wellebex.lib.activity.healtharchive.HealthArchiveEnterActivity;
import com.wellebex.lib.activity.hospital.HospitalNavigationActivity;
import com.wellebex.lib.activity.satisfaction.SurveyMainActivity;
import com.wellebex.lib.activity.tj.TjEnterActivity;
import com.wellebex.lib.fragment.BaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.activity.media.MediaArticleList;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 *	主界面分页2 
 */
public class MainUIPageFragmentTwo extends BaseFragment implements View.OnClickListener{
	
	private LinearLayout mTj;//体检套餐
	private LinearLayout mSurvey;// 满意度调查
	private LinearLayout mLinecell;//叫号系统
	
	@Override
	public void onClick(View v) {
		// These are three separate ifs, not an else-if chain, so every comparison runs on every
		// click.
		if (v == mTj) {
			requestTj();
		} 
		if (v == mSurvey) {
			requestSatisfaction();
		}  if (v == mLinecell) {
			requestLineCell();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework attaches the returned view to
		// container itself.
		View view = inflater.inflate( R.layout.fragment_page_module_two, container, false);
		// 初始化组件
		mTj = (LinearLayout)view.findViewById( R.id.mui_module_tj );
		mTj.setOnClickListener( this );
		mSurvey = (LinearLayout)view.findViewById( R.id.mui_module_satisfaction );
		mSurvey.setOnClickListener( this );
		mLinecell = (LinearLayout)view.findViewById( R.id.mui_module_linecell);
		mLinecell.setOnClickListener(this);
		return view;
	}

	/**
	 * 叫号系统
	 */
	private void requestLineCell() {
		mParent.openActivity(mParent.makeStyle(CellSystemEnterValiCardActivity.class, 17, "叫号系统", "back", "返回", null, null), null);
	}
	/**
	 * 满意度调查
	 */
	private void requestSatisfaction() {
		// The survey screen opens directly with code 20 and no data.
		mParent.openActivity(mParent.makeStyle( SurveyMainActivity.class, 20, "满意度调查", "back", "返回", null, null ), null );
	}
	
	/**
	 * 体检套餐
	 */
	private void requestTj() {
		mParent.openActivity(mParent.makeStyle(TjEnterActivity.class, 0, "体检套餐", "back", "返回", null,null), null);
	}

	/**
	 * 电子档案
	 */
	private void requestHealthArchive() {
		mParent.openActivity(mParent.makeStyle(HealthArchiveEnterActivity.class, 19, "健康档案", "back", "返回", null, null), null);
	}
	/**
	 * 健康百科
	 */
	private void requestHealthpedia() {
		try {
			// 发送请求
			JSONObject jsonReq = new JSONObject();
			// put declares the checked JSONException, so building and sending the request share
			// one try; any exception there is printed and nothing opens.
			jsonReq.put("request_type", 1280);
			jsonReq.put("operation_type", 4);
			CloudUtils.sendRequests(mParent, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// Only a successful reply opens the knowledge screen, which receives the full
					// reply JSON as its data string.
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
			jsonReq.put("request_type", 769);
			CloudUtils.sendRequests(mParent, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// The navigation screen gets the reply from request_type 769 as its data; on
					// failure only the reply's "msg" is shown.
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
	 * 预约挂号
	 */
	private void requestRegister(int module) {

		// The activity is read and cast once and captured by the callbacks, so the reply is
		// handled on the activity current at send time; the cast throws if the host is not a
		// BaseActivity.
		final BaseActivity context = (BaseActivity) getActivity();

		try {
			// 发送请求
			JSONObject jsonReq = new JSONObject();
			// This request sends request_type 770 as its only field.
			jsonReq.put("request_type", 770);
			CloudUtils.sendRequests(context, true, jsonReq, new JsonResultHandler() {
				@Override
				protected void onSuccess(int statusCode, JSONObject json) {
					// module is both the makeStyle code and the title switch: 2 gives "预约挂号", and
					// any other value, such as 3, gives "医院介绍".
					context.openActivity(context.makeStyle(DepartmentListActivity2.class, module, 2 == module ? "预约挂号" : "医院介绍", "back", "返回", null, null), json.toString());
				}

				@Override
				protected void onFailure(int statusCode, JSONObject json) {
					MessageUtils.showMessage(context, JsonUtils.getStr( json, "msg" ));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 特色医技
	 */
	private void requestSpecialDoctor() {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("media_name", 21);
			// The article list receives {"media_name":21} as its data; if put throws, the list is
			// not opened.
			mParent.openActivity(mParent.makeStyle(MediaArticleList.class, 0, "特色医技", "back", "返回", null, null), jsonData.toString());
		} catch (Exception e) {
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
