/*
 * Bridge object that page script calls to open an image full-screen or to share a page. Both entry
 * points ignore rapid repeat taps through CommonUtils.isFastDoubleClick and check connectivity,
 * showing StateData.no_netWork_tips when offline. Sharing first requests a short URL through
 * CharacterCameraShare, then shows a ShareWindow built with the given view.
 */
package com.sybeto.charactercamera.bottommenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.share.CharacterCameraShare;
import com.sybeto.charactercamera.threadutil.CommonUtils;

public class OnclickPhotoJavaScriptInterface{
	Context context;
	ConnectionDetector connectionDetector;
	CharacterCameraShare characterCameraShare;
	View view;
	ShareWindow shareWindow;
	/**
	 * Casts context to Activity, so passing any other Context throws ClassCastException.
	 */
	public OnclickPhotoJavaScriptInterface(Context context) {
		// With no view, the share window shows over the activity's window.
		this(context,((Activity) context).getWindow().getDecorView());
	}
	/**
	 * The view argument is only passed to ShareWindow.
	 */
	public OnclickPhotoJavaScriptInterface(Context context, View view) {
		this.context = context;
		connectionDetector = new ConnectionDetector(context);
		characterCameraShare = new CharacterCameraShare(context);
		shareWindow = new ShareWindow(context,view);
	}
	
	/**
	 * 显示大图
	 */
	@JavascriptInterface
	public void open_url(final String url,final String name) {
		showPhoto(url, name);
	}
	
	@JavascriptInterface
	public void share_photo(final String pageUrl, final String text, final String title, final String imageUrl) {
		// The repeat-tap check runs before the network check, so a rejected repeat tap shows no
		// toast.
		if(!CommonUtils.isFastDoubleClick()){
			if(connectionDetector.isConnectingToInternet()){
				characterCameraShare.MakeShortUrlByAsyncHttpClientPost(Constant.makeShortUrl, pageUrl);
				shareWindow.showShareWindow(pageUrl, text, title, imageUrl);
			}else {
				Tos(StateData.no_netWork_tips);
			}
		}
		// This print runs even when the share is skipped.
		System.out.println("imageUrl------------:"+imageUrl);
	}

	// 网络上的图片
	public void showPhoto(String url,String name) {
		if(!CommonUtils.isFastDoubleClick()){
			if (connectionDetector.isConnectingToInternet()) {
				Intent it = new Intent();
				Bundle bd = new Bundle();
				bd.putString("url", url);
				bd.putString("name", name);
				it.putExtras(bd);
				it.setClass(context, ShowPhotoActivity.class);
				context.startActivity(it);
			} else {
				Toast.makeText(context, StateData.no_netWork_tips, Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void Tos(String ts){
		Toast.makeText(context, ts, Toast.LENGTH_SHORT).show();
	}
}
