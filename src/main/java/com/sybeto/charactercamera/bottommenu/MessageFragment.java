/*
 * Shows the user's messages as a web page inside a pull-to-refresh WebView, or an overlay with a
 * login or retry prompt when there is no token file or no network. onCreateView inflates the
 * layout, initData caches views and helpers, initMsg_Pfw wires the pull gesture, then the WebView
 * is configured and checkNetWork picks the state. Most fields and checkNetWork are static, so they
 * act on the views of the most recently created fragment. msg_progress_show is shared by the pull
 * listener, the refresh button and MyWebViewClient to decide whether page loads show msg_progress.
 * followLink is also used by the personal tab's client.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.login.InitLoginDialog;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

public class MessageFragment extends Fragment implements View.OnClickListener {
	private View view;
	PullToRefreshWebView msg_pullToRefreshWebView;
	/**
	 * These statics are reassigned in each initData, so static callers such as checkNetWork reach
	 * the last created instance's views.
	 */
	public static FrameLayout message_bg_fl;
	private static Button message_btn_login,msg_btn_refresh;
	private static TextView message_text_nonetwork,message_text_tishi;
	@SuppressWarnings("deprecation")
	private static ConnectionDetector connection;
	public static WebView msg_webview;
	private static File token_file;
	public static AsyncHttpClient client;
	private OnclickPhotoJavaScriptInterface opjs;
	public static Context context;
	private InitLoginDialog initLoginDialog;
	public static SharedPreferences token_preference;
	/**
	 * When true, page loads show msg_progress. A pull clears it and only the refresh button sets
	 * it again. Because it is static, it is not reset when the fragment is recreated.
	 */
	static boolean msg_progress_show=true;
    RelativeLayout msg_progress;

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view must be inflated before initData, because initData looks up its children.
		view = inflater.inflate(R.layout.message_fragment_page, container, false);
		initData(); 
		initMsg_Pfw();
		// msg_pullToRefreshWebView is assigned in initMsg_Pfw, so that call must come before this
		// line.
		msg_webview = msg_pullToRefreshWebView.getRefreshableView();
		msg_webview.getSettings().setJavaScriptEnabled(true);
		msg_webview.setWebChromeClient(new MyWebchrome()); 
		msg_webview.setWebViewClient(new MyWebViewClient());
		// Page script reaches opjs under the name "wst". opjs is created in initData, so initData
		// must run before this.
		msg_webview.addJavascriptInterface(opjs, "wst");
		// checkNetWork uses msg_webview, so it runs only after the WebView is fully set up.
		checkNetWork();
		return view;
	}
	
	
	/**
	 * Finds the pull-to-refresh view and registers its refresh handler; it needs view already
	 * inflated.
	 */
	private void initMsg_Pfw() {
		msg_pullToRefreshWebView =(PullToRefreshWebView)view.findViewById(R.id.message_webview);
		msg_pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// The load spinner is turned off so it does not show on top of the pull gesture's
				// own feedback.
				msg_progress_show = false;
				msg_progress.setVisibility(View.GONE);
				new WebViewGetTask(msg_pullToRefreshWebView,getActivity()).execute();
			}
		});
	}

	private void initData() {
		context = getActivity();
		initLoginDialog=new InitLoginDialog(getActivity());
		opjs = new OnclickPhotoJavaScriptInterface(context);
		// The existence of this fixed-path prefs file is taken to mean the user is logged in.
		token_file = new File("/data/data/com.sybeto.charactercamera/shared_prefs/tokenInfo.xml");
		// token_preference is assigned only when the file exists; otherwise it keeps its earlier
		// static value, or null.
		if (token_file.exists()) {
			token_preference=getActivity().getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
		}
		connection = new ConnectionDetector(getActivity());
		client = new AsyncHttpClient();
		message_bg_fl=(FrameLayout)view.findViewById(R.id.message_bg_fl);
		message_btn_login=(Button)view.findViewById(R.id.message_btn_login);
		message_text_nonetwork=(TextView)view.findViewById(R.id.message_text_nonetwork);
		message_text_tishi=(TextView)view.findViewById(R.id.message_text_tishi);
		msg_btn_refresh = (Button)view.findViewById(R.id.msg_btn_refresh);
		msg_progress = (RelativeLayout) view.findViewById(R.id.msg_progress);
		
		message_btn_login.setOnClickListener(this);
		msg_btn_refresh.setOnClickListener(this);
	}
	/**
	 * Chooses among four states from connectivity and the token file. Online with the file, the
	 * overlay hides and the page loads. Online without the file, the overlay shows the tip and the
	 * login button. Offline, the overlay shows the no-network text and the refresh button, whether
	 * or not the file exists. It needs onCreateView to have run first, or the static fields are
	 * null.
	 */
	public static void checkNetWork() {
		if (connection.isConnectingToInternet()&&  token_file.exists()) {
			message_bg_fl.setVisibility(View.GONE);
			// The token is appended directly to msg_url to form the page address.
			msg_webview.loadUrl(Constant.msg_url+StateData.token);
		}else if (connection.isConnectingToInternet() && !token_file.exists()) {
			message_bg_fl.setVisibility(View.VISIBLE);
			msg_btn_refresh.setVisibility(View.GONE);
			message_text_nonetwork.setVisibility(View.GONE);
			message_text_tishi.setVisibility(View.VISIBLE);
			message_btn_login.setVisibility(View.VISIBLE);
		}else if (!connection.isConnectingToInternet() && token_file.exists()) {
			message_bg_fl.setVisibility(View.VISIBLE);
			message_btn_login.setVisibility(View.GONE);
			message_text_nonetwork.setVisibility(View.VISIBLE);
			msg_btn_refresh.setVisibility(View.VISIBLE);
			message_text_tishi.setVisibility(View.GONE);
		}else if (!connection.isConnectingToInternet()&&!token_file.exists()) {
			message_bg_fl.setVisibility(View.VISIBLE);
			message_btn_login.setVisibility(View.GONE);
			message_text_nonetwork.setVisibility(View.VISIBLE);
			msg_btn_refresh.setVisibility(View.VISIBLE);
			message_text_tishi.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_btn_login:
			if(connection.isConnectingToInternet()){
				initLoginDialog.show();
			}else {
				Tos(StateData.no_netWork_tips);
			}
			break;
		// Online with a token, this reloads with the spinner enabled and hides the overlay. Online
		// without a token, it switches the overlay to the login prompt. Offline, it only shows a
		// toast.
		case R.id.msg_btn_refresh:
			if (connection.isConnectingToInternet()) {
				if(token_file.exists()){
					msg_progress_show = true;
					msg_webview.loadUrl(Constant.msg_url+StateData.token);
					message_bg_fl.setVisibility(View.GONE);
				}else {
					msg_btn_refresh.setVisibility(View.GONE);
					message_text_nonetwork.setVisibility(View.GONE);
					message_text_tishi.setVisibility(View.VISIBLE);
					message_btn_login.setVisibility(View.VISIBLE);
				}
			}else {
				Tos(StateData.no_netWork_tips);
			}
			break;
		default:
			break;
		}
	}
	public void Tos(String ts){
		Toast.makeText(getActivity(), ts, Toast.LENGTH_SHORT).show();
	}

	private static boolean isSameHost(String url, String base) {
		Uri target = Uri.parse(url);
		String host = Uri.parse(base).getHost();
		String scheme = target.getScheme();
		return host != null && host.equalsIgnoreCase(target.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	/**
	 * Hands the url to whatever activity handles ACTION_VIEW. If none exists, the stack trace is
	 * printed and the link is dropped.
	 */
	private static void openInBrowser(WebView view, String url) {
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A same-site link loads in the WebView, any other goes to openInBrowser; either way the link
	 * is handled here, so the WebView doesn't load it again.
	 */
	public static boolean followLink(WebView view, String url, String base) {
		if (isSameHost(url, base)) {
			view.loadUrl(url);
		} else {
			openInBrowser(view, url);
		}
		return true;
	}

	class MyWebchrome extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	class MyWebViewClient extends WebViewClient {
		// 重写此方法表明点击本站网页里面的链接还是在当前的webview里跳转，其他链接交给浏览器打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links are compared against the host of msg_url.
			return followLink(view, url, Constant.msg_url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The spinner is shown and hidden only while msg_progress_show is true, so loads
			// started from a pull leave it hidden.
			if(msg_progress_show){
				msg_progress.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(msg_progress_show){
				msg_progress.setVisibility(View.GONE);
			}
		}
	}
}
