/*
 * Shows a hospital satisfaction survey page in a WebView. renderContentView builds the page
 * address from several parts: the hospital server base, the "survey" API path, the hospital ID, a
 * fixed template id and the signed-in user id. It syncs cookies for that address, enables
 * JavaScript and starts loading. A cancelable progress dialog stays up until the page finishes.
 * onDestroy dismisses the dialog if it is still up.
 */
package com.wellebex.lib.activity.satisfaction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientengine.manager.UserManager;

import org.json.JSONObject;

/**
 * 评价详情界面
 */
public class SatisfactionActivity extends BaseActivity {

	private WebView webview;

	private ProgressDialog progressBar;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		addMainView(R.layout.activity_mycheckreportitem);

		webview = (WebView) findViewById(R.id.report_webview);

		String base = UrlConfig.getHospitalServerUrl(this);

		String hos_id = AppConfig.getHospitalID(this);
		String survey = UrlConfig.getApiUrl(this, "survey");
		String templateId = "8a22b37c4aeb3bf7014aec3595e7019c";
		// The address reads base + survey path +
		// "/hospitals/{hos_id}/templates/{templateId}/content.html?u={userId}", so the page knows
		// which hospital and which user it serves.
		String urlStr = base + survey + "/hospitals/" + hos_id + "/templates/"
				+ templateId + "/content.html?u=" + UserManager.getUserId(mThis);
		System.out.println(urlStr);
		// Called before loadUrl, so whatever cookies it sets are in place for the first request.
		AppConfig.synCookies(this, urlStr);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(urlStr);
		progressBar = ProgressDialog.show(SatisfactionActivity.this, "", "请稍候...");
		progressBar.setCancelable(true);
		// 设置Web视图
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog is cancelable, and onPageFinished can fire more than once, so the
				// dialog may already be gone.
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
