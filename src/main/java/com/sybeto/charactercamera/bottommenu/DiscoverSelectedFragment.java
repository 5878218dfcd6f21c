/*
 * Shows the selected-photos web page in a pull-to-refresh WebView with JavaScript on and opjs
 * bound as "wst", set up the same way as the newest page. Link handling goes through
 * MessageFragment.followLink with selected_url, and a pull starts a WebViewGetTask. A progress
 * overlay covers only the first load or a retry, and any page start while offline ends the pull
 * spinner and shows a toast. Toasts go through the static Tos, which uses the static context set
 * in onCreate.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.threadutil.CommonUtils;

public class DiscoverSelectedFragment extends Fragment implements View.OnClickListener {

	View dis_selected_view;
	/**
	 * Static, so every instance shares it; each onCreate overwrites it with its own host activity,
	 * and Tos shows toasts with it.
	 */
	static Context context;
	/**
	 * Also static and replaced by each onCreate; the web client, the retry button and open_url all
	 * check connectivity through it.
	 */
	static ConnectionDetector connection;
	FrameLayout dis_selected_progress,dis_sel_nonetwork;
	//点击图片的java、js中间接口
	OnclickPhotoJavaScriptInterface opjs;
	PullToRefreshWebView selected_refresh_webview;
	WebView selected_webview;
	//精选页面地址，只有同站的链接在本WebView中打开
	final String selected_url="https://www.photoapp.example/index.php/First/Discover/index/order/selection.html?no_head=1&native=1";
	//用来知道是否显示进度条，第一次为true，第二次为false
	boolean showProgressMark=true;
	Button refBtn;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		connection=new ConnectionDetector(getActivity());
		opjs=new OnclickPhotoJavaScriptInterface(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dis_selected_view=inflater.inflate(R.layout.discover_selected_fragment_page, container, false);
		System.out.println("selected_view_onCreateView");
		initView();
		return dis_selected_view;
	}
	
	//webview初始化
		@SuppressLint("SetJavaScriptEnabled") private void initView(){
			dis_sel_nonetwork=(FrameLayout)dis_selected_view.findViewById(R.id.dis_sel_nonetwork);
			// Checked only when the view is built; the retry button is the only thing that hides
			// the overlay afterwards.
			if(!connection.isConnectingToInternet()){
				dis_sel_nonetwork.setVisibility(View.VISIBLE);
			}
			dis_selected_progress=(FrameLayout)dis_selected_view.findViewById(R.id.dis_selected_progress);
			refBtn=(Button)dis_selected_view.findViewById(R.id.dis_sel_refBtn);
			refBtn.setOnClickListener(this);
			selected_refresh_webview=(PullToRefreshWebView)dis_selected_view.findViewById(R.id.discover_selected_webview);
			selected_webview=selected_refresh_webview.getRefreshableView();
			selected_webview.getSettings().setJavaScriptEnabled(true);
			selected_webview.setWebViewClient(new SelectedClient());
			//与js交互
			selected_webview.addJavascriptInterface(opjs, "wst");
			
			selected_webview.loadUrl(selected_url);
			selected_refresh_webview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

				@Override
				public void onRefresh(PullToRefreshBase<WebView> refreshView) {
					// Passes the static context, which is the activity of the most recent
					// onCreate.
					new WebViewGetTask(selected_refresh_webview,context).execute();
				}
			});
		}
		//webview点击事件展示行为
	class SelectedClient extends WebViewClient{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return MessageFragment.followLink(view, url, selected_url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				//第一次显示
				if(showProgressMark){
				dis_selected_progress.setVisibility(View.VISIBLE);
				}
				// Runs on every page start, not just the first: while offline it ends any
				// pull-to-refresh spinner and shows the no-network toast.
				if(!connection.isConnectingToInternet()){
					selected_refresh_webview.onRefreshComplete();
					Tos(StateData.no_netWork_tips);
				}
			
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//第二次就不显示了
				if(showProgressMark){
				dis_selected_progress.setVisibility(View.GONE);
				}
				// After the first finished load the flag stays false until the retry button sets
				// it again, so later loads show no overlay.
				showProgressMark=false;
			}

		}
		
	/**
	 * Static, so it shows the toast with whichever activity created the latest instance.
	 */
	public static void Tos(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}

	//类js和java接口交互类
	class ShowPhotoJavaScript{
		@JavascriptInterface
		public void open_url(String url,String title){
			if(!CommonUtils.isFastDoubleClick()){
				if(connection.isConnectingToInternet()){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("url", url);
					bundle.putString("name", title);
					intent.putExtras(bundle);
					intent.setClass(getActivity(), ShowPhotoActivity.class);
					getActivity().startActivity(intent);
				}else{
					Tos(StateData.no_netWork_tips);
				}
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.dis_sel_refBtn){
			// Online, it re-arms the overlay flag, reloads the current page and hides the offline
			// panel; offline, it only shows a toast.
			if(connection.isConnectingToInternet()){
				showProgressMark=true;
				selected_webview.reload();
				dis_sel_nonetwork.setVisibility(View.GONE);
			}else{
				Tos(StateData.no_netWork_tips);
			}
		}
	}
}
