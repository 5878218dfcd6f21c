/*
 * Settings screen with two list entries (feedback conversation and about page) and a logout button
 * that is shown only while the stored token file exists on disk. Logout clears and deletes that
 * file, resets StateData and refreshes views owned by other screens through their static fields.
 * It then loads the server logout page in this activity's WebView. ReturnInfoByAsyncHttpClientPost
 * posts the stored token, saves the returned user info through SpTools and writes it into
 * LoginSuccessFragment's static views. The avatar is downloaded on a pool thread and handed back
 * to the UI thread through the handler.
 */
package com.sybeto.charactercamera.bottommenu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.SwipBackActivity;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.login.ImageTool;
import com.sybeto.charactercamera.login.InitLoginDialog;
import com.sybeto.charactercamera.login.JsonServerReturnInfo;
import com.sybeto.charactercamera.login.LoginPlatform;
import com.sybeto.charactercamera.login.LoginSuccessFragment;
import com.sybeto.charactercamera.login.ServerReturnUserInfo;
import com.sybeto.charactercamera.preference.SpTools;
import com.sybeto.charactercamera.threadutil.CommonUtils;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;
import com.sybeto.charactercamera.userfeedback.ConversationDetailActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint({ "SdCardPath", "HandlerLeak" })
public class SetActivity extends SwipBackActivity implements View.OnClickListener {

	private ListView listview;
	private SetAdapter setAdapter;
	private List<String> list;
	private Dialog logoutDialog;
	private Button logout_cancelBtn, logout_okBtn;
	private LayoutInflater inflater;
	private TextView title, top_goback;
	public TextView text_login_out;
	private RelativeLayout setTopRel;
	public Button button_loginOut;
	private SharedPreferences preferences;
	private LoginPlatform loginPlatform;
	private InitLoginDialog initLoginDialog;
	private JsonServerReturnInfo jsoninfo;
	private SpTools sptools;
	private Context context;
	// Must match the file name in tokenFile: preferences named "tokenInfo" are stored as
	// shared_prefs/tokenInfo.xml, and whether that file exists is the logged-in test.
	public static final String PREFERENCE_NAME = "tokenInfo";
	private File tokenFile;

	private ConnectionDetector connection;
	private InitLoginDialog initlogin;
	LoadDialog loadDialog;
	// Written by loadImage on a pool thread and read in the handler only after message 0 arrives,
	// so the write happens before the read.
	private Bitmap userIcon;
	private FrameLayout about_us_fl;
	private WebView about_us_webview;
	// Created with the activity on the main thread, so handleMessage runs on the UI thread. Only
	// what == 0 is handled: a downloaded bitmap replaces the icon, and a failed download (null)
	// falls back to the app drawable.
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (userIcon != null) {
					LoginSuccessFragment.userIcon.setImageBitmap(userIcon);
				} else {
					LoginSuccessFragment.userIcon.setBackground(getResources().getDrawable(
							R.drawable.character_camera));
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		context = this;
		// Points at the XML file that backs the "tokenInfo" preferences; initData and logout use
		// its existence instead of reading a key.
		tokenFile = new File(getApplicationInfo().dataDir,
				"shared_prefs/tokenInfo.xml");
		// Must run before initWebview and the listener setup below, because it looks up listview,
		// button_loginOut and about_us_webview.
		initData();
		loadDialog = new LoadDialog(context);

		initWebview();
		MobclickAgent.setSessionContinueMillis(30000);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Positions follow the order of list.add in initData: 0 is the first string
				// (contact us), 1 the second (about us).
				switch (position) {
				case 0:

					// Double taps within the helper's interval are dropped, so only one feedback
					// activity is started.
					if (!CommonUtils.isFastDoubleClick()) {
						if (connection.isConnectingToInternet()) {
							Intent intent = new Intent();
							intent.setClass(SetActivity.this,
									ConversationDetailActivity.class);
							FeedbackAgent fb = new FeedbackAgent(
									SetActivity.this);
							// The default conversation id is passed so ConversationDetailActivity
							// opens that thread instead of creating another.
							String conversation_id = fb
									.getDefaultConversation().getId();
							intent.putExtra("conversation_id", conversation_id);
							startActivity(intent);
						} else {
							Tos(StateData.no_netWork_tips);
						}
					}

					break;
				case 1:
					if (!CommonUtils.isFastDoubleClick()) {
						startActivity(new Intent(SetActivity.this,
								AboutUsActivity.class));
					}
					break;
				}

			}
		});

		button_loginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoutDialog();
			}
		});

	}

	private void initData() {
		about_us_fl = (FrameLayout) findViewById(R.id.about_us_fl);
		about_us_webview = (WebView) findViewById(R.id.about_webview);
		setTopRel = (RelativeLayout) findViewById(R.id.set_top_view);
		text_login_out = (TextView) findViewById(R.id.text_login_out);
		listview = (ListView) findViewById(R.id.setlistview);
		button_loginOut = (Button) findViewById(R.id.btn_login_out);
		top_goback = (TextView) findViewById(R.id.top_goback);
		top_goback.setVisibility(View.GONE);
		preferences = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
		initlogin = new InitLoginDialog(this);
		initLoginDialog = new InitLoginDialog(context);
		connection = new ConnectionDetector(context);
		loginPlatform = new LoginPlatform(context);
		jsoninfo = new JsonServerReturnInfo();
		sptools = new SpTools(context);
		logoutDialog = new Dialog(context, R.style.updateInfo_dialog);
		inflater = LayoutInflater.from(context);
		title = (TextView) findViewById(R.id.top_titel);
		title.setText(getResources().getString(R.string.setting_title));
		title.setTextColor(Color.WHITE);

		// The insertion order here fixes the positions handled in the item click switch;
		// reordering these lines changes which screen each row opens.
		list = new ArrayList<String>();
		list.add(getResources().getString(R.string.setting_contact_us));
		list.add(getResources().getString(R.string.setting_about_us));
		setAdapter = new SetAdapter(list, SetActivity.this);
		listview.setAdapter(setAdapter);
		// Visibility is set once at creation; logout flips it again later without recreating the
		// activity.
		if (tokenFile.exists()) {
			button_loginOut.setVisibility(View.VISIBLE);
			text_login_out.setVisibility(View.GONE);
		} else {
			button_loginOut.setVisibility(View.GONE);
			text_login_out.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebview() {
		// JavaScript is enabled for the logout page that logout() loads into this hidden view.
		about_us_webview.getSettings().setJavaScriptEnabled(true);
		about_us_webview.setWebChromeClient(new MyWebchrome());
		about_us_webview.setWebViewClient(new WebViewClient());
	}

	// ---------logout--------------------

	private void LogoutDialog() {
		// A fresh view is inflated on every call, so the buttons are looked up again and both are
		// bound to this activity's onClick, which dispatches by id.
		View view = inflater.inflate(R.layout.logout_dialog, null);
		logoutDialog.setContentView(view);
		logoutDialog.show();
		logout_cancelBtn = (Button) view.findViewById(R.id.logout_cancel);
		logout_okBtn = (Button) view.findViewById(R.id.logout_ok);
		logout_cancelBtn.setOnClickListener(this);
		logout_okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_cancel:
			logoutDialog.dismiss();
			break;
		case R.id.logout_ok:
			// Flag 0 marks a logout the user chose, which shows the success toast; the
			// server-rejection path passes 1 and shows its own message.
			logout(0);
			break;
		}
	}

	public void logout(int flag) {
		// Clearing with commit writes the XML file synchronously, so deleting it must come after;
		// without the delete an empty file would remain and initData would still show the logout
		// button.
		preferences.edit().clear().commit();
		tokenFile.delete();
		StateData.edit_complte = true;
		// The UI is reset only when the file is really gone. The platform removal and logout page
		// load below run either way.
		if(!tokenFile.exists()){
			logoutDialog.dismiss();
			if(flag == 0){
				Toast.makeText(SetActivity.this, getResources().getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
				
			}
			// A non-null static view means MessageFragment has built its layout, so its network
			// check can update it.
			if(MessageFragment.message_bg_fl != null){
				MessageFragment.checkNetWork();
			}
			StateData.token = "";
			text_login_out.setVisibility(View.VISIBLE);
			button_loginOut.setVisibility(View.GONE);			
		}
		loginPlatform.removeAllPlatform();
		if (PersonalActivityFragment.webView != null) {
			PersonalActivityFragment.webView.reload();
		}
		// Loaded after the personal page reload, in this activity's WebView; WebView cookies are
		// shared app-wide, so the server sees the logout with the same session.
		about_us_webview.loadUrl("https://www.appserver.example/index.php/First/Member/logout.html");
	}


	// Posts the saved token, or an empty string when none is stored. A body of exactly "-3" logs
	// out silently with flag 1 and then shows the failure toast; any other body is parsed as user
	// info.
	public void ReturnInfoByAsyncHttpClientPost() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("token", preferences.getString("token", ""));
		client.post(
				"https://www.appserver.example/index.php/Api/Register/get_info.html",
				param, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Any status other than 200, and a null body, are ignored with no message.
						if (statusCode == 200) {
							if (responseBody != null) {
								String result = new String(responseBody);

								if (result.equals("-3")) {
									logout(1);
									Tos(context.getResources().getString(
											R.string.getusermsg_fail_text));
								} else {
									// Saved first because setValue and loadImage both read back
									// from SpTools rather than from the parsed object.
									sptools.saveServerUserInfo(jsoninfo
											.getUserInfo(result));
									System.out.println("setActivity:" + result);
									System.out.println("weixin::"
											+ jsoninfo.getUserInfo(result)
													.toString());
									setValue(sptools.getReturnUserInfo());
									if (jsoninfo.getUserInfo(result)
											.getImage_url() != null) {
										// The image download runs on the pool thread; loadImage
										// reports back through handler message 0.
										ThreadPoolUtil.getInstance().execute(
												new loadImage());
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Every failure, whatever the status or error, is shown as the no-network
						// tip.
						Tos(StateData.no_netWork_tips);
					}
				});
	}

	// Writes into LoginSuccessFragment's static views, so that fragment must have been built
	// first. For each bound platform a non-empty name hides the connect button and shows the name.
	// An empty name leaves both views as they were, so a row already switched is not switched
	// back.
	public void setValue(ServerReturnUserInfo result) {

		LoginSuccessFragment.userNameValue.setText(result.getName().trim());
		LoginSuccessFragment.userGenderValue.setText(result.getSex());
		LoginSuccessFragment.userBirthValue.setText(result.getBirthday());
		LoginSuccessFragment.userAddrValue.setText(result.getAddress().trim());
		if (!result.getPhone().equals("")) {
			LoginSuccessFragment.platMobileConnBtn.setVisibility(View.GONE);
			LoginSuccessFragment.platMobileValue.setText(sptools
					.getReturnUserInfo().getPhone());
			LoginSuccessFragment.platMobileValue.setVisibility(View.VISIBLE);
		}
		if (!result.getQQ_name().equals("")) {
			LoginSuccessFragment.platQQConnBtn.setVisibility(View.GONE);
			LoginSuccessFragment.platQQValue.setText(sptools
					.getReturnUserInfo().getQQ_name());
			LoginSuccessFragment.platQQValue.setVisibility(View.VISIBLE);
		}
		if (!result.getWechat_name().equals("")) {
			LoginSuccessFragment.platWechatConnBtn.setVisibility(View.GONE);
			LoginSuccessFragment.platWechatValue.setText(sptools
					.getReturnUserInfo().getWechat_name());
			LoginSuccessFragment.platWechatValue.setVisibility(View.VISIBLE);
		}
		if (!result.getWeibo_name().equals("")) {
			LoginSuccessFragment.platWeboConnBtn.setVisibility(View.GONE);
			LoginSuccessFragment.platWeboValue.setText(sptools
					.getReturnUserInfo().getWeibo_name());
			LoginSuccessFragment.platWeboValue.setVisibility(View.VISIBLE);
		}
		if (!result.getFacebook_name().equals("")) {
			LoginSuccessFragment.platFacebookConnBtn.setVisibility(View.GONE);
			LoginSuccessFragment.platFacebookValue.setText(sptools
					.getReturnUserInfo().getFacebook_name());
			LoginSuccessFragment.platFacebookValue.setVisibility(View.VISIBLE);
		}

	}

	// Runs on a ThreadPoolUtil thread; the result passes through the userIcon field, and the view
	// update happens in handler.
	class loadImage implements Runnable {

		@Override
		public void run() {
			userIcon = ImageTool.downloadImage(sptools.getReturnUserInfo()
					.getImage_url());
			handler.sendEmptyMessage(0);
		}

	}

	public void Tos(String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for session statistics; with the 30000 ms continue time set in
		// onCreate, a return within 30 seconds counts as the same session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Only delegates to the default alert handling; it exists so the WebView has a chrome client
	// for JavaScript alerts.
	class MyWebchrome extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

	}

	// Shares the platform class name, so the unqualified reference in initWebview resolves to this
	// inner class. Each link is loaded back into the same WebView.
	class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			System.out.println("webviewUrl::" + url);
		}

	}
}
