/*
 * Loads one of two survey pages into a ProgressWebView. initView inflates the layout and finds the
 * view. fillData relies on that view and works from the data passed to the screen. It chooses a
 * template from "freeType" and takes the hospital from "hid", or from the configured ID when "hid"
 * is absent. It then appends the signed-in user id, syncs cookies, enables JavaScript and loads
 * the page. An SSL error cancels the load.
 */
package com.wellebex.lib.activity.satisfaction;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 评价详情界面
 */
public class SurveyDetailActivity extends BaseActivity2 implements View.OnClickListener {

	private ProgressWebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void fillData(JSONObject data) {
		String url = "";
		int freeType = JsonUtils.getInt(data, "freeType");
		String base = UrlConfig.getHospitalServerUrl(this);
		String hid = JsonUtils.getStr(data, "hid");
		// Data from SurveyMainActivity carries only freeType, so in that case the configured
		// hospital ID is used.
		if (hid == null) {
			hid = AppConfig.getHospitalID(this);
		}
		// freeType picks the survey template. Only 1 and 2 build an address; any other value
		// leaves url as "".
		if (freeType == 1) {
			url = base + "survey/v1/hospitals/" + hid
					+ "/templates/8439ec899d0c40f888842ed821dbf392/content.html?u="
					+ UserManager.getUserId(mThis);
		} else if (freeType == 2) {
			url = base + "survey/v1/hospitals/" + hid
					+ "/templates/5258f4c934b6463caa902c8d67416efb/content.html?u="
					+ UserManager.getUserId(mThis);
		}
		// Cookies are synced before loadUrl, so they apply to the first request.
		AppConfig.synCookies(this, url);
		webview.getSettings().setJavaScriptEnabled(true);
		
		// The client is set before loadUrl, so the SSL handling covers the first page as well.
		webview.setWebViewClient(new WebViewClient() {
            @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        // 证书校验失败时不继续加载
		        handler.cancel();
            }
        });
		webview.loadUrl(url);
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_survey);
		// This field must be set here before fillData runs, because fillData calls into it.
		webview = (ProgressWebView) findViewById(R.id.fee_webview);
	}
}
