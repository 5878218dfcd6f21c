/*
 * Shows the contact page from Constant.contact_us in a WebView with JavaScript and zoom controls
 * enabled. When offline it shows a no-network toast instead of loading. initView must run first,
 * because it creates the ConnectionDetector and finds the views used below. It also reports the
 * app start to the push agent.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.umeng.message.PushAgent;

@SuppressLint("SetJavaScriptEnabled")
public class ContactUsActivity extends Activity{
	
	private WebView contact_us_webview;
	private TextView contact_us_title;
	
	private ConnectionDetector connection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		initView();
		
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();//统计时长
    	
		contact_us_webview.getSettings().setJavaScriptEnabled(true);
		// An empty document is loaded first; when offline it stays the only content.
		contact_us_webview.loadData("", "text/html", null);
		contact_us_webview.setWebChromeClient(new MyWebchrome());
		contact_us_webview.setWebViewClient(new MyWebViewClient());
		contact_us_webview.getSettings().setSupportZoom(true); 
		contact_us_webview.getSettings().setBuiltInZoomControls(true); 
		
		if (connection.isConnectingToInternet()) {
			// The page is requested only here, so no later check reloads it once the network
			// returns.
			contact_us_webview.loadUrl(Constant.contact_us);
		}else if(!connection.isConnectingToInternet()){
			Tos(StateData.no_netWork_tips);
		}
		
	}
	
	private void initView() {
		contact_us_title=(TextView)findViewById(R.id.top_titel);
		contact_us_webview=(WebView)findViewById(R.id.contact_us_webview);
		connection=new ConnectionDetector(this);
		
		contact_us_title.setText(getResources().getString(R.string.setting_contact_us));
		contact_us_title.setTextColor(getResources().getColor(R.color.white));
	}
	
	public void Tos(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	class MyWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);  
            return super.shouldOverrideUrlLoading(view, url);  
        }  
    } 

	class MyWebchrome extends WebChromeClient {  
		/**
		 * Only delegates to the default alert handling.
		 */
		@Override  
		public boolean onJsAlert(WebView view, String url, String message,  
				final JsResult result) {  
		    return super.onJsAlert(view, url, message, result);  
		}  
	}
}
