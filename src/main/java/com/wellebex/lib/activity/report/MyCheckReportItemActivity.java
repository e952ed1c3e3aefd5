/*
 * Shows one report page in a WebView, loading the "url" passed in the launch data. fillData relies
 * on the webview that initView sets up. initView inflates the layout, opens a cancelable progress
 * dialog, and installs a client that keeps link navigation inside the WebView and closes the
 * dialog when a page finishes. fillData then syncs cookies for the URL, turns on JavaScript and
 * starts loading.
 */
package com.wellebex.lib.activity.report;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class MyCheckReportItemActivity extends BaseActivity2 implements
		View.OnClickListener {
	private WebView webview;
	private ProgressDialog progressBar;
	private String url;
	private int reportType;

	@Override
	protected void fillData(JSONObject requestData) {
		reportType = JsonUtils.getInt(requestData, "reportType");
		url = JsonUtils.getStr(requestData, "url");
		// With a missing or empty URL nothing loads, so the progress dialog stays up until the
		// user cancels it or the screen is destroyed.
		if (url != null && !"".equals(url)) {
			AppConfig.synCookies(this, url);
			WebSettings wSet = webview.getSettings();
			wSet.setJavaScriptEnabled(true);
			webview.loadUrl(url);
		}
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_mycheckreportitem);
		webview = (WebView) findViewById(R.id.report_webview);
		progressBar = ProgressDialog.show(this, "", "请稍候...");
		progressBar.setCancelable(true);
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The dialog of a page still loading goes with the screen.
		if (progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}
}
