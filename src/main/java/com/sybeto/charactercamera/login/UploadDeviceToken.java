/*
 * Sends the login token and a push device token to the server in one asynchronous POST, reporting
 * the outcome only to standard output.
 */
package com.sybeto.charactercamera.login;

import com.sybeto.charactercamera.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 上传推送的device token到服务器
 */
public class UploadDeviceToken {

	public static void UpDeviceTokenByAHCP(String token, String deviceToken) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("device_token", deviceToken);
		// post returns at once and the handler runs when the reply arrives, so the caller gets no
		// result back.
		client.post(Constant.uploadDeviceToken_path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body may be null even on success, so it is checked before being turned into
				// text with the platform default charset.
				if (responseBody != null) {
					System.out.println("---deviceToken上传返回：" + new String(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				System.out.println("---deviceToken上传失败");
			}
		});
	}
}
