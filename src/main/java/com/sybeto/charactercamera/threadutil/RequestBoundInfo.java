package com.sybeto.charactercamera.threadutil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
		params.put("token", preferences.getString("token", ""));
		client.post(Constant.getInfofromserver, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					ServerReturnUserInfo info = new JsonServerReturnInfo()
							.getUserInfo(new String(responseBody));
					show(R.id.plat_mobile_item, info.getPhone());
					show(R.id.plat_qq_item, info.getQQ_name());
					show(R.id.plat_wechat_item, info.getWechat_name());
					show(R.id.plat_weibo_item, info.getWeibo_name());
					show(R.id.plat_facebook_item, info.getFacebook_name());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(context, context.getResources().getString(
						R.string.request_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 已绑定的平台：隐藏绑定按钮，显示账号名。context是BoundPlatformActivity，按id取到的
	 * 就是它的静态控件platXxxConnBtn/platXxxValue(不引用该类，本类可以先于它编译)。
	 */
	private void show(int itemId, String name) {
		if (!name.equals("")) {
			View item = ((Activity) context).findViewById(itemId);
			item.findViewById(R.id.plat_item_connBtn).setVisibility(View.GONE);
			TextView value = (TextView) item.findViewById(R.id.plat_item_value);
			value.setText(name);
			value.setVisibility(View.VISIBLE);
		}
	}
}
