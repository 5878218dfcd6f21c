/*
 * Only sets its layout; everything the screen shows comes from whatever that layout declares.
 */
package com.sybeto.charactercamera;

import android.app.Activity;
import android.os.Bundle;

/**
 * 登录成功后的个人资料和绑定平台页面，内容由LoginSuccessFragment显示
 */
public class LoginSuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_seccuss_activity);
	}
}
