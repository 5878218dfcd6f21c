/*
 * Completes a pull-to-refresh on a PullToRefreshWebView. The background step only sleeps 500 ms.
 * Back on the UI thread, it reloads the stored url when connection reports a network and otherwise
 * toasts StateData.no_netWork_tips. Either way it then ends the refresh indicator.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.http.ConnectionDetector;

/**
 * 获取网络数据类
 */
public class WebViewGetTask extends AsyncTask {
	private PullToRefreshWebView pfw;
	private Context context;
	private ConnectionDetector connection;
	private String url;

	/**
	 * 此构造函数，不支持选项卡的方法重载
	 * 
	 * @param pfw
	 * @param context
	 */
	public WebViewGetTask(PullToRefreshWebView pfw, Context context) {
		// The two-argument form captures the web view's current url at construction, not at
		// execution.
		this(pfw, context, pfw.getRefreshableView().getUrl());
	}

	/**
	 * 支持选项卡的方法重载，功能保持不变
	 * 
	 * @param pfw
	 * @param context
	 * @param url
	 */
	public WebViewGetTask(PullToRefreshWebView pfw, Context context, String url) {
		this.pfw = pfw;
		this.context = context;
		this.connection = new ConnectionDetector(context);
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		try {
			// The indicator stays visible for at least 500 ms; an interrupt just ends the wait
			// early, and the result is always null.
			Thread.sleep(500);
		} catch (Exception e) {}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (connection.isConnectingToInternet()) {

			pfw.getRefreshableView().loadUrl(url);

		} else {
			Tos(StateData.no_netWork_tips);
		}
		// This runs in both branches, so the indicator always stops.
		pfw.onRefreshComplete();
	}

	public void Tos(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
