/*
 * Sends the saved token as a "token" form field in an asynchronous POST and handles the reply
 * according to which URL was used. For Constant.getMessagePath it stores the unread count in
 * StateData.message_count; for Constant.cleanMessagePath it resets that count to 0. A reply of
 * "-1" from the count URL is treated as a token error and wipes the stored login.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.login.LoginPlatform;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class DealMessage {
	private Context context;
	private LoginPlatform loginPlatform;
	private File tokenFile;
	private SharedPreferences preference;
	
	public DealMessage(Context c) {
		context=c;
		loginPlatform=new LoginPlatform(context);
		// This is the same tokenInfo.xml that backs the preferences below; other screens check
		// whether this file exists to decide whether to send a token.
		tokenFile = new File(context.getApplicationInfo().dataDir, "shared_prefs/tokenInfo.xml");
		preference = context.getSharedPreferences("tokenInfo", Context.MODE_PRIVATE);
	}
	
	/**
	 * 
	 * 功能：用HTTPClient的Post方式处理消息
	 * 参数：@param url
	 * 返回值：无
	 * 
	 * */
	public void DealMsgByAsyncHttpClientPost(final String url){
		
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// With no saved token, an empty string is sent.
		params.put("token", preference.getString("token", ""));
		ahc.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode==200) {//200表示正确的返回
					String wcr="";
					if (responseBody!=null) {
						if (url.equals(Constant.getMessagePath)) {
							//此接口用来获取消息总数
							wcr=new String(responseBody).toString();//responseBody是字节数组
							Log.i("xiaoxishu", wcr);
							if (wcr.equals("-1")) {
								WhenTokenError();
							}else if (!wcr.equals("-1")) {
								// Example: a body of "3" sets message_count to 3; a non-numeric
								// body makes parseInt throw NumberFormatException inside this
								// callback.
								StateData.message_count=Integer.parseInt(wcr);
							}
						}
						
					}
					// This check sits outside the null test, so the count is reset even when the
					// body is null.
					if (url.equals(Constant.cleanMessagePath))
					{
						//此接口用来更改消息状态为已读
						StateData.message_count=0;
						Log.i("xiaoxishu", StateData.message_count+""+"  dfdaf");
					}
				}
			}
		});
	}
	
	public void WhenTokenError(){
		// The preferences are cleared before the file is deleted, so later existence checks on
		// tokenInfo.xml fail. The login platforms are then removed and a failure toast is shown.
		preference.edit().clear().commit();
		tokenFile.delete();
		loginPlatform.removeAllPlatform();
		Toast.makeText(context, context.getResources().getString(R.string.getusermsg_fail_text), Toast.LENGTH_SHORT).show();
	}

}
