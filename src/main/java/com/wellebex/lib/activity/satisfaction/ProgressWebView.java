/*
 * Shows an 8-pixel horizontal progress bar across the top of the web view, driven by the page-load
 * progress that its own WebChromeClient reports.
 */
package com.wellebex.lib.activity.satisfaction;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads.
 */
public class ProgressWebView extends WebView {
	private final ProgressBar mProgressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Absolute-layout params: full width, 8 pixels high, placed at x 0 and y 0.
		mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
		addView(mProgressBar);
		// A caller that sets another WebChromeClient replaces this one, and the bar then stops
		// following page loads.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again for any lower value, so each new load
				// brings it back.
				mProgressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
			}
		});
	}
}
