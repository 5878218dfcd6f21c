/*
 * Reports whether the device has a connected network, and whether that network is Wi-Fi. Each call
 * asks the system connectivity service for the active network afresh.
 */
package com.sybeto.charactercamera.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, which both checks treat as not connected.
		return cm.getActiveNetworkInfo();
	}

	/** 当前网络是否已连接 */
	public boolean isConnectingToInternet() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** 当前连接的网络是否为WIFI */
	public boolean isWifiActive() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
