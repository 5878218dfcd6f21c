/*
 * Shows a web page inside a pull-to-refresh WebView, with a title in the top bar. The launching
 * intent supplies the page address and the title. JavaScript is enabled, and an
 * OnclickPhotoJavaScriptInterface is exposed to the page as "wst". Link taps go through
 * MessageFragment.followLink, together with the starting address. A pull gesture starts a
 * WebViewGetTask on the refresh view.
 */
package com.sybeto.charactercamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.bottommenu.MessageFragment;
import com.sybeto.charactercamera.bottommenu.OnclickPhotoJavaScriptInterface;
import com.sybeto.charactercamera.bottommenu.WebViewGetTask;

public class MyPhotoActivity extends Activity {

	String url;
	String title;
	PullToRefreshWebView my_refresh_webview;
	WebView my_webview;
	TextView title_tv;

	Handler handler = new Handler();

	OnclickPhotoJavaScriptInterface opjs;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photo_layout);

		this.opjs = new OnclickPhotoJavaScriptInterface(this);

		// The intent must carry extras, or getExtras() returns null here; url is kept in a field
		// because MyPhotoClient passes it on later.
		url = this.getIntent().getExtras().getString("MyPhotoUrl");
		title = this.getIntent().getExtras().getString("title");

		my_refresh_webview = (PullToRefreshWebView) findViewById(R.id.my_photo_webview);

		title_tv = (TextView) findViewById(R.id.myphoto_topview).findViewById(
				R.id.top_titel);

		title_tv.setText(title);

		my_webview = my_refresh_webview.getRefreshableView();
		WebSettings ws = my_webview.getSettings();
		ws.setJavaScriptEnabled(true);
		my_webview.setWebViewClient(new MyPhotoClient());
		// opjs is created before this point, so the page can reach it under the name "wst" from
		// the first load onward.
		my_webview.addJavascriptInterface(opjs, "wst");
		my_webview.loadUrl(url);

		my_refresh_webview
				.setOnRefreshListener(new OnRefreshListener<WebView>() {

					@Override
					public void onRefresh(PullToRefreshBase<WebView> refreshView) {
						// Each pull starts a fresh task, given the refresh view and this activity.
						new WebViewGetTask(my_refresh_webview, MyPhotoActivity.this).execute();
					}
				});

	}

	class MyPhotoClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Per WebViewClient, returning false lets the WebView load the link itself and true
			// means the host took it over; the decision comes from followLink.
			return MessageFragment.followLink(view, url, MyPhotoActivity.this.url);
		}

	}

}
