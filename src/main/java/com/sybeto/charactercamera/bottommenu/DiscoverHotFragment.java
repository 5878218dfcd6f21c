/*
 * Shows the "hot" discover page at hot_url in a pull-to-refresh WebView with JavaScript enabled
 * and opjs exposed to page scripts under the name wst. The progress overlay appears only for the
 * first page load after creation or after the retry button, because showProgressMark is cleared
 * whenever a page finishes. When offline the no-network overlay is shown, but hot_url is still
 * loaded underneath it. Link handling is handed to MessageFragment.followLink, with hot_url as the
 * reference address.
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

@SuppressLint("SetJavaScriptEnabled")
public class DiscoverHotFragment extends Fragment implements View.OnClickListener {
	/**图片处理JS类实例*/
	OnclickPhotoJavaScriptInterface opjs;
	Button refBtn;
	FrameLayout dis_hot_nonetwork,
					dis_hot_progress;
	View dis_hot_view;
	WebView hot_webview;
	PullToRefreshWebView hot_refresh_webview;
	//热门页面地址，只有同站的链接在本WebView中打开
	final String hot_url="https://www.app-server.example/index.php/First/Discover/index/order/like.html?no_head=1&native=1";
	
	boolean showProgressMark=true;
	
	ConnectionDetector connection;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both are created in onCreate, before onCreateView, because initView reads connection and
		// registers opjs.
		connection = new ConnectionDetector(getActivity());
		opjs=new OnclickPhotoJavaScriptInterface(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载热门Fragment的布局，按点赞数排序
		dis_hot_view=inflater.inflate(R.layout.discover_hot_fragment_page, container,false);
		initView();
		return dis_hot_view;
	}
	
	private void initView(){
		dis_hot_nonetwork=(FrameLayout)dis_hot_view.findViewById(R.id.dis_hot_nonetwork);
		//如果没网络，则加载一个展示整个屏幕的View，提示没网络，并加个点击刷新的点击事件
		if (!connection.isConnectingToInternet()) {
			dis_hot_nonetwork.setVisibility(View.VISIBLE);
		}
		refBtn=(Button)dis_hot_view.findViewById(R.id.dis_hot_refBtn);
		refBtn.setOnClickListener(this);
		dis_hot_progress=(FrameLayout)dis_hot_view.findViewById(R.id.dis_hot_progress);
		hot_refresh_webview = (PullToRefreshWebView)dis_hot_view.findViewById(R.id.discover_hot_webview);
		hot_webview=hot_refresh_webview.getRefreshableView();
		hot_webview.getSettings().setJavaScriptEnabled(true);//启用JavaScript
		hot_webview.setWebViewClient(new HotClient());//同站链接在WebView中打开，其他链接交给系统浏览器
		// The interface is added before loadUrl, because a newly added JavaScript interface
		// becomes visible to pages only from the next load onward.
		hot_webview.addJavascriptInterface(opjs, "wst");
		hot_webview.loadUrl(hot_url);
		hot_refresh_webview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				
				// Pull-to-refresh hands the view to WebViewGetTask; showProgressMark is not set
				// again here, so no overlay appears.
				new WebViewGetTask(hot_refresh_webview, getActivity()).execute();
				
			}
		});
	}
	
	//自定义WebViewClient
	class HotClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The result of followLink is returned as is; it receives only the clicked url and
			// hot_url.
			return MessageFragment.followLink(view, url, hot_url);
		}
		
		//界面开始加载时调用
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (showProgressMark) {
				dis_hot_progress.setVisibility(View.VISIBLE);
			}
		}
		
		//界面加载完成时调用
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (showProgressMark) {
				dis_hot_progress.setVisibility(View.GONE);
			}
			// The flag is cleared after every finished page, so in-page navigation and pull
			// refreshes show no overlay.
			showProgressMark=false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dis_hot_refBtn:
			if (connection.isConnectingToInternet()) {
				showProgressMark=true;
				// reload() reloads the page currently shown, which may be one followed from
				// hot_url rather than hot_url itself.
				hot_webview.reload();
				dis_hot_nonetwork.setVisibility(View.GONE);
			}else{
				Toast.makeText(getActivity(), StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
