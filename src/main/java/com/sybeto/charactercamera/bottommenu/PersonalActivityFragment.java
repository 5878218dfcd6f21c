/*
 * Shows the user's personal page in a pull-to-refresh WebView, loading personal_url plus the
 * token, with the same overlay states as the message tab. Page script reaches the inner
 * ShareJavaScriptInterface, which posts its work through mHandler to the thread the fragment was
 * created on. As in the message tab, static fields and checkNetWork refer to the last created
 * instance. per_progress_show gates the load spinner, and in this file only the pull listener
 * writes it.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.login.InitLoginDialog;
import com.sybeto.charactercamera.share.CharacterCameraShare;
import com.sybeto.charactercamera.threadutil.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public class PersonalActivityFragment extends Fragment implements View.OnClickListener {
	private View view;
	LinearLayout line;
	private CharacterCameraShare characterCameraShare;
	public static WebView webView;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * fragment. The bridge methods post to it so that Intent and Toast work runs there rather than
	 * on the WebView's bridge thread.
	 */
	public Handler mHandler = new Handler();
	public Handler mHandler2 = new Handler();
	private final int CLICK_QUERY = 1;
	PullToRefreshWebView per_pullweb;
	private SharePopupWindow sharePopupWindow;
	public static FrameLayout personal_bg_fl;
	private static Button personal_btn_refresh,personal_btn_login;
	private static TextView personal_text_nonetwork,personal_text_tishi;
	@SuppressWarnings("deprecation")
	private static ConnectionDetector connection;
	private static File token_file;
	public static AsyncHttpClient client;
	OnclickPhotoJavaScriptInterface opjs;
	ShareWindow shareWindow;
	public static Context context;
	private InitLoginDialog initLoginDialog;
	/**
	 * Starts true. Once a pull sets it false, nothing in this file sets it back, so later page
	 * loads hide the spinner while the class stays loaded.
	 */
	public static boolean per_progress_show=true;
    RelativeLayout personal_progress;
	public static  SharedPreferences token_preference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 加载界面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is inflated before initData and initPerPtw, which look up its children.
		view = inflater.inflate(R.layout.personal_fragment_page, container, false);
		initData();
		initPerPtw();
		//分享窗体
		shareWindow = new ShareWindow(getActivity(),line);
		// per_pullweb is assigned in initPerPtw, so that call must come first.
		webView = per_pullweb.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		/**
		 * 这句帮助js脚本在webview中弹出确认框
		 */
		webView.setWebChromeClient(new MyWebchrome());
		/**
		 * 当加载的网页需要重定向的时候就需要重写WebViewClient，当点击页面里面的链接还是在当前的WebView中跳转，不跳到系统的浏览器里面，
		 */
		webView.setWebViewClient(new WebViewClient());
		// Page script reaches ShareJavaScriptInterface under "wst". The opjs built in initData is
		// not registered here.
		webView.addJavascriptInterface(new ShareJavaScriptInterface(), "wst");
		// checkNetWork loads into webView, so it runs after the WebView setup.
		checkNetWork();
		// Assigned after checkNetWork. share_photo only uses it inside a posted runnable, after
		// onCreateView returns.
		characterCameraShare = new CharacterCameraShare(getActivity());
		if (StateData.platLinkedList.size()>0) {
			mHandler2.obtainMessage(CLICK_QUERY).sendToTarget();
		}
		return view;
	}

	/**
	 * Unlike the message tab, token_preference is always assigned here,
	 * even before the token file exists.
	 */
	private void initData() {
		context = getActivity();
		opjs = new OnclickPhotoJavaScriptInterface(context);
		connection = new ConnectionDetector(getActivity());
		initLoginDialog = new InitLoginDialog(getActivity());
		client = new AsyncHttpClient();
		line = (LinearLayout)view.findViewById(R.id.personal_main);
		personal_bg_fl = (FrameLayout)view.findViewById(R.id.personal_bg_fl);
		personal_btn_login = (Button)view.findViewById(R.id.personal_btn_login);
		personal_text_nonetwork=(TextView)view.findViewById(R.id.personal_text_nonetwork);
		personal_text_tishi=(TextView)view.findViewById(R.id.personal_text_tishi);
		personal_progress=(RelativeLayout)view.findViewById(R.id.personal_progress);
		personal_btn_refresh=(Button)view.findViewById(R.id.personal_btn_refresh);
		personal_btn_login.setOnClickListener(this);
		personal_btn_refresh.setOnClickListener(this);
		// The token file path comes from the app's data directory here, not from a fixed path.
		token_file = new File(context.getApplicationInfo().dataDir, "shared_prefs/tokenInfo.xml");
		token_preference= getActivity().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
	}
	
	/**
	 * Must run after inflation, because it looks up perwebview in view.
	 */
	public void initPerPtw(){
		per_pullweb = (PullToRefreshWebView)view.findViewById(R.id.perwebview);
		per_pullweb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				per_progress_show = false;
				personal_progress.setVisibility(View.GONE);
				new WebViewGetTask(per_pullweb,getActivity()).execute();
			}
		});
	}
	/**
	 * Same four-way choice as the message tab, using personal_url. For example, online with a
	 * token, the overlay hides and personal_url plus the token loads. Offline, the refresh button
	 * and no-network text show whether or not a token exists.
	 */
	public static void checkNetWork() {
		if (connection.isConnectingToInternet()&&  token_file.exists()) {
			personal_bg_fl.setVisibility(View.GONE);
			webView.loadUrl(Constant.personal_url+StateData.token);
		}else if (connection.isConnectingToInternet() && !token_file.exists()) {
			personal_bg_fl.setVisibility(View.VISIBLE);
			personal_btn_login.setVisibility(View.VISIBLE);
			personal_text_nonetwork.setVisibility(View.GONE);
			personal_btn_refresh.setVisibility(View.GONE);
			personal_text_tishi.setVisibility(View.VISIBLE);
		}else if (!connection.isConnectingToInternet() && token_file.exists()) {
			personal_bg_fl.setVisibility(View.VISIBLE);
			personal_btn_login.setVisibility(View.GONE);
			personal_text_nonetwork.setVisibility(View.VISIBLE);
			personal_btn_refresh.setVisibility(View.VISIBLE);
			personal_text_tishi.setVisibility(View.GONE);
		}else if (!connection.isConnectingToInternet()&&!token_file.exists()) {
			personal_bg_fl.setVisibility(View.VISIBLE);
			personal_btn_refresh.setVisibility(View.VISIBLE);
			personal_text_nonetwork.setVisibility(View.VISIBLE);
			personal_text_tishi.setVisibility(View.GONE);
			personal_btn_login.setVisibility(View.GONE);
		}
	}
	public void Tos(String ts){
		Toast.makeText(getActivity(), ts, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Online, this re-runs the full state check, which either loads the page or switches to
		// the login prompt. Offline, only a toast appears and the overlay stays as it is.
		case R.id.personal_btn_refresh:
			if (connection.isConnectingToInternet()) {
				checkNetWork();
			}else {
				Tos(StateData.no_netWork_tips);
			}
			break;
		case R.id.personal_btn_login:
			if(connection.isConnectingToInternet()){
				initLoginDialog.show();
			}else {
				Tos(StateData.no_netWork_tips);
			}
			break;

		default:
			break;
		}
	}
	class MyWebchrome extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	/**
	 * 点击图片弹出图片预览，分享图片
	 *
	 */
	class ShareJavaScriptInterface{
		/**
		 * 显示大图
		 */
		@JavascriptInterface
		public void open_url(final String url,final String name) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!CommonUtils.isFastDoubleClick()){
						if(connection.isConnectingToInternet()){
							Intent it = new Intent();
							Bundle bd = new Bundle();
							bd.putString("url", url);
							bd.putString("name", name);
							it.putExtras(bd);
							it.setClass(getActivity(), ShowPhotoActivity.class);
							getActivity().startActivity(it);
						}else {
							Tos(StateData.no_netWork_tips);
						}
					}
				}
			});
		}
		@JavascriptInterface
		public void share_photo(final String pageUrl, final String text, final String title, final String imageUrl) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The network check comes before the repeat-tap check, the reverse of
					// OnclickPhotoJavaScriptInterface, so every offline tap shows the toast.
					if(connection.isConnectingToInternet()){
						if(!CommonUtils.isFastDoubleClick()){
							characterCameraShare.MakeShortUrlByAsyncHttpClientPost(Constant.makeShortUrl, pageUrl);
							shareWindow.showShareWindow(pageUrl, text, title, imageUrl);
						}
					}else {
						Tos(StateData.no_netWork_tips);
					}
				}
			});
			// This runs immediately at call time, before the posted runnable.
			System.out.println("imageUrl------------:"+imageUrl);
		}
	}
	/**
	 * This inner class shadows the platform WebViewClient inside the fragment, so new
	 * WebViewClient() in onCreateView installs this subclass.
	 */
	class WebViewClient extends android.webkit.WebViewClient {
		// 重写此方法表明点击本站网页里面的链接还是在当前的webview里跳转，其他链接交给浏览器打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reuses the message tab's link rule, comparing links against personal_url's host.
			return MessageFragment.followLink(view, url, Constant.personal_url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The spinner shows and hides only while per_progress_show is true.
			if(per_progress_show){
				personal_progress.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(per_progress_show){
				personal_progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("PersonalActivityFragment:onPause()");
	}
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("PersonalActivityFragment:onResume()");
	}
}
