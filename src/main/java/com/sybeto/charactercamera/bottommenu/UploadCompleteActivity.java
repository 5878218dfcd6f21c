/*
 * Shows an event web page whose address arrives in the "eventurl" Intent extra. JavaScript is on,
 * and an OnclickPhotoJavaScriptInterface bound to uc_main_line is exposed to page scripts as
 * "wst". MyClient passes every link to MessageFragment.followLink. The title bar's back button
 * finishes the activity, while the hardware Back key steps back through WebView history first.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.SwipBackActivity;
import com.sybeto.charactercamera.http.ConnectionDetector;

public class UploadCompleteActivity extends SwipBackActivity{
	Context context=null;//上下文对象
	TextView back,title_tv;//返回按钮
	WebView webview;
	ConnectionDetector connectionDetector;
	SharedPreferences preference;
	LinearLayout uc_main_line;
	OnclickPhotoJavaScriptInterface opjs;
	String url = null;
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.upload_complete_layout);
	    context=this;
	    // getExtras() returns null for an Intent with no extras, so callers must supply extras. A
	    // missing "eventurl" leaves url null, and nothing is loaded.
	    url = getIntent().getExtras().getString("eventurl");
	    // initViews loads the page before initDatas creates connectionDetector and preference.
	    initViews();
	    initDatas();
	}

	private void initDatas() {
		connectionDetector = new ConnectionDetector(context);
		preference = context.getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
	    // Both top-bar views are looked up inside the included upload_complete_topview, so the ids
	    // resolve within that container.
	    back=(TextView) findViewById(R.id.upload_complete_topview).findViewById(R.id.top_goback);
	    back.setVisibility(View.VISIBLE);
	    back.setOnClickListener(new BackListener());
	    uc_main_line=(LinearLayout) findViewById(R.id.uc_main_line);
	    
	    title_tv=(TextView) findViewById(R.id.upload_complete_topview).findViewById(R.id.top_titel);
	    title_tv.setText(getResources().getString(R.string.activity_top_event_details));
	    
	    opjs=new OnclickPhotoJavaScriptInterface(context,uc_main_line);
	    webview=(WebView) findViewById(R.id.upload_complete_webview);
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.setWebViewClient(new MyClient()); 
	    // Page scripts reach opjs through the global name "wst", so renaming it breaks the page's
	    // calls.
	    webview.addJavascriptInterface(opjs, "wst");
	    if(url != null){
	    	webview.loadUrl(url);
		}
	}

	
	class MyClient extends WebViewClient{
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// The second url is the activity's start address, not the clicked link. A true result
			// stops the WebView from loading the link itself.
			return MessageFragment.followLink(view, url, UploadCompleteActivity.this.url);
		}
	}
	public void Tos(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	class BackListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	/** 按键响应，在WebView中查看网页时，按返回键的时候按浏览历史退回,如果不做此项处理则整个WebView返回退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a repeat count of 0, holding Back steps back one page only. With no history, super
		// handles the key and the activity closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
