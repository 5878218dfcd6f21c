/*
 * Signs users in and binds accounts through ShareSDK. `authorize` asks a platform for the user's
 * profile. `onComplete` copies that profile into fields, into `SpTools` and into the local user
 * table, builds a `ServerUpData` and posts `MSG_UPLOAD` to itself. `handleMessage` handles those
 * messages through `UIHandler`: the upload's reply is committed under "data" and "token" in the
 * "tokenInfo" preferences, and then `MSG_AUTH_COMPLETE` either updates the `BoundPlatformActivity`
 * widgets or closes the loading dialog, depending on that stored "data". The static flags
 * `whetherLogin` and `platBound`, also visible to other screens, choose between the login and the
 * binding flow. Pool runnables fetch icons off the calling thread and hand them back through two
 * `Handler`s.
 */
package com.sybeto.charactercamera.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.sybeto.charactercamera.BoundPlatformActivity;
import com.sybeto.charactercamera.LoginSuccessActivity;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.LoadDialog;
import com.sybeto.charactercamera.bottommenu.MessageFragment;
import com.sybeto.charactercamera.bottommenu.PersonalActivityFragment;
import com.sybeto.charactercamera.bottommenu.PersonalMainFragment;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.db.User;
import com.sybeto.charactercamera.db.UserDao;
import com.sybeto.charactercamera.preference.PreUserInfo;
import com.sybeto.charactercamera.preference.SpTools;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class LoginPlatform implements Handler.Callback, PlatformActionListener {

	/**
	 * What codes for this class's own `handleMessage` through `UIHandler`; `MSG_USERID_FOUND` is
	 * also sent to the `handler` field, where it opens the loading dialog.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	private static final int FOLLOW_MSG_SHOW_COMPLETE = 6;
	private static final int FOLLOW_MSG_SHOW_ERROR = 7;
	private static final int FOLLOW_MSG_SHOW_CANCEL = 8;

	/**
	 * `MSG_QQ`, `MSG_WECHAT`, `MSG_WEBO` and `MSG_FACEBOOK` double as values of `DECIDE_PLATFORM`,
	 * which `onComplete` sets so that `loadImage` knows which cached profile to rebuild; `MSG_QQ`
	 * is also the what code `handler` uses to draw a downloaded icon for any platform.
	 */
	private static final int MSG_QQ = 0;
	private static final int MSG_WECHAT = 10;
	private static final int MSG_WEBO = 11;
	private static final int MSG_FACEBOOK = 12;
	private static final int MSG_UPLOAD = 14;
	/** 默认选择的哪一个平台 **/
	private static int DECIDE_PLATFORM = 13;

	/**
	 * Set false by the back key on the progress dialog and by the `MSG_AUTH_COMPLETE` branches;
	 * `authorize` starts the loading dialog only while it is true, and the login-success toast
	 * needs it too.
	 */
	public static boolean whetherLogin = true;
	/**
	 * When true, `onComplete` sends the stored server token with the upload, and
	 * `MSG_AUTH_COMPLETE` updates the `BoundPlatformActivity` row for the platform instead of
	 * finishing a login.
	 */
	public static boolean platBound = false;
	public static boolean showRegister = false;
	private String platformName;
	private Context context;
	private SpTools spTools;
	/** 顺便存储一份用户资料到数据库里 **/
	private UserDao userDao;
	/**
	 * Preferences file that holds the server's last reply under "data" and "token"; the upload
	 * writes it and `MSG_AUTH_COMPLETE` and `ReturnInfoByAsyncHttpClientPost` read it.
	 */
	public static final String PREFERENCE_NAME = "tokenInfo";
	/**
	 * Static, so the dialog created by `showDialog` is the one `dismissDialog` closes, even across
	 * instances.
	 */
	public static ProgressDialog progressDialog = null;

	/**
	 * Filled from the platform's stored account in `onComplete`, then read by the `save*Info`
	 * methods, `loadImage` and the binding branches of `MSG_AUTH_COMPLETE`.
	 */
	public String userName;
	public String userIcon;
	private String userId;

	/**
	 * Per-platform profile values cached by `save*Info` so that `loadImage` can later rebuild the
	 * same `User` row with the downloaded icon bytes.
	 */
	private String qq_icon_path;
	private String qq_birth;
	private String qq_email;
	private String qq_gender;
	private String qq_addr;

	private String wechat_icon_path;
	private String wechat_name;
	private String wechat_birth;
	private String wechat_email;
	private String wechat_gender;
	private String wechat_addr;

	private String weibo_icon_path;
	private String weibo_birth;
	private String weibo_email;
	private String weibo_gender;
	private String weibo_addr;
	private String weibo_name;

	private String face_birth;
	private String face_gender;
	private String face_email;
	private String face_addr;

	/**
	 * Icon bytes written by `loadImage` on a pool thread and drawn by `handler`'s `MSG_QQ` case,
	 * which then sets it back to null so the same bytes are drawn once.
	 */
	private byte[] icon_bs;
	/**
	 * Static; set by `authorize` and read by the cancel and error cases of `handleMessage` to drop
	 * that platform's authorization.
	 */
	public static Platform currentplatform;
	private String currentPlatformName;
	/**
	 * Tells a follow result from other non-profile callbacks: `follow_friends` sets it true,
	 * `authorize` sets it false.
	 */
	private boolean followfriends = false;
	int test = 0;
	/**
	 * Built by `onComplete` for the platform just authorized and consumed by the `MSG_UPLOAD`
	 * case.
	 */
	private ServerUpData serverUpData = null;
	/**
	 * Sent to the server as "type_id" to say which platform the account belongs to.
	 */
	private int WECHAT_TYPE_ID = 2;
	private int WEIBO_TYPE_ID = 3;
	private int QQ_TYPE_ID = 4;
	private int FACEBOOK_TYPE_ID = 5;
	private HashMap<String, Object> uploadRes = null;

	private SharedPreferences tokenPreference = null;
	private SharedPreferences.Editor editor;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_USERID_FOUND:
				// `initDialog` is called with true here and with false once the upload finishes or
				// fails.
				loadDialog.initDialog(true);
				break;

			case MSG_QQ:
				// `loadImage` posts `MSG_QQ` after every run, so the check skips runs that
				// produced no bytes and repeats after the bytes were already drawn.
				if (icon_bs != null) {
					LoginSuccessFragment.userIcon.setImageBitmap(ImageTool
							.bytesToBitmap(icon_bs));
					icon_bs = null;
				}
				break;
			default:
				break;
			}

		};
	};
	/**
	 * A back-key press while the dialog is up clears `whetherLogin`, so a login that completes
	 * afterwards gets no success toast. Returning false leaves the key to the dialog, which
	 * `showDialog` made non-cancelable.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				whetherLogin = false;
				System.out.print("========onKeyListener======");
				test++;
			}
			System.out.print("========test======" + test);
			return false;
		}
	};

	/**
	 * A second `SpTools` over the same context; this one stores and reads the server's user info,
	 * while `spTools` holds the platform profile.
	 */
	SpTools sptools;
	JsonServerReturnInfo jsoninfo;
	@SuppressLint("HandlerLeak")
	Handler bitmapHandler;
	Bitmap userIconBitmap;
	SharedPreferences Dt_preference;
	LoadDialog loadDialog ;
	/**
	 * Must run on a thread with a `Looper`, since both `Handler`s are created here; `ShareSDK` is
	 * initialized before any method asks it for a platform.
	 */
	public LoginPlatform(Context context) {
		this.context = context;
		sptools = new SpTools(context);
		jsoninfo = new JsonServerReturnInfo();
		// `what` 0 is posted by `loadBitmapImage` after it has filled `userIconBitmap` on a pool
		// thread.
		bitmapHandler = new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 0){
					LoginSuccessFragment.userIcon.setImageBitmap(userIconBitmap);
				}
			};
		};
		
		// 初始化ShareSDK
		ShareSDK.initSDK(context);
		spTools = new SpTools(context);
		userDao = new UserDao(context);
		tokenPreference = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// Separate preferences file; `MSG_AUTH_COMPLETE` reads its "deviceToken" entry and uploads
		// it with the server token.
		Dt_preference = context.getSharedPreferences("device_token",
				Context.MODE_PRIVATE);
		loadDialog = new LoadDialog(context);
	}

	// 解除绑定
	public void removePlatform(String platName) {
		// Drops only the `ShareSDK` authorization of one platform; unlike `removeAllPlatform`, it
		// leaves the local user table alone.
		Platform pf = ShareSDK.getPlatform(context, platName);
		if (pf.isValid()) {
			pf.removeAccount();
		}
	}

	// 解除所有平台绑定
	public void removeAllPlatform() {
		// For each of the four platform names, an authorized account is removed and its row
		// deleted from the user table; unauthorized platforms are left untouched.
		Platform QQ_pf = ShareSDK.getPlatform(context, "QQ");
		Platform Wechat_pf = ShareSDK.getPlatform(context, "Wechat");
		Platform SinaWeibo_pf = ShareSDK.getPlatform(context,
				"SinaWeibo");
		Platform Facebook_pf = ShareSDK.getPlatform(context, "Facebook");
		if (QQ_pf.isValid()) {
			QQ_pf.removeAccount();
			userDao.deleteByPlatName("QQ");
		}
		if (Wechat_pf.isValid()) {
			Wechat_pf.removeAccount();
			userDao.deleteByPlatName("Wechat");
		}
		if (SinaWeibo_pf.isValid()) {
			SinaWeibo_pf.removeAccount();
			userDao.deleteByPlatName("SinaWeibo");
		}
		if (Facebook_pf.isValid()) {
			Facebook_pf.removeAccount();
			userDao.deleteByPlatName("Facebook");
		}

	}

	// 授权
	public void authorize(Platform plat) {
		System.out.println("----authorize----");
		currentPlatformName = plat.getName();
		currentplatform = plat;
		// Shortcut for an already authorized platform with a stored user id: no profile request
		// and no server upload happen, only the two messages, which log and record the current
		// platform name.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// Profile results come back to `onComplete`, `onError` or `onCancel` with
		// `ACTION_USER_INFOR`.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// Requests the authorized user's own profile; the map `onComplete` receives is what the
		// `save*Info` methods read.
		plat.showUser(null);
		followfriends = false;
		// The loading dialog is opened from a pool thread through `showD` so that it goes through
		// `handler`.
		if(whetherLogin){
			ThreadPoolUtil.getInstance().execute(new showD());
		}
	}

	// 给ID关注
	public void follow_friends(String friend_Name) {
		// The result arrives through the same listener methods with an action other than user
		// info; `followfriends` lets them recognise it.
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.SSOSetting(false);

		weibo.setPlatformActionListener(this);
		weibo.followFriend(friend_Name);
		followfriends = true;
	}

	// 登录
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		System.out.println("----login----");
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);

	}

	/**
	 * A cancelled profile request leads to `MSG_AUTH_CANCEL`, which removes the half-finished
	 * authorization.
	 */
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		} else if (followfriends) {
			System.out.println("取消关注好友");
			UIHandler.sendEmptyMessage(FOLLOW_MSG_SHOW_CANCEL, this);
		}

	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		System.out.println("----onComplete----" + res.toString());

		// Only profile results are processed; other successes count as a follow result while
		// `followfriends` is set.
		if (action == Platform.ACTION_USER_INFOR) {
			uploadRes = res;
			platformName = platform.getName();
			userName = platform.getDb().getUserName();
			userIcon = platform.getDb().getUserIcon();
			userId = platform.getDb().getUserId();
			// Each branch sets `DECIDE_PLATFORM`, saves the profile locally and builds the upload.
			// With `platBound` false the token argument is empty, so the server sees a fresh
			// login. The user name goes to a different trailing argument per platform; QQ, for
			// example, passes it twelfth with `type_id` 4.
			if (platform.getName().equals("QQ")) {
				DECIDE_PLATFORM = MSG_QQ;
				UserInfo.QQ_userName = userName;
				saveQQInfo(platform.getName(), res);
				if (platBound) {
					serverUpData = new ServerUpData(QQ_TYPE_ID, 0, tokenPreference.getString("token", ""),userId,"","",res.get("province")
							.toString(), res.get("city").toString(),res.get(
							"figureurl_qq_2").toString(), "", "", userName,"");
				} else {
					serverUpData = new ServerUpData(QQ_TYPE_ID, 0, "", userId,"","",res.get("province")
							.toString(), res.get("city").toString(),res.get(
							"figureurl_qq_2").toString(), "", "", userName,"");
					System.out.println("userId:"+userId);
				}
				UserInfo.QQ_userId = userId;
			} else if (platform.getName().equals("Facebook")) {
				DECIDE_PLATFORM = MSG_FACEBOOK;
				UserInfo.Facebook_userName = userName;
				saveFacebookInfo(platform.getName(), res);
				if (platBound) {
					serverUpData = new ServerUpData(FACEBOOK_TYPE_ID, 0, tokenPreference.getString("token", ""),userId, "",
							"", "", "", userIcon, "", "", "", userName);
				} else {
					serverUpData = new ServerUpData(FACEBOOK_TYPE_ID, 0, "",userId, "",
							"", "", "", userIcon, "", "", "", userName);
				}
				UserInfo.Facebook_userId = userId;
			} else if (platform.getName().equals("Wechat")) {
				DECIDE_PLATFORM = MSG_WECHAT;
				// The Wechat name is taken from the reply's "nickname", while the other platforms
				// use the name from the platform's stored account.
				UserInfo.Wechat_userName = res.get("nickname")
						.toString();
				saveWechatInfo(platform.getName(), res);
				if (platBound) {
					serverUpData = new ServerUpData(WECHAT_TYPE_ID, 0, tokenPreference.getString("token", ""),userId ,"",
							res.get("country").toString(), res.get(
									"province").toString(),
							res.get("city").toString(), res.get(
									"headimgurl").toString(), userName,
							"", "", "");
				} else {
					serverUpData = new ServerUpData(WECHAT_TYPE_ID, 0, "",userId, "",
							res.get("country").toString(), res.get(
									"province").toString(),
							res.get("city").toString(), res.get(
									"headimgurl").toString(), userName,
							"", "", "");
				}
				UserInfo.Wechat_userId = userId;
			} else if (platform.getName().equals("SinaWeibo")) {
				DECIDE_PLATFORM = MSG_WEBO;
				UserInfo.SinaWeibo_userName = userName;
				System.out.println("----SinaWeibo---icon::" + userIcon);
				saveWeiboInfo(platform.getName(), res);
				if (platBound) {
					serverUpData = new ServerUpData(WEIBO_TYPE_ID, 0, tokenPreference.getString("token", ""),userId, "",
							"", "", res.get("location").toString(),
							userIcon, "", userName, "", "");
				} else {
					serverUpData = new ServerUpData(WEIBO_TYPE_ID, 0, "",userId, "",
							"", "", res.get("location").toString(),
							userIcon, "", userName, "", "");
				}
				UserInfo.SinaWeibo_userId = userId;
			}
			// The upload message is posted ahead of `MSG_LOGIN`; the server reply later triggers
			// `MSG_AUTH_COMPLETE`.
			UIHandler.sendEmptyMessage(MSG_UPLOAD, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		} else if (followfriends) {
			System.out.println("关注好友成功");
			UIHandler.sendEmptyMessage(FOLLOW_MSG_SHOW_COMPLETE, this);

		}
		System.out.println("--------4-------" + platform.getName());
		System.out.println("------info---------" + res);
		System.out.println("我是--4--里面的：：" + spTools.getObject().getPlatformName()
				+ "---icon--" + spTools.getObject().getUserIcon() + "---Name---"
				+ spTools.getObject().getUserName() + "--gender--"
				+ spTools.getObject().getUserGender() + "--address--"
				+ spTools.getObject().getUserAddress() + "--birth--"
				+ spTools.getObject().getUserBirth() + "--Email--"
				+ spTools.getObject().getUserEmail());

	}

	/**
	 * A failed profile request leads to `MSG_AUTH_ERROR`, which removes the platform's
	 * authorization just like a cancel.
	 */
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		} else if (followfriends) {
			System.out.println("关注好友失败,请查看微博名是否存在或为空！");
			UIHandler.sendEmptyMessage(FOLLOW_MSG_SHOW_ERROR, this);

		}
		t.printStackTrace();
	}

	/**
	 * Returns false in every case.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			System.out.println("-------MSG_USERID_FOUND--------");

			System.out.println("--------3-------");
		}
			break;
		case MSG_LOGIN: {
			System.out.println("----case MSG_LOGIN----");
			context.getString(R.string.logining, msg.obj);
			System.out.println("-------MSG_LOGIN--------");

			System.out.println("--------2----login---" + msg.obj);

			// Records which platform the user is logged in with, for other screens to read.
			UserInfo.CurrentPlatform = (String) msg.obj;
			System.out.println("------Userinfo.currentPlatform----"
					+ msg.obj);

		}
			break;
		case MSG_AUTH_CANCEL: {
			// Removing the authorization makes the next `authorize` request the profile again
			// instead of taking the stored-user-id shortcut.
			if (currentplatform.isValid()) {
				removePlatform(currentplatform.getName());
			}
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {

			if (currentplatform.isValid()) {
				removePlatform(currentplatform.getName());
			}
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		// Posted by the upload's success handler after the reply has been committed to
		// preferences. Binding flows are checked first. A stored "data" equal to `isBounded`
		// undoes the binding, both in the user table and in `ShareSDK`; the `break` then leaves
		// the switch with `platBound` still true. Otherwise the platform row shows the user name.
		// For a login, "data" of "2" (with `whetherLogin`) or "1" closes the dialog.
		case MSG_AUTH_COMPLETE: {
			System.out.println("----case MSG_AUTH_COMPLETE----");
			System.out.println("------Complete------" + msg.obj);
			System.out.println("data:"+tokenPreference.getString("data", "")+" token:"+tokenPreference.getString("token", ""));
			//请求服务器，将DeviceToken登录到服务器
			UploadDeviceToken.UpDeviceTokenByAHCP(ServerReturnData.result_token, Dt_preference.getString("deviceToken", ""));
			// `platformName` comes from the most recent profile result in `onComplete`.
			if ((platformName.equals("QQ") && platBound)) {
				whetherLogin = false;
				if(tokenPreference.getString("data", "").equals(isBounded)){
						userDao.deleteByPlatName("QQ");
						removePlatform("QQ");
						Tos(context.getResources().getString(R.string.bind_tips));
						break;
				}else{
					BoundPlatformActivity.platQQValue.setText(userName);
					BoundPlatformActivity.platQQConnBtn.setVisibility(View.GONE);
					BoundPlatformActivity.platQQValue.setVisibility(View.VISIBLE);
					platBound = false;
				}
			} else if ((platformName.equals("Wechat") && platBound)) {
				whetherLogin = false;
				if(tokenPreference.getString("data", "").equals(isBounded)){
					userDao.deleteByPlatName("Wechat");
					removePlatform("Wechat");
					Tos(context.getResources().getString(R.string.bind_tips));
					break;
				}else{
					BoundPlatformActivity.platWechatValue.setText(userName);
					BoundPlatformActivity.platWechatConnBtn.setVisibility(View.GONE);
					BoundPlatformActivity.platWechatValue.setVisibility(View.VISIBLE);
					platBound = false;
				}
			} else if ((platformName.equals("SinaWeibo") && platBound)) {
				whetherLogin = false;
				if(tokenPreference.getString("data", "").equals(isBounded)){
					userDao.deleteByPlatName("SinaWeibo");
					removePlatform("SinaWeibo");
					Tos(context.getResources().getString(R.string.bind_tips));
					break;
				}else{
					BoundPlatformActivity.platWeboValue.setText(userName);
					BoundPlatformActivity.platWeboConnBtn.setVisibility(View.GONE);
					BoundPlatformActivity.platWeboValue.setVisibility(View.VISIBLE);
					platBound = false;
				}
			} else if ((platformName.equals("Facebook") && platBound)) {
				whetherLogin = false;
				if(tokenPreference.getString("data", "").equals(isBounded)){
					userDao.deleteByPlatName("Facebook");
					removePlatform("Facebook");
					Tos(context.getResources().getString(R.string.bind_tips));
					break;
				}else{
					BoundPlatformActivity.platFacebookValue.setText(userName);
					BoundPlatformActivity.platFacebookConnBtn.setVisibility(View.GONE);
					BoundPlatformActivity.platFacebookValue.setVisibility(View.VISIBLE);
					platBound = false;
				}
			} else if (whetherLogin&&tokenPreference.getString("data", "").equals("2")) {
				loadDialog.initDialog(false);
				Tos(context.getResources().getString(R.string.login_success));
				whetherLogin = false;
			}else if(tokenPreference.getString("data", "").equals("1")){
				loadDialog.initDialog(false);
				if(MessageFragment.msg_webview != null){
					MessageFragment.checkNetWork();
				}
				if(PersonalActivityFragment.webView != null){
					PersonalActivityFragment.checkNetWork();
				}
				whetherLogin = false;
			}

			System.out.println("--------MSG_AUTH_COMPLETE-------");

			System.out.println("--------1-------");
		}
			break;
		case MSG_UPLOAD: {
			// Uses the `ServerUpData` built by the `onComplete` call that posted this message.
			loginByAsyncHttpClientPost(serverUpData);
		}
			break;
		}
		return false;
	}

	/**
	 * Posts to `handler`, so the loading dialog is opened on the thread that owns that `Handler`
	 * rather than on the pool thread.
	 */
	public class showD implements Runnable {
		public void run() {

			handler.sendEmptyMessage(MSG_USERID_FOUND);
		}
	}

	// 保存QQ资料到本地
	public void saveQQInfo(String platName, HashMap<String, Object> res) {
		// Birth and email come from string resources, not from the QQ reply; the address is
		// "province city", for example "A B".
		qq_birth = context.getResources().getString(R.string.face_bitrh);
		qq_email = context.getResources().getString(R.string.face_email);
		qq_gender = res.get("gender").toString();
		qq_icon_path = res.get("figureurl_qq_2").toString();
		qq_addr = res.get("province").toString() + " "
				+ res.get("city").toString();
		// The icon bytes are left null in the table row here; `loadImage` writes them later.
		PreUserInfo preUserInfo = new PreUserInfo(platName, userName, null,
				qq_icon_path, qq_gender, qq_birth, qq_email, qq_addr);
		spTools.saveObject(preUserInfo);
		User user = new User(platName, userName, null, null, qq_birth,
				qq_email, qq_gender, qq_addr);
		// Delete then insert keeps a single row per platform name.
		if (userDao.checkdataByPlatName(platName)) {
			userDao.deleteByPlatName(platName);
			userDao.insertInfo(user);
		} else {
			userDao.insertInfo(user);
		}
	}

	// 保存微信资料到本地
	public void saveWechatInfo(String platName, HashMap<String, Object> res) {
		wechat_name = res.get("nickname").toString();
		wechat_icon_path = res.get("headimgurl").toString();
		wechat_gender = null;
		// Wechat "sex" values 0, 1 and 2 map to the not-set, male and female strings; any other
		// value leaves the gender null.
		if (res.get("sex").toString().equals("0")) {
			wechat_gender = context.getResources().getString(
					R.string.wechat_gender_noset);
		} else if (res.get("sex").toString().equals("1")) {
			wechat_gender = context.getResources().getString(
					R.string.wechat_gender_male);
		} else if (res.get("sex").toString().equals("2")) {
			wechat_gender = context.getResources().getString(
					R.string.wechat_gender_female);
		}
		wechat_addr = null;
		// The address resource is used only when province and city are both empty; otherwise the
		// two are joined with a space.
		if ((res.get("province").toString() + res.get("city")
				.toString()).isEmpty()) {
			wechat_addr = context.getResources().getString(R.string.face_addr);
		} else {
			wechat_addr = res.get("province").toString() + " "
					+ res.get("city").toString();
		}
		wechat_email = context.getResources().getString(R.string.face_email);
		wechat_birth = context.getResources().getString(R.string.face_bitrh);
		PreUserInfo preInfo = new PreUserInfo(platName, wechat_name, null,
				wechat_icon_path, wechat_gender, wechat_birth, wechat_email,
				wechat_addr);
		spTools.saveObject(preInfo);
		User wechatUser = new User(platName, wechat_name, null, null,
				wechat_birth, wechat_email, wechat_gender, wechat_addr);

		if (userDao.checkdataByPlatName(platName)) {
			userDao.deleteByPlatName(platName);
			userDao.insertInfo(wechatUser);
		} else {
			userDao.insertInfo(wechatUser);
		}
	}

	// 保存微博信息到本地
	private void saveWeiboInfo(String platName, HashMap<String, Object> res) {
		// Only "m" and "f" are mapped; any other value leaves `weibo_gender` as an earlier call
		// set it, since the field is not reset here.
		String genderStr = res.get("gender").toString();
		if (genderStr.equals("m")) {
			weibo_gender = context.getResources().getString(
					R.string.wechat_gender_male);
		} else if (genderStr.equals("f")) {
			weibo_gender = context.getResources().getString(
					R.string.wechat_gender_female);
		}
		weibo_birth = context.getResources().getString(R.string.face_bitrh);
		weibo_email = context.getResources().getString(R.string.face_email);
		// The Weibo address is always the resource string, although `onComplete` sends the reply's
		// "location" to the server.
		weibo_addr = context.getResources().getString(R.string.face_addr);
		PreUserInfo weiboinfo = new PreUserInfo(platName, userName, null,
				userIcon, weibo_gender, weibo_birth, weibo_email, weibo_addr);
		spTools.saveObject(weiboinfo);
		User weiboUser = new User(platName, userName, null, null, weibo_birth,
				weibo_email, weibo_gender, weibo_addr);
		if (userDao.checkdataByPlatName(platName)) {
			userDao.deleteByPlatName(platName);
		}
		userDao.insertInfo(weiboUser);
	}

	// 保存Facebook资料到本地
	public void saveFacebookInfo(String platName, HashMap<String, Object> res) {
		System.out.println("------facebookInfo------" + res);
		face_birth = context.getResources().getString(R.string.face_bitrh);
		// The Facebook gender is stored exactly as the reply gives it, with no mapping.
		face_gender = res.get("gender").toString();
		face_email = context.getResources().getString(R.string.face_email);
		face_addr = context.getResources().getString(R.string.face_addr);
		PreUserInfo preUserInfo = new PreUserInfo(platName, userName, null,
				userIcon, face_gender, face_birth, face_email, face_addr);
		spTools.saveObject(preUserInfo);
		User facebookUser = new User(platName, userName, null, null, face_birth,
				face_email, face_gender, face_addr);
		if (userDao.checkdataByPlatName(platName)) {
			userDao.deleteByPlatName(platName);
		}
		userDao.insertInfo(facebookUser);
	}

	// 短信验证
	public void sms() {
		// Shows the `SMSSDK` phone verification page; a completed verification hands its "country"
		// code and "phone" number to `registerUser`.
		RegisterPage registerPage = new RegisterPage();
		// 注册一个事件回调，用于处理短信发送回调的事件
		registerPage.setRegisterCallback(new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// 解析返回的结果
				if (result == SMSSDK.RESULT_COMPLETE) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
					// 国家代码，如“86”
					String country = (String) phoneMap.get("country");
					// 手机号码
					String phone = (String) phoneMap.get("phone");
					registerUser(country, phone);
				}
			}
		});
		registerPage.show(context);
	}

	private void registerUser(String country, String phone) {
		Random rnd = new Random();
		// For example, a draw of -42 gives the id "42" and the nickname "SmsSDK_User_42".
		int id = Math.abs(rnd.nextInt());
		String uid = String.valueOf(id);
		String nickName = "SmsSDK_User_" + uid;
		SMSSDK.submitUserInfo(uid, nickName, null, country, phone);
	}

	public void showDialog() {
		// `ProgressDialog.show` already displays the dialog; it is made non-cancelable, so only
		// `dismissDialog` or code closes it, and the back key just clears `whetherLogin`.
		progressDialog = ProgressDialog.show(context, "",
				context.getResources().getString(R.string.dialog_load));
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setOnKeyListener(onKeyListener);
	}

	public void dismissDialog() {
		// Treated as a cancel: the authorization of `currentplatform`, which `authorize` sets, is
		// removed before the dialog closes.
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		System.out.println("dismiss");
		progressDialog.dismiss();
	}

	/** Post请求上传登录数据 **/
	public void loginByAsyncHttpClientPost(ServerUpData serverUpData) {
		// The editor is kept in a field because the response callback writes through it.
		editor = tokenPreference.edit();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", serverUpData.getToken());
		params.put("type_id", serverUpData.getType_id());
		params.put("account_code", serverUpData.getAccount_code());
		params.put("password", serverUpData.getPassword());
		params.put("country", serverUpData.getCountry());
		params.put("location", serverUpData.getLocation());
		params.put("address", serverUpData.getAddress());
		params.put("head_url", serverUpData.getHead_url());
		params.put("wechat_name", serverUpData.getWechat_name());
		params.put("weibo_name", serverUpData.getWeibo_name());
		params.put("QQ_name", serverUpData.getQQ_name());
		params.put("facebook_name", serverUpData.getFacebook_name());
		client.post("https://www.app-server.example/index.php/Api/Login/login.html", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					System.out.println("---server服务器返回的值：" + new String(responseBody));
					String data = new String(responseBody);
					// An array reply carries "data" at index 0 and the token at index 1; for
					// example, ["2","abc"] stores data "2" and token "abc". Any other body is
					// stored whole as "data" and leaves the stored token unchanged.
					if(data.startsWith("[")){
						String result_data= null;
						String result_token = null;
						JSONArray array;
						try {
							array = new JSONArray(data);
							result_data = array.get(0) + "";
							result_token = array.get(1) + "";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ServerReturnData.result_token = result_token;
						System.out.println(new Date()+"token::"+ServerReturnData.result_token);
						editor.putString("data", result_data);
						editor.putString("token", result_token);
					}else{
						editor.putString("data", data);
					}
					// The commit comes before the token is read back into `StateData` and before
					// `MSG_AUTH_COMPLETE` reads "data".
					editor.commit();
					StateData.token = tokenPreference.getString("token", "");
					System.out.println("更新之后的token::"+tokenPreference.getString("token", ""));
					// The fragment is refreshed once, then the static is cleared so that later
					// uploads do not refresh it again until it is set anew.
					if(PersonalMainFragment.instance != null){
						PersonalMainFragment.instance.getUserInfo();
						PersonalMainFragment.instance = null;
					}
					UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginPlatform.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Closes the loading dialog on a failed request; no completion message is sent.
				loadDialog.initDialog(false);
				Tos("Request failure");
			}
		});
	}
	/**
	 * Posts the stored token, saves the parsed user info with `sptools` and then opens
	 * `LoginSuccessActivity`. With a non-empty image URL it also starts `loadImage`, which
	 * downloads the icon of the platform named by `DECIDE_PLATFORM`.
	 */
	public void ReturnInfoByAsyncHttpClientPost() {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		client.post("https://www.app-server.example/index.php/Api/Register/get_info.html", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					System.out.println("---server服务器返回的值：" + new String(responseBody));
					String data = new String(responseBody);
					sptools.saveServerUserInfo(jsoninfo.getUserInfo(data));
					// The body is parsed again for each `getUserInfo` call.
					if(!jsoninfo.getUserInfo(data).getImage_url().equals("")){
						ThreadPoolUtil.getInstance().execute(new loadImage());
						System.out.println("jsoninfo.getUserInfo(data).getImage_url()"+jsoninfo.getUserInfo(data).getImage_url());
					}
					Intent intent = new Intent(context, LoginSuccessActivity.class);
					context.startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Tos("请求失败，请检查网络");
			}
		});
	}
	public void Tos(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The "data" value that makes `MSG_AUTH_COMPLETE` undo a binding instead of showing it.
	 */
	public static String isBounded = "-2";
	/**
	 * Runs on a pool thread: it downloads the icon for the platform in `DECIDE_PLATFORM`, rewrites
	 * that platform's row with the bytes and posts `MSG_QQ` so `handler` draws them. While
	 * `DECIDE_PLATFORM` still has its initial value, no branch runs.
	 */
	public class loadImage implements Runnable{
		@Override
		public void run() {
			if(DECIDE_PLATFORM == MSG_QQ){ 
			
				icon_bs = ImageTool.getImageByte(qq_icon_path);
				User user = new User("QQ", userName,
						null, icon_bs, qq_birth, qq_email, qq_gender,
						qq_addr);
				if (userDao.checkdataByPlatName("QQ")) {
					userDao.deleteByPlatName("QQ");
					userDao.insertInfo(user);
				} else {
					userDao.insertInfo(user);
				}
			}else if (DECIDE_PLATFORM == MSG_WECHAT) {
				icon_bs = ImageTool.getImageByte(wechat_icon_path);
				User user = new User("Wechat",
						wechat_name, null, icon_bs, wechat_birth,
						wechat_email, wechat_gender, wechat_addr);
				if (userDao.checkdataByPlatName("Wechat")) {
					userDao.deleteByPlatName("Wechat");
					userDao.insertInfo(user);
				} else {
					userDao.insertInfo(user);
				}
			} else if (DECIDE_PLATFORM == MSG_WEBO) {
				// Weibo and Facebook download from `userIcon`, taken from the platform's stored
				// account, rather than from a cached path field.
				icon_bs = ImageTool.getImageByte(userIcon);
				User user = new User("SinaWeibo",
						userName, null, icon_bs, weibo_birth, weibo_email,
						weibo_gender, weibo_addr);
				if (userDao.checkdataByPlatName("SinaWeibo")) {
					userDao.deleteByPlatName("SinaWeibo");
				}
				userDao.insertInfo(user);
			} else if (DECIDE_PLATFORM == MSG_FACEBOOK) {
				icon_bs = ImageTool.getImageByte(userIcon);
				User user = new User("Facebook", userName,
						null, icon_bs, face_birth, face_email, face_gender,
						face_addr);
				if (userDao.checkdataByPlatName("Facebook")) {
					userDao.deleteByPlatName("Facebook");
					userDao.insertInfo(user);
				} else {
					userDao.insertInfo(user);
				}
			}
			
			handler.sendEmptyMessage(MSG_QQ);
		}
	}
	class loadBitmapImage implements Runnable{
		@Override
		public void run() {
			// `userIconBitmap` is written here on a pool thread and drawn by `bitmapHandler` once
			// the 0 message arrives.
			userIconBitmap = ImageTool.downloadImage(sptools.getReturnUserInfo().getImage_url());
			bitmapHandler.sendEmptyMessage(0);
		}
		
	}
}
