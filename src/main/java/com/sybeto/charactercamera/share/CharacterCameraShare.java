/*
 * Shares web pages or images through ShareSDK, and asks a shortening service for a short link to a
 * long URL. The short link lives in the shared StateData.shortUrl, and share uses it whenever it
 * is non-empty. The shortening call clears that value first and records its long URL in the static
 * requestUrl, so a reply to an older request is ignored.
 */
package com.sybeto.charactercamera.share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.sybeto.charactercamera.bottommenu.StateData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过ShareSDK分享到各平台
 */
public class CharacterCameraShare {

	private Context context;
	/** 最近一次请求短链接的长链接，旧请求的返回不再保存 */
	private static String requestUrl;

	public CharacterCameraShare(Context context) {
		this.context = context;
		// Runs in the constructor so the SDK is set up before share or shareImage looks up a
		// platform.
		ShareSDK.initSDK(context);
	}

	/** 分享网页，已取得该网页的短链接时分享短链接 */
	public void share(String platform, String pageUrl, String text, String title,
			String imageUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		// The stored short link is not checked against pageUrl, so it is whichever link the most
		// recent successful shortening stored.
		sp.setUrl(TextUtils.isEmpty(StateData.shortUrl) ? pageUrl : StateData.shortUrl);
		sp.setImageUrl(imageUrl);
		ShareSDK.getPlatform(context, platform).share(sp);
	}

	/** 分享图片(本地路径或网络地址)及链接 */
	public void shareImage(String platform, String localImagePath, String imageUrl, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImagePath(localImagePath);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		ShareSDK.getPlatform(context, platform).share(sp);
	}

	/** 长链接转短链接，结果保存在StateData.shortUrl */
	public void MakeShortUrlByAsyncHttpClientPost(String serviceUrl, final String longUrl) {
		// Cleared first, so share falls back to the long page URL until this request succeeds.
		StateData.shortUrl = "";
		requestUrl = longUrl;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("url", longUrl);
		client.post(serviceUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null
						&& TextUtils.equals(longUrl, requestUrl)) {
					try {
						JSONObject obj = new JSONObject(new String(responseBody));
						// Only a reply with status 0 stores tinyurl. Other statuses leave shortUrl
						// empty, and JSON without these fields throws and is printed.
						if (obj.getInt("status") == 0) {
							StateData.shortUrl = obj.getString("tinyurl");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failure only logs, and shortUrl stays empty, so sharing uses the long URL.
				System.out.println("---短链接请求失败：" + longUrl);
			}
		});
	}
}
