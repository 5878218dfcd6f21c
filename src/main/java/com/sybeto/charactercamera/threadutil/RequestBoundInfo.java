/*
 * Posts the stored token to the server's user-info address and uses the reply to fill the
 * bound-account rows of BoundPlatformActivity through that activity's static views. Each of the
 * five platforms goes through show, which changes a row only when its account name is non-empty.
 * Rows with empty names keep their current state. A failed request only shows a toast.
 */
package com.sybeto.charactercamera.threadutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeto.charactercamera.BoundPlatformActivity;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.login.JsonServerReturnInfo;
import com.sybeto.charactercamera.login.ServerReturnUserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 请求服务器已绑定的平台，显示在绑定平台页面
 */
public class RequestBoundInfo {

	private Context context;

	public RequestBoundInfo(Context context) {
		this.context = context;
	}

	public void getBoundPlatform() {
		SharedPreferences preferences = context.getSharedPreferences(Constant.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// An empty string is sent when no token has been stored, rather than leaving the parameter
		// out.
		params.put("token", preferences.getString("token", ""));
		client.post(Constant.getInfofromserver, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					ServerReturnUserInfo info = new JsonServerReturnInfo()
							.getUserInfo(new String(responseBody));
					// These views are static fields of BoundPlatformActivity, so that activity
					// must have set them before this reply arrives. The parsed info and every name
					// must be non-null.
					show(BoundPlatformActivity.platMobileConnBtn, BoundPlatformActivity.platMobileValue, info.getPhone());
					show(BoundPlatformActivity.platQQConnBtn, BoundPlatformActivity.platQQValue, info.getQQ_name());
					show(BoundPlatformActivity.platWechatConnBtn, BoundPlatformActivity.platWechatValue,
							info.getWechat_name());
					show(BoundPlatformActivity.platWeboConnBtn, BoundPlatformActivity.platWeboValue,
							info.getWeibo_name());
					show(BoundPlatformActivity.platFacebookConnBtn, BoundPlatformActivity.platFacebookValue,
							info.getFacebook_name());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Only this failure path tells the user anything. A successful reply with another
				// status or an empty body does nothing.
				Toast.makeText(context, context.getResources().getString(
						R.string.request_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 已绑定的平台：隐藏绑定按钮，显示账号名 */
	private void show(View connBtn, TextView value, String name) {
		// equals is called on name, so it must not be null. An empty name leaves both views
		// untouched.
		if (!name.equals("")) {
			connBtn.setVisibility(View.GONE);
			value.setText(name);
			value.setVisibility(View.VISIBLE);
		}
	}
}
