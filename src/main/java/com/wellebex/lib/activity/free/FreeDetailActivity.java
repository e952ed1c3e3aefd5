/*
 * Shows a query result page in a WebView, building the address from JSON such as the data
 * FreeValiCardActivity sends. fillData picks the API path and query by freeType and then loads the
 * page, so initView must already have created the WebView. initView also shows a cancelable
 * loading dialog, which onPageFinished dismisses. onDestroy dismisses the dialog if the page never
 * finished loading.
 */
package com.wellebex.lib.activity.free;

import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class FreeDetailActivity extends BaseActivity2 implements
		View.OnClickListener {
	private WebView webview;
	private ProgressDialog progressBar;

	@Override
	protected void fillData(JSONObject data) {
		// Stays empty when freeType is not 1 to 4, and in that case an empty address is passed to
		// loadUrl.
		String url = "";
		int freeType = JsonUtils.getInt(data, "freeType");
		String urlhost = UrlConfig.getHospitalServerUrl(this);
		String hid = JsonUtils.getStr(data, "hid");
		// If the data has no hid, the configured hospital ID is used.
		if (hid == null) {
			hid = AppConfig.getHospitalID(this);
		}
		// Types 1 and 2 use the patient API path and differ only in t=0 or t=1. Types 3 and 4 use
		// the fees path, add ic, and likewise end with t=0 or t=1. For example, freeType 3 with
		// c=A1 gives host + fees path +
		// /hospitals/<hid>/patient/fees/content.html?c=A1&n=...&ic=...&t=0.
		if (freeType == 1) {
			// Each value goes through Uri.encode, so spaces and non-ASCII names stay intact inside
			// the query string.
			url = urlhost + UrlConfig.getApiUrl(this, "patient")+ "/hospitals/" + hid + "/patient/content.html?c="
					+ Uri.encode(JsonUtils.getStr(data, "c")) + "&n="
					+ Uri.encode(JsonUtils.getStr(data, "n")) + "&t=0";
		}else if(freeType == 2){
			url = urlhost + UrlConfig.getApiUrl(this, "patient") + "/hospitals/" + hid + "/patient/content.html?c="
					+ Uri.encode(JsonUtils.getStr(data, "c")) + "&n="
					+ Uri.encode(JsonUtils.getStr(data, "n")) + "&t=1";
			
		}else if(freeType == 3){
			url = urlhost + UrlConfig.getApiUrl(this, "fees") + "/hospitals/" + hid + "/patient/fees/content.html?c="
					+ Uri.encode(JsonUtils.getStr(data, "c")) + "&n="
					+ Uri.encode(JsonUtils.getStr(data, "n")) + "&ic="+Uri.encode(JsonUtils.getStr(data, "ic"))+ "&t=0";
			
		}else if(freeType == 4){
			url = urlhost + UrlConfig.getApiUrl(this, "fees") + "/hospitals/" + hid + "/patient/fees/content.html?c="
					+ Uri.encode(JsonUtils.getStr(data, "c")) + "&n="
					+ Uri.encode(JsonUtils.getStr(data, "n")) + "&ic="+Uri.encode(JsonUtils.getStr(data, "ic"))+ "&t=1";
			
		}
	
		// Cookies are synced for the finished URL before loadUrl, so whatever synCookies sets
		// applies to this load.
		AppConfig.synCookies(this,url);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
		}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_freedetail);
		webview = (WebView) findViewById(R.id.fee_webview);

		// The dialog appears as soon as the view is built. Because it is cancelable, the user can
		// dismiss it with back while the page loads.
		progressBar = ProgressDialog.show(this, "",
				"Loading...");

		progressBar.setCancelable(true);
		webview.setWebViewClient(new WebViewClient() {
			// Every link followed inside the page loads in this same WebView rather than being
			// handed to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
					// The check covers a dialog the user already cancelled, or one an earlier
					// onPageFinished already dismissed, since this callback fires for each page
					// that finishes.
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
