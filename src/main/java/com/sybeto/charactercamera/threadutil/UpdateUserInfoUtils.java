/*
 * Sends one profile change to the server with the token from StateData. The flag picks both the
 * parameter and the address. ICON uploads the file at StateData.userIconPath to the icon address,
 * and every other flag posts value under its own field name to the general update address. A
 * success toast appears only when the reply, unwrapped from a JSON array if needed, equals "1".
 */
package com.sybeto.charactercamera.threadutil;

import android.content.Context;
import android.widget.Toast;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 修改用户信息：ICON上传头像，其他标记上传对应的一项资料
 */
public class UpdateUserInfoUtils {

	private Context context;

	public UpdateUserInfoUtils(Context context) {
		this.context = context;
	}

	public void updateUserInfo(String flag, String value) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", StateData.token);
		String url = Constant.updateUserInfo;
		// ICON ignores value. A missing icon file ends the method here, before any request is
		// made.
		if (flag.equals("ICON")) {
			url = Constant.update_usericon;
			try {
				params.put("photo", new File(StateData.userIconPath), "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
		} else if (flag.equals("NIKE")) {
			params.put("username", value);
		} else if (flag.equals("SEX")) {
			params.put("sex", value);
		} else if (flag.equals("BIRTH")) {
			params.put("birth", value);
		} else if (flag.equals("ADDR")) {
			params.put("address", value);
		} else if (flag.equals("REALNAME")) {
			params.put("consignee_name", value);
		} else if (flag.equals("PHONE")) {
			params.put("consignee_phone", value);
		} else if (flag.equals("REALADDR")) {
			params.put("consignee_local", value);
		}
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					String data = new String(responseBody);
					System.out.println("---修改信息返回：" + data);
					// 头像返回["1"]，其他返回"1"
					try {
						// The icon reply ["1"] becomes "1", while a plain "1" is compared as is. A
						// malformed array keeps the raw text, which then fails the check.
						if (data.startsWith("[")) {
							data = new JSONArray(data).getString(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Any other 200 reply, such as "0", passes silently with no toast.
					if (data.equals("1")) {
						Toast.makeText(context, context.getResources().getString(
								R.string.edit_success), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Only network or HTTP failures reach this toast.
				Toast.makeText(context, context.getResources().getString(
						R.string.request_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
