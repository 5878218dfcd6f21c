/*
 * Shows the discover page from Constant.dis_url in a pull-to-refresh WebView. When offline it
 * shows an overlay instead, and the overlay's refresh text retries the load. A progress layout
 * appears while pages load, governed by the static dis_progress_show flag. Pull-to-refresh clears
 * the flag, so only the pull header shows loading; the retry text sets it again. Links open inside
 * the same WebView through the nested WebViewClient.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;

@SuppressLint("SetJavaScriptEnabled")
public class DiscoverFragment extends Fragment implements View.OnClickListener {
	public WebView dis_webview;
	PullToRefreshWebView mPullToRefreshWebView;
	private TextView
				 // 网络访问失败提示
				 discover_text_noconn,
				 // 刷新
				 discover_text_refresh;
	
	private ConnectionDetector connection;
	
	private View view;
	
	public FrameLayout // contentView
							     discover_bg_fl;
	 
	/**
	 * Because this field is static, every instance of this fragment shares it, and it keeps its
	 * value when the fragment is re-created within the process.
	 */
	static boolean dis_progress_show = true;
	
	RelativeLayout 
			            // 页面加载进度显示
						dis_progress;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.discover_fragment_page, container,false);
		
		discover_bg_fl=(FrameLayout)view.findViewById(R.id.discover_bg_fl);
		discover_text_noconn=(TextView)view.findViewById(R.id.discover_text_noconn);
		discover_text_refresh=(TextView)view.findViewById(R.id.discover_text_refresh);
		dis_progress=(RelativeLayout)view.findViewById(R.id.dis_progress);
				
		discover_text_refresh.setOnClickListener(this);
		connection=new ConnectionDetector(getActivity());
		initPRTWebView();
		dis_webview = mPullToRefreshWebView.getRefreshableView();
		dis_webview.getSettings().setJavaScriptEnabled(true);
		dis_webview.setWebChromeClient(new MyWebchrome());
		// WebViewClient here is the nested class below, which shadows android.webkit.WebViewClient
		// inside this fragment.
		dis_webview.setWebViewClient(new WebViewClient());
		// When offline the overlay is shown and nothing is loaded; the WebView stays empty until
		// the refresh text or a pull succeeds online.
		if(!connection.isConnectingToInternet()){
			discover_bg_fl.setVisibility(View.VISIBLE);
		}else if(connection.isConnectingToInternet()){
			discover_bg_fl.setVisibility(View.GONE);
			dis_webview.loadUrl(Constant.dis_url);
		}
		return view;
	}
	
	
	private void initPRTWebView() {
		mPullToRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.discover_webview);
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// Clearing the flag keeps the progress layout hidden for this load and every later
				// one, until the retry text sets it back to true.
				dis_progress_show = false;
				dis_progress.setVisibility(View.GONE);
				new GetDataTask(mPullToRefreshWebView).execute();
			}
		});
	}

	class MyWebchrome extends WebChromeClient {  
		@Override  
		public boolean onJsAlert(WebView view, String url, String message,  
				final JsResult result) {  
		    return super.onJsAlert(view, url, message, result);  
		}  
	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.discover_text_refresh:
			if(connection.isConnectingToInternet()){
				dis_progress_show = true;
				dis_webview.loadUrl(Constant.dis_url);
				discover_bg_fl.setVisibility(View.GONE);
			}else{
				Toast.makeText(getActivity(), StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true tells the WebView the link has been handled, since it was just loaded
			// here.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Logs view.getUrl(), which can still be the previous page at this point, not the url
			// argument.
			System.out.println("curent url---"+view.getUrl());
			super.onPageStarted(view, url, favicon);
			if (dis_progress_show) {
				dis_progress.setVisibility(View.VISIBLE);
			}
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (dis_progress_show) {
				dis_progress.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Completes the pull header after a fixed three-second wait, not when the page finishes
	 * loading.
	 */
	class GetDataTask extends AsyncTask<Void, Void, Void>{

		private PullToRefreshWebView pwv = null;
		
		public GetDataTask(PullToRefreshWebView pwv) {
			this.pwv = pwv;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// WebView calls belong on the UI thread, so the load is posted there while the sleep
			// below stays on the background thread.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (connection.isConnectingToInternet()) {
						dis_webview.loadUrl(Constant.dis_url);
					}else{
						Toast.makeText(getActivity(), StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
						// When offline the header is closed at once, and onPostExecute calls
						// onRefreshComplete again after the sleep.
						pwv.onRefreshComplete();
					}
				}
			});
			
			try {
				// If the sleep is interrupted, the exception is swallowed and onPostExecute still
				// runs.
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);  
			pwv.onRefreshComplete();
		}
		
	}
	
}
