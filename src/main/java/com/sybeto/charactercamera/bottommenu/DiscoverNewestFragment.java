/*
 * Shows the newest-photos web page inside a pull-to-refresh WebView, with JavaScript on and opjs
 * exposed to the page as "wst". Link handling goes through MessageFragment.followLink with
 * newest_url, and a pull starts a WebViewGetTask on the refresh view. A loading overlay appears
 * only for the first load and after a retry. An offline overlay is shown at view creation when
 * there is no connection, and the retry button hides it once the device is online.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;

public class DiscoverNewestFragment extends Fragment implements View.OnClickListener {
	View dis_newest_view;
	FrameLayout dis_newest_progress,dis_newest_nonetwork;
	Button refBtn;
	/**
	 * Created once in onCreate, so a rebuilt view attaches the same object to its new WebView.
	 */
	OnclickPhotoJavaScriptInterface opjs;
	WebView newest_webview;
	PullToRefreshWebView newest_refresh_webview;
	//最新页面地址，只有同站的链接在本WebView中打开
	final String newest_url="https://www.photoapp.example/index.php/First/Discover/index/order/lastst.html?no_head=1&native=1";
	//用来知道是否显示进度条，第一次为true，第二次为false
	boolean showProgressMark=true;
	ConnectionDetector connection;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection=new ConnectionDetector(getActivity());
		opjs=new OnclickPhotoJavaScriptInterface(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dis_newest_view=inflater.inflate(R.layout.discover_newest_fragment_page, container, false);
		initView();
		return dis_newest_view;
	}
	
	@SuppressLint("SetJavaScriptEnabled") private void initView(){
		dis_newest_nonetwork=(FrameLayout)dis_newest_view.findViewById(R.id.dis_newest_nonetwork);
		// Checked only when the view is built; the retry button is the only thing that hides the
		// overlay afterwards.
		if(!connection.isConnectingToInternet()){
			dis_newest_nonetwork.setVisibility(View.VISIBLE);
		}
		refBtn=(Button)dis_newest_view.findViewById(R.id.dis_newest_refBtn);
		refBtn.setOnClickListener(this);
		dis_newest_progress=(FrameLayout)dis_newest_view.findViewById(R.id.dis_newest_progress);
		newest_refresh_webview=(PullToRefreshWebView)dis_newest_view.findViewById(R.id.discover_newest_webview);
		newest_webview=newest_refresh_webview.getRefreshableView();
		newest_webview.getSettings().setJavaScriptEnabled(true);
		newest_webview.setWebViewClient(new NewestClient());
		//与js交互
		newest_webview.addJavascriptInterface(opjs, "wst");
		
		newest_webview.loadUrl(newest_url);
		newest_refresh_webview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// Starts a new WebViewGetTask on every pull, passing the refresh view and the host
				// activity.
				new WebViewGetTask(newest_refresh_webview,getActivity()).execute();
			}
		});
	}
	//webview点击事件展示行为
	class NewestClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return MessageFragment.followLink(view, url, newest_url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			//第一次显示
			if(showProgressMark){
			dis_newest_progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			//第二次就不显示了
			if(showProgressMark){
			dis_newest_progress.setVisibility(View.GONE);
			}
			// Cleared after the first finished load, so later loads from links or pulls show no
			// overlay. For example: first start shows it, finish hides it and sets false, and the
			// next start does nothing.
			showProgressMark=false;
		}

	}
	
	

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.dis_newest_refBtn){
			if(connection.isConnectingToInternet()){
				// Setting the flag again makes this reload show the overlay.
				showProgressMark=true;
				newest_webview.reload();
				dis_newest_nonetwork.setVisibility(View.GONE);
			}else{
				// Offline, the overlay stays and a short toast shows the shared no-network text.
				Toast.makeText(getActivity(), StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
