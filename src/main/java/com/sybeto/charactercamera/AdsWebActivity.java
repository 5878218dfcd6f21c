/*
 * Shows a web page for an ad link handed over by the caller, with JavaScript turned on, and
 * nothing else on the screen.
 */
package com.sybeto.charactercamera;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告页面，打开Unity传来的链接
 */
public class AdsWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adsweb_layout);
		WebView webView = (WebView) findViewById(R.id.ads_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient makes links the page follows load inside this view instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("adsUrl"));
	}
}
