/*
 * Shows the user agreement page in a WebView under a title taken from a string resource.
 * Close-by-swiping-right comes from SwipBackActivity.
 */
package com.sybeto.charactercamera.bottommenu;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.SwipBackActivity;

/**
 * 用户协议
 */
public class UserDealActivity extends SwipBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the view lookups that follow search it.
		setContentView(R.layout.user_deal);
		((TextView) findViewById(R.id.top_titel)).setText(R.string.userDeal);
		((WebView) findViewById(R.id.user_deal_webview)).loadUrl(Constant.user_articles);
	}
}
