/*
 * Displays a page whose url and title come from the intent extras "url" and "name". The page loads
 * in a pull-to-refresh WebView with JavaScript on and an OnclickPhotoJavaScriptInterface exposed
 * to it as "wst". Link taps are decided by MessageFragment.followLink, which also receives the
 * starting url. A ShareWindow is prepared, anchored on the root layout.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.SwipBackActivity;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.share.CharacterCameraShare;

public class ShowPhotoActivity extends SwipBackActivity {
	ConnectionDetector connection;
	PullToRefreshWebView pull_webview;
	public Handler mHandler = new Handler();
	WebView webview;
	String url;
	LayoutInflater infater;
	Context context;
	TextView show_photo_titlel;
	View view;
	String name;
	ShareWindow shareWindow;

	LinearLayout line;

	CharacterCameraShare characterCameraShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window resizes for the soft keyboard, and the keyboard stays hidden when the screen
		// opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.show_photo_layout);
		context = this;
		// Both extras are read before initView, which uses name for the title and url for the
		// first load.
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		name = bundle.getString("name");

		// Must precede the ShareWindow creation, since line is assigned inside initView and would
		// otherwise be null as the popup anchor.
		initView();
		connection = new ConnectionDetector(context);
		characterCameraShare = new CharacterCameraShare(context);
		infater = LayoutInflater.from(context);
		shareWindow = new ShareWindow(context, line);
	}

	OnclickPhotoJavaScriptInterface opjs;

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		show_photo_titlel = (TextView) findViewById(R.id.top_titel);
		show_photo_titlel.setText(name);
		line = (LinearLayout) findViewById(R.id.show_photo_main);
		// context was set in onCreate before this call, so the interface gets the activity and the
		// root layout it can anchor UI on.
		opjs = new OnclickPhotoJavaScriptInterface(context, line);
		pull_webview = (PullToRefreshWebView) findViewById(R.id.show_photo_webview);

		// The wrapper only supplies pull-to-refresh; settings, the client and the interface go on
		// its inner WebView.
		webview = pull_webview.getRefreshableView();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyClient());
		webview.addJavascriptInterface(opjs, "wst");
		webview.loadUrl(url);

	}

	public void Tos(String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

	class MyClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The url passed as the third argument is the activity's starting page, not the tapped
			// link, so followLink can compare the two.
			return MessageFragment.followLink(view, url, ShowPhotoActivity.this.url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
