/*
 * Shows a splash screen and then opens MainPageActivity. The background image comes from
 * startPage.jpg on external storage when that file exists, and otherwise from a bundled drawable.
 * An animation chain fades and scales the image, then reveals the icon group, then the bottom
 * text. A Runnable posted on handler opens the main page after 3 seconds and finishes this
 * activity, and onDestroy removes it if the user leaves first. While online, the activity also
 * requests the message count when the tokenInfo prefs file exists, and loads a language-specific
 * page into the WebView.
 */
package com.sybeto.charactercamera.bottommenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.threadutil.LocalLanguage;

import java.io.File;

public class StartPageActivity extends Activity {
	private Context context;
	private TextView start_bottom_text;
	private ImageView start_main_image;
	private Bitmap bitmap;
	private RelativeLayout start_rela_icon;
	private ImageView start_rela_image, start_name_icon;
	private FrameLayout frame_start_page;
	private ConnectionDetector connection;
	private LocalLanguage language;
	private WebView start_page_webview;
	private String url = null;
	private File file;
	/**
	 * Built in initViews; used here to post the message-count request.
	 */
	DealMessage dealMessage;
	//启动页图片
	private final String startImagePath = Environment
			.getExternalStorageDirectory() + "/.CharacterCamera/startPage.jpg";
	private File startPage_file;
	//延时跳转用，离开时取消
	private Handler handler = new Handler();

	/**
	 * initViews must run before the checks below, because it creates file, connection, language
	 * and dealMessage.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startpage_layout);
		context = this;

		initViews();
		//启动页自动跳转到主界面逻辑
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(StartPageActivity.this,
						MainPageActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back on the main page does
				// not return here.
				finish();
			}
		}, 3000);

		//获取用户消息数
		if (file.exists()) {
			if (connection
					.isConnectingToInternet()) {
				dealMessage.DealMsgByAsyncHttpClientPost(Constant.getMessagePath);
			}
		}

		//检测联网状态
		if (connection.isConnectingToInternet()) {
			//进行本地语言判断
			if (language.localLanguage().equals("ZH")) {
				url = Constant.web_language_path + "cn";
			} else if (language.localLanguage().equals("HK")) {
				url = Constant.web_language_path + "zh";
			} else if (language.localLanguage().equals("EN")) {
				url = Constant.web_language_path + "en";
			}
			// Any other language code leaves url null, and the WebView then stays empty.
			if (url != null) {
				start_page_webview.loadUrl(url);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//用户已离开启动页，不再跳转到主界面
		handler.removeCallbacksAndMessages(null);
	}

	 @SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		frame_start_page = (FrameLayout) findViewById(R.id.frame_sater_page);
		start_rela_icon = (RelativeLayout) findViewById(R.id.start_rela_icon);
		start_main_image = (ImageView) findViewById(R.id.start_image);
		start_rela_image = (ImageView) findViewById(R.id.start_rela_image);
		start_name_icon = (ImageView) findViewById(R.id.start_name_icon);
		start_bottom_text = (TextView) findViewById(R.id.start_bottom_text);
		start_page_webview = (WebView) findViewById(R.id.start_page_webview);
		// The start page loaded in onCreate needs JavaScript to run.
		start_page_webview.getSettings().setJavaScriptEnabled(true);
		// The animation starts here, before the image is set below, so the first frames run at
		// alpha 0 on whatever the view holds.
		initAnimator();
		
		//文件路径  
        file=new File("/data/data/com.sybeto.charactercamera/shared_prefs/tokenInfo.xml");
        //初始化网络工具类
        connection = new ConnectionDetector(this);
		//初始化语言工具类
		language = new LocalLanguage(this);
		//判断本地是否有启动页图片
		startPage_file = new File(startImagePath);
		//实例化消息处理类
		dealMessage = new DealMessage(context);
		// The else-if tests the negation of this same condition, so exactly one branch runs.
		if (startPage_file.exists()) {
			bitmap = BitmapFactory.decodeFile(startImagePath);
			start_main_image.setImageBitmap(bitmap);
		} else if (!startPage_file.exists()) {
			start_main_image.setImageResource(R.drawable.start_page_bg);
		}
	}

	/**
	 * 启动页动画效果
	 */
	private void initAnimator() {
		ObjectAnimator bg_an1 = ObjectAnimator.ofFloat(start_main_image,
				"alpha", 0f, 1.0f);
		ObjectAnimator bg_an2 = ObjectAnimator.ofFloat(start_main_image,
				"scaleX", 1.0f, 1.2f);
		ObjectAnimator bg_an3 = ObjectAnimator.ofFloat(start_main_image,
				"scaleY", 1.0f, 1.2f);
		final ObjectAnimator icon_an = ObjectAnimator.ofFloat(start_rela_icon,
				"alpha", 0f, 1.0f);
		final ObjectAnimator bottom_text_an = ObjectAnimator.ofFloat(start_bottom_text,
				"alpha", 0f, 1.0f);
		AnimatorSet bgSet = new AnimatorSet();
		// The fade plays first; scaleX and scaleY then run together. Each lasts 800 ms, because
		// the set's duration applies to every child.
		bgSet.play(bg_an1).before(bg_an2).before(bg_an3);
		bgSet.playTogether(bg_an2, bg_an3);
		bgSet.setDuration(800);
		bgSet.start();
		final AnimatorSet iconSet = new AnimatorSet();
		iconSet.play(icon_an);
		iconSet.setDuration(800);
		
		final AnimatorSet bottomSet = new AnimatorSet();
		bottomSet.play(bottom_text_an);
		bottomSet.setDuration(500);		
		
		
		// Each set starts the next one from its end callback: the background set starts the icon
		// set, and the icon set starts the text set.
		bgSet.addListener(new AnimatorListenerAdapter() {

			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The views are made visible only when their fade starts.
				start_rela_icon.setVisibility(View.VISIBLE);
				iconSet.start();
			}

		});
		
		iconSet.addListener(new AnimatorListenerAdapter() {

			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				start_bottom_text.setVisibility(View.VISIBLE);
				bottomSet.start();
			}

		});

	}

}
