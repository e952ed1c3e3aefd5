/*
 * Shows a health-archive result page in a WebView. fillData builds a query URL from the hospital
 * server address, the "health" API path, a hospital id and the encoded c, n and ic values, syncs
 * cookies for that URL, and loads it with JavaScript enabled. fillData relies on initView having
 * already set webview. initView also opens a progress dialog, which the page-finished callback or
 * onDestroy closes.
 */
package com.wellebex.lib.activity.healtharchive;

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

public class HealthArchiveDetailActivity extends BaseActivity2 implements View.OnClickListener{

	private WebView webview;
	private ProgressDialog progressBar;
	
	
	@Override
	protected void fillData(JSONObject json) {
		
		String serverurl = UrlConfig.getHospitalServerUrl(this);
		
		String hid = JsonUtils.getStr(json, "hid");
		// A missing "hid" in the incoming JSON falls back to the configured hospital id.
		if(hid==null)hid = AppConfig.getHospitalID(this);
		// Uri.encode percent-encodes each value, so names or card numbers containing spaces,
		// ampersands or non-ASCII characters keep the query string intact.
		String url = serverurl+UrlConfig.getApiUrl(this, "health")+"/hospitals/"+hid+"/health/content.html?c="+Uri.encode(JsonUtils.getStr(json, "c"))+"&n=" + Uri.encode(JsonUtils.getStr(json, "n")) + "&ic=" +
				Uri.encode(JsonUtils.getStr(json, "ic"));
		// Runs before loadUrl, so any cookies it sets for this URL are in place for the first
		// request.
		AppConfig.synCookies(this,url);
		
		webview.getSettings().setJavaScriptEnabled(true);		
		webview.loadUrl(url);
		
		
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_freedetail);
		webview = (WebView)findViewById(R.id.fee_webview);
		
		progressBar = ProgressDialog.show(this, "", "Loading...");
		// Cancelable, so the back key can dismiss the dialog if loading stalls.
		progressBar.setCancelable(true);
		
		webview.setWebViewClient(new WebViewClient(){
			
			
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Loads every followed link in this same WebView and returns true, so navigation
				// stays on this screen instead of opening another app.
				view.loadUrl(url);
				return true;
			}
			
			//加载完成
			public void onPageFinished(WebView view, String url){
				
				// The check prevents a second dismiss, because each finished page, including
				// redirects and followed links, reaches this callback.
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
