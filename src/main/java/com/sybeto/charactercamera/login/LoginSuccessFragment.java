/*
 * Shows the logged-in user's profile (icon, name, gender, birth date, address) and five
 * login-platform rows (mobile, QQ, WeChat, Weibo, Facebook), and sends edits and unbind requests
 * to the server. onCreate must run before onCreateView, because init reads the static context that
 * onCreate sets. onClick routes every tap: profile rows open edit dialogs only after edit(0) sets
 * showdialogflag to 1, and "complete" posts the profile and icon. A platform's connect button
 * starts a bind through LoginPlatform, while tapping a row whose button is GONE opens an unbind
 * confirmation that posts to the server. The unbind reply is written to the "tokenInfo"
 * preferences and read back, and a result of "1" resets the row, deletes the UserDao record and
 * removes the platform from LoginPlatform.
 */
package com.sybeto.charactercamera.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sybeto.charactercamera.BoundPlatformActivity;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.db.UserDao;
import com.sybeto.charactercamera.preference.PreUserInfo;
import com.sybeto.charactercamera.preference.SpTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class LoginSuccessFragment extends LoginBaseFragment implements
		OnClickListener {

	/**
	 * Preference file whose "token" is sent with unbind requests and which stores the "data" and
	 * "token" parsed from unbind replies.
	 */
	public static final String PREFERENCE_NAME = "tokenInfo";
	/**
	 * Set to the hosting activity in onCreate. Because it is static, every instance shares it and
	 * the most recently created one wins.
	 */
	private static Context context;
	private UserDao userDao;
	private SpTools sptools;
	private View view;
	/**
	 * These fixed names, unlike the localized row labels, are the keys passed to
	 * UserDao.deleteByPlatName and LoginPlatform.removePlatform after a successful unbind.
	 */
	private String MOBIL_PHONE = "Mobile Phone";
	private String QQ_NAME = "QQ";
	private String WECHAT_NAME = "Wechat";
	private String SINAWEBO_NAME = "SinaWeibo";
	private String FACEBOOK_NAME = "Facebook";
	/**
	 * Is 1 between edit(0) and edit(1), and 0 otherwise; the icon and the four profile rows open
	 * their dialogs only while it is 1.
	 */
	int showdialogflag = 0;// 控制是否弹出对话框修改信息的标记
	private TextView text;
	private SharedPreferences unBoundPreference;
	private SharedPreferences.Editor editor;
	private LoginPlatform loginPlatform;
	private List<PreUserInfo> preList;
	private PreUserInfo preuserInfo;
	private SharedPreferences sharedPreferences;
	private ListView userInfoListView;

	/**
	 * Static and reassigned on every init, so it always points at the icon of the most recently
	 * inflated view; init also aliases it to iv_photo.
	 */
	public static ImageView userIcon;
	TextView userNamekey;
	TextView userGenderkey;
	TextView userBirthkey;
	TextView userAddrkey;
	public static TextView userNameValue;
	public static TextView userGenderValue;
	public static TextView userBirthValue;
	public static TextView userAddrValue;
	RelativeLayout userNameView;
	RelativeLayout userGenderView;
	RelativeLayout userBirthView;
	RelativeLayout userAddrView;
	RelativeLayout platMobileView;
	RelativeLayout platQQView;
	RelativeLayout platWechatView;
	RelativeLayout platWeboView;
	RelativeLayout platFacebookView;

	TextView platMobileKey;
	TextView platQQkey;
	TextView platWechatkey;
	TextView platWebokey;
	TextView platFacebookKey;
	/**
	 * The connect buttons below double as the bound-state marker: onClick offers unbinding only
	 * when a row's button is GONE, and a successful unbind makes it VISIBLE again.
	 */
	public static TextView platMobileValue;
	public static TextView platQQValue;
	public static TextView platWechatValue;
	public static TextView platWeboValue;
	public static TextView platFacebookValue;
	public static Button platMobileConnBtn;
	public static Button platQQConnBtn;
	public static Button platWechatConnBtn;
	public static Button platWeboConnBtn;
	public static Button platFacebookConnBtn;
	ImageView platMobileIcon;
	ImageView platQQIcon;
	ImageView platWechatIcon;
	ImageView platWeboIcon;
	ImageView platFacebookIcon;
	private Button reBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		sptools = new SpTools(context);
		userDao = new UserDao(context);
		loginPlatform = new LoginPlatform(context);
		sharedPreferences = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Opened once here and reused by ReleasePlatformDia for the token and by the unbind reply
		// handler for writing.
		unBoundPreference = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not applied against
		// the container.
		view = inflater.inflate(R.layout.fragment_login_success, null);
		init();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Binds every view, sets labels and icons, and registers this fragment as the click listener.
	 * Rows share one included layout, so each child is found in two steps: first the row id, then
	 * the common child id.
	 */
	public void init() {
		text_edit = (TextView) view.findViewById(R.id.person_setting_edit);
		userIcon = (ImageView) view.findViewById(R.id.userIcon);
		// iv_photo points at the same ImageView, so inherited code that uses it acts on this icon.
		iv_photo = userIcon;
		userIcon.setOnClickListener(this);
		text_complete = (TextView) view
				.findViewById(R.id.person_setting_complete);
		userNamekey = ((TextView) view.findViewById(R.id.userName_item)
				.findViewById(R.id.userKey));
		userGenderkey = ((TextView) view.findViewById(R.id.userGender_item)
				.findViewById(R.id.userKey));
		userBirthkey = ((TextView) view.findViewById(R.id.userBirth_item)
				.findViewById(R.id.userKey));
		userAddrkey = ((TextView) view.findViewById(R.id.userAddr_item)
				.findViewById(R.id.userKey));
		// These labels matter beyond display: showDialog compares its title against userNamekey
		// and userAddrkey text to decide which value to change.
		userNamekey.setText(context.getResources().getString(R.string.username));
		userGenderkey.setText(context.getResources().getString(R.string.gender));
		userBirthkey.setText(context.getResources().getString(R.string.birth));
		userAddrkey
				.setText(context.getResources().getString(R.string.address));
		// value's id
		userNameValue = ((TextView) view.findViewById(R.id.userName_item)
				.findViewById(R.id.userValue));
		userGenderValue = ((TextView) view.findViewById(R.id.userGender_item)
				.findViewById(R.id.userValue));
		userBirthValue = ((TextView) view.findViewById(R.id.userBirth_item)
				.findViewById(R.id.userValue));
		userAddrValue = ((TextView) view.findViewById(R.id.userAddr_item)
				.findViewById(R.id.userValue));

		userNameView = (RelativeLayout) view.findViewById(R.id.userName_item);
		userAddrView = (RelativeLayout) view.findViewById(R.id.userAddr_item);
		userBirthView = (RelativeLayout) view.findViewById(R.id.userBirth_item);
		userGenderView = (RelativeLayout) view
				.findViewById(R.id.userGender_item);
		platMobileView = (RelativeLayout) view
				.findViewById(R.id.plat_mobile_item);
		platQQView = (RelativeLayout) view.findViewById(R.id.plat_qq_item);
		platWechatView = (RelativeLayout) view
				.findViewById(R.id.plat_wechat_item);
		platWeboView = (RelativeLayout) view.findViewById(R.id.plat_weibo_item);
		platFacebookView = (RelativeLayout) view
				.findViewById(R.id.plat_facebook_item);

		platMobileIcon = ((ImageView) platMobileView
				.findViewById(R.id.plat_item_Icon));
		platQQIcon = ((ImageView) platQQView.findViewById(R.id.plat_item_Icon));
		platWechatIcon = ((ImageView) platWechatView
				.findViewById(R.id.plat_item_Icon));
		platWeboIcon = ((ImageView) platWeboView
				.findViewById(R.id.plat_item_Icon));
		platFacebookIcon = ((ImageView) platFacebookView
				.findViewById(R.id.plat_item_Icon));
		platMobileIcon.setImageResource(R.drawable.mobile_icon);
		platQQIcon.setImageResource(R.drawable.qq_logo);
		platWechatIcon.setImageResource(R.drawable.wechat_logo);
		platWeboIcon.setImageResource(R.drawable.weib_logo);
		platFacebookIcon.setImageResource(R.drawable.facebook_logo);

		platMobileKey = ((TextView) view.findViewById(R.id.plat_mobile_item)
				.findViewById(R.id.plat_item_key));
		platQQkey = ((TextView) view.findViewById(R.id.plat_qq_item)
				.findViewById(R.id.plat_item_key));
		platWechatkey = ((TextView) view.findViewById(R.id.plat_wechat_item)
				.findViewById(R.id.plat_item_key));
		platWebokey = ((TextView) view.findViewById(R.id.plat_weibo_item)
				.findViewById(R.id.plat_item_key));
		platFacebookKey = ((TextView) view
				.findViewById(R.id.plat_facebook_item)
				.findViewById(R.id.plat_item_key));
		// These label texts also act as identifiers: onClick passes a row's label to
		// ReleasePlatformDia, which matches it against these views in order. If two localized
		// labels were equal, both rows would reach the first matching branch.
		platMobileKey
				.setText(context.getResources().getString(R.string.plat_item_mobile));
		platQQkey.setText(context.getResources().getString(R.string.plat_item_qq));
		platWechatkey
				.setText(context.getResources().getString(R.string.plat_item_wechat));
		platWebokey
				.setText(context.getResources().getString(R.string.plat_item_weibo));
		platFacebookKey.setText(context.getResources().getString(
				R.string.plat_item_facebook));
		platMobileValue = ((TextView) view.findViewById(R.id.plat_mobile_item)
				.findViewById(R.id.plat_item_value));
		platQQValue = ((TextView) view.findViewById(R.id.plat_qq_item)
				.findViewById(R.id.plat_item_value));
		platWechatValue = ((TextView) view.findViewById(R.id.plat_wechat_item)
				.findViewById(R.id.plat_item_value));
		platWeboValue = ((TextView) view.findViewById(R.id.plat_weibo_item)
				.findViewById(R.id.plat_item_value));
		platFacebookValue = ((TextView) view
				.findViewById(R.id.plat_facebook_item)
				.findViewById(R.id.plat_item_value));
		platMobileConnBtn = ((Button) view.findViewById(R.id.plat_mobile_item)
				.findViewById(R.id.plat_item_connBtn));
		platQQConnBtn = ((Button) view.findViewById(R.id.plat_qq_item)
				.findViewById(R.id.plat_item_connBtn));
		platWechatConnBtn = ((Button) view.findViewById(R.id.plat_wechat_item)
				.findViewById(R.id.plat_item_connBtn));
		platWeboConnBtn = ((Button) view.findViewById(R.id.plat_weibo_item)
				.findViewById(R.id.plat_item_connBtn));
		platFacebookConnBtn = ((Button) view
				.findViewById(R.id.plat_facebook_item)
				.findViewById(R.id.plat_item_connBtn));
		// LoginPlatform shows a bind's result on BoundPlatformActivity's rows; on this page they are these rows
		BoundPlatformActivity.platQQValue = platQQValue;
		// Only the four social platforms are exported; the mobile row stays local to this page.
		BoundPlatformActivity.platQQConnBtn = platQQConnBtn;
		BoundPlatformActivity.platWechatValue = platWechatValue;
		BoundPlatformActivity.platWechatConnBtn = platWechatConnBtn;
		BoundPlatformActivity.platWeboValue = platWeboValue;
		BoundPlatformActivity.platWeboConnBtn = platWeboConnBtn;
		BoundPlatformActivity.platFacebookValue = platFacebookValue;
		BoundPlatformActivity.platFacebookConnBtn = platFacebookConnBtn;

		// Each platform has two listeners: the button binds, and the whole row unbinds, but only
		// when the button is hidden.
		platMobileConnBtn.setOnClickListener(this);
		platQQConnBtn.setOnClickListener(this);
		platWechatConnBtn.setOnClickListener(this);
		platWeboConnBtn.setOnClickListener(this);
		platFacebookConnBtn.setOnClickListener(this);
		userBirthView.setOnClickListener(this);
		userGenderView.setOnClickListener(this);
		userAddrView.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		platMobileView.setOnClickListener(this);
		platQQView.setOnClickListener(this);
		platWechatView.setOnClickListener(this);
		platWeboView.setOnClickListener(this);
		platFacebookView.setOnClickListener(this);
		text_complete.setOnClickListener(this);
		text_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares the view by identity against the stored fields, so a view re-inflated
		// after init would match no branch.
		if (v == userIcon) {
			if (showdialogflag == 1) {
				showSetIconDialog();
			}
		} else if (v == userGenderView) {
			if (showdialogflag == 1) {
				showSexDialog(userGenderValue);
			}
		} else if (v == userBirthView) {
			if (showdialogflag == 1) {
				showBirth(userBirthValue);
			}
		} else if (v == userNameView) {
			if (showdialogflag == 1) {
				// Passes the current trimmed value and an action tag to the inherited dialog
				// helper; name and address share this helper and differ only by target view and
				// tag.
				updateNameDialogShow(userNameValue.getText().toString().trim(),
						userNameValue, "UPDATE_NAME");
			}
		} else if (v == userAddrView) {
			if (showdialogflag == 1) {
				updateNameDialogShow(userAddrValue.getText().toString().trim(),
						userAddrValue, "UPDATE_ADDR");
			}
		} else if (v == platMobileConnBtn) {
			// Each connect branch sets these static LoginPlatform flags before starting sms or
			// authorize. Being static, they keep these values for any later LoginPlatform use
			// until something resets them.
			LoginPlatform.whetherLogin = false;
			LoginPlatform.platBound = true;
			LoginPlatform.showRegister = true;// 显示注册界面，修改用户名这些
			loginPlatform.sms();
		} else if (v == platQQConnBtn) {
			LoginPlatform.whetherLogin = false;
			LoginPlatform.platBound = true;
			// A new platform object is built with the shared context on each tap and handed to
			// LoginPlatform.authorize.
			loginPlatform.authorize(new QQ(context));
		} else if (v == platWechatConnBtn) {
			LoginPlatform.whetherLogin = false;
			LoginPlatform.platBound = true;
			loginPlatform.authorize(new Wechat(context));
		} else if (v == platWeboConnBtn) {
			LoginPlatform.whetherLogin = false;
			LoginPlatform.platBound = true;
			loginPlatform.authorize(new SinaWeibo(context));
		} else if (v == platFacebookConnBtn) {
			LoginPlatform.whetherLogin = false;
			LoginPlatform.platBound = true;
			loginPlatform.authorize(new Facebook(context));
		} else if (v == platMobileView) {
			// A GONE connect button is how this page marks a platform as bound; rows still showing
			// the button ignore taps.
			if (platMobileConnBtn.getVisibility() == View.GONE) {
				ReleasePlatformDia(platMobileKey.getText().toString().trim());
			}
		} else if (v == platQQView) {
			if (platQQConnBtn.getVisibility() == View.GONE) {
				ReleasePlatformDia(platQQkey.getText().toString().trim());
			}
		} else if (v == platWechatView) {
			if (platWechatConnBtn.getVisibility() == View.GONE) {
				ReleasePlatformDia(platWechatkey.getText().toString().trim());
			}
		} else if (v == platWeboView) {
			if (platWeboConnBtn.getVisibility() == View.GONE) {
				ReleasePlatformDia(platWebokey.getText().toString().trim());
			}
		} else if (v == platFacebookView) {
			if (platFacebookConnBtn.getVisibility() == View.GONE) {
				ReleasePlatformDia(platFacebookKey.getText().toString().trim());
			}
		} else if (v == text_complete) {
			// 写服务器
			updateUserInfoByAsyncHttpClientPost();
			// Both posts are sent at once and do not wait on each other; the icon post returns
			// early when no new icon file is pending.
			updateUserIconByAsyncHttpClientPost();
		} else if (v == text_edit) {
			// 点击进入修改界面 供用户进行信息信息修改
			edit(0);
		}
	}

	/**
	 * type_id sent to the unbind request: mobile 1, WeChat 2, Weibo 3, QQ 4, Facebook 5. This
	 * numbering does not follow the row order on screen.
	 */
	private int MOBILE_TYPE_ID = 1;
	private int WECHAT_TYPE_ID = 2;
	private int WEIBO_TYPE_ID = 3;
	private int QQ_TYPE_ID = 4;
	private int FACEBOOK_TYPE_ID = 5;
	/**
	 * Holds the latest unbind dialog; the unbind reply handler dismisses whatever dialog this
	 * field holds when the reply arrives.
	 */
	private Dialog dialog;

	/** 绑定平台解绑 */
	public void ReleasePlatformDia(final String currPlatName) {
		// Cancel only closes the dialog. Confirm closes it and then picks the platform's type id
		// and account code by matching the passed label.
		dialog = new Dialog(getActivity(), R.style.updateInfo_dialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.unbound_plat_dialog_layout, null);
		dialog.setContentView(view);
		dialog.show();
		LinearLayout line_unBound = (LinearLayout) view
				.findViewById(R.id.line_unBound);
		LinearLayout line_unBound_cancel = (LinearLayout) view
				.findViewById(R.id.line_unBound_cancel);

		line_unBound_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		line_unBound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Mobile sends the number shown in its value view as the account code, and the
				// other platforms send the static UserInfo user ids. Every branch sends the stored
				// "token", or "" when none is stored.
				if (currPlatName.equals(platMobileKey.getText().toString()
						.trim())) {
					unBoundByAsyncHttpClientPost(
							context.getResources().getString(
									R.string.plat_item_mobile), unBoundPreference
									.getString("token", ""), MOBILE_TYPE_ID,
							platMobileValue.getText().toString().trim());
				} else if (currPlatName.equals(platQQkey.getText().toString()
						.trim())) {
					unBoundByAsyncHttpClientPost(
							context.getResources().getString(
									R.string.plat_item_qq), unBoundPreference
									.getString("token", ""), QQ_TYPE_ID,
							UserInfo.QQ_userId);
				} else if (currPlatName.equals(platWechatkey.getText()
						.toString().trim())) {
					unBoundByAsyncHttpClientPost(
							context.getResources().getString(
									R.string.plat_item_wechat),
							unBoundPreference.getString("token", ""),
							WECHAT_TYPE_ID, UserInfo.Wechat_userId);
				} else if (currPlatName.equals(platWebokey.getText().toString()
						.trim())) {
					unBoundByAsyncHttpClientPost(
							context.getResources().getString(
									R.string.plat_item_weibo), unBoundPreference
									.getString("token", ""), WEIBO_TYPE_ID,
							UserInfo.SinaWeibo_userId);
				} else if (currPlatName.equals(platFacebookKey.getText()
						.toString().trim())) {
					unBoundByAsyncHttpClientPost(
							context.getResources().getString(
									R.string.plat_item_facebook),
							unBoundPreference.getString("token", ""),
							FACEBOOK_TYPE_ID, UserInfo.Facebook_userId);
				}
			}
		});

	}

	@SuppressLint("InflateParams")
	public void showDialog(final String title, String msg) {

		// 获得layout
		View v = LayoutInflater.from(context).inflate(
				R.layout.ls_update_dialog, null);
		final EditText editText = (EditText) v
				.findViewById(R.id.et_update_dialog_Info);

		editText.setText(msg);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		// 将layout设置到builder
		builder.setView(v);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (title.equals(userNamekey.getText().toString().trim())) {
					// 判断编辑框是否有内容

					if ((editText.getText().toString().trim().isEmpty())) {
						checkUserNameIsEmpty();
					} else {
						userNameValue.setText(editText.getText().toString()
								.trim());
					}

				} else if (title.equals(userAddrkey.getText().toString().trim())) {
					userAddrValue.setText(editText.getText().toString().trim());
				}
			}
		});

		Dialog mDialog = builder.create();
		mDialog.show();
	}

	public void checkUserNameIsEmpty() {
		// 用户名为空时给出提示
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(getActivity()
				.getResources().getString(R.string.username_null_tips));
		b.setCancelable(false);
		b.setPositiveButton("ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				showDialog(userNamekey.getText().toString().trim(),
						userNameValue.getText().toString().trim());
			}
		});
		b.create().show();
	}

	/**
	 * edit keeps these two visible one at a time: text_edit outside edit mode, text_complete
	 * inside it.
	 */
	TextView text_complete;
	TextView text_edit;

	/**
	 * 编辑个人信息
	 * 
	 * @param i
	 */
	public void edit(int i) {

		if (i == 0) {
			showdialogflag = 1;
			text_edit.setVisibility(View.GONE);
			text_complete.setVisibility(View.VISIBLE);
			userNameValue.setTextColor(getResources().getColor(
					R.color.activity_btn_text_color));
			userGenderValue.setTextColor(getResources().getColor(
					R.color.activity_btn_text_color));
			userBirthValue.setTextColor(getResources().getColor(
					R.color.activity_btn_text_color));
			userAddrValue.setTextColor(getResources().getColor(
					R.color.activity_btn_text_color));
		} else if (i == 1) {
			showdialogflag = 0;
			text_edit.setVisibility(View.VISIBLE);
			text_complete.setVisibility(View.GONE);
			userNameValue.setTextColor(getResources().getColor(
					R.color.activity_text_color));
			userGenderValue.setTextColor(getResources().getColor(
					R.color.activity_text_color));
			userBirthValue.setTextColor(getResources().getColor(
					R.color.activity_text_color));
			userAddrValue.setTextColor(getResources().getColor(
					R.color.activity_text_color));
		}

	}

	public void unBoundByAsyncHttpClientPost(final String curPlat,
			String token, int type_id, String account_code) {
		// 解绑
		editor = unBoundPreference.edit();

		String url = "https://app-server.example/index.php/Api/Unbind/unbind.html";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type_id", type_id);
		params.put("account_code", account_code);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					String data = new String(responseBody);
					String resultData = null;
					String resultToken = null;
					// A reply starting with "[" is read as a two-element array of result and new
					// token. Anything else is treated as the bare result string.
					if (data.startsWith("[")) {

						try {
							// 把json数组形式的字符串转换为json数组
							JSONArray array = new JSONArray(data);
							// 取出json数组第0号元素的值 是个string类型的
							resultData = array.get(0) + "";
							// 取出json数组第1号元素的值 是个string类型的
							resultToken = array.get(1) + "";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The new token is also published through ServerReturnData.result_token,
						// beside the preference copy.
						ServerReturnData.result_token = resultToken;
						editor.putString("data", resultData);
						editor.putString("token", resultToken);
					} else {
						resultData = data;
						editor.putString("data", resultData);
					}
					editor.commit();
					// The result is read back from preferences after commit. Since commit writes
					// synchronously, this sees the value just stored.
					if (unBoundPreference.getString("data", "").equals("1")) {
						if (curPlat.equals(context.getResources().getString(
								R.string.plat_item_mobile))) {

							// For mobile, a success only shows a toast: the row, the database and
							// LoginPlatform are left untouched.
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.unbind_mobil),
									Toast.LENGTH_SHORT).show();

						} else if (curPlat.equals(context.getResources()
								.getString(R.string.plat_item_qq))) {
							// 解绑QQ
							platQQValue.setVisibility(View.GONE);
							// Hiding the value and showing the connect button returns the row to
							// the unbound state that onClick tests. The database record and the
							// LoginPlatform entry are then removed under the fixed platform name.
							platQQValue.setText("");
							platQQConnBtn.setVisibility(View.VISIBLE);
							// 数据库删除这个数据
							userDao.deleteByPlatName(QQ_NAME);
							loginPlatform.removePlatform(QQ_NAME);

						} else if (curPlat.equals(context.getResources()
								.getString(R.string.plat_item_wechat))) {
							// 解绑Wechat
							platWechatValue.setVisibility(View.GONE);
							platWechatValue.setText("");
							platWechatConnBtn.setVisibility(View.VISIBLE);
							// 数据库删除这个数据
							userDao.deleteByPlatName(WECHAT_NAME);
							loginPlatform.removePlatform(WECHAT_NAME);

						} else if (curPlat.equals(context.getResources()
								.getString(R.string.plat_item_weibo))) {
							// 解绑SinaWeibo
							platWeboValue.setVisibility(View.GONE);
							platWeboValue.setText("");
							platWeboConnBtn.setVisibility(View.VISIBLE);
							// 数据库删除这个数据
							userDao.deleteByPlatName(SINAWEBO_NAME);
							loginPlatform.removePlatform(SINAWEBO_NAME);

						} else if (curPlat.equals(context.getResources()
								.getString(R.string.plat_item_facebook))) {
							// 解绑平台Facebook
							platFacebookValue.setVisibility(View.GONE);
							platFacebookValue.setText("");
							platFacebookConnBtn.setVisibility(View.VISIBLE);
							// 数据库删除这个数据
							userDao.deleteByPlatName(FACEBOOK_NAME);
							loginPlatform.removePlatform(FACEBOOK_NAME);

						}
					} else if (unBoundPreference.getString("data", "").equals(
							"-9")) {
						// For "-9", only the unbound_tips toast is shown and no row changes; any
						// other result is silently ignored.
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.unbound_tips),
								Toast.LENGTH_SHORT).show();

					}

				}
				// Runs for every success callback, including non-200 or empty bodies.
				dialog.dismiss();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				// On network failure only a toast appears; preferences and rows keep their
				// previous state.
				Toast.makeText(
						context,
						context.getResources().getString(R.string.request_fail),
						Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * 上传个人信息
	 */
	public void updateUserInfoByAsyncHttpClientPost() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", StateData.token);
		params.put("username", userNameValue.getText().toString().trim());
		if (userGenderValue.getText().toString().trim()
				.equals(getResources().getString(R.string.tpl_boy))) {
			params.put("sex", 1);
		} else if (userGenderValue.getText().toString().trim()
				.equals(getResources().getString(R.string.tpl_girl))) {
			params.put("sex", 0);
		}

		params.put("birth", userBirthValue.getText().toString().trim());
		params.put("address", userAddrValue.getText().toString().trim());

		client.post(Constant.updateUserInfo, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200 && responseBody != null) {
							System.out.println("--修改成功-server服务器返回的值："
									+ new String(responseBody));
							String data = new String(responseBody);
							// Only a body exactly equal to "1" leaves edit mode and shows the
							// success toast; any other reply, or a failure, keeps the page in edit
							// mode.
							if (data.equals("1")) {
								edit(1);
								Toast.makeText(
										getActivity(),
										getActivity().getResources().getString(
												R.string.edit_success),
										Toast.LENGTH_SHORT).show();
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}

				});
	}

	/**
	 * Static because it depends only on StateData. It returns without a request when no icon path
	 * is set or the file is missing or empty.
	 */
	public static void updateUserIconByAsyncHttpClientPost() {
		if (StateData.userIconPath == null) {
			return;
		}

		File userIconfile = new File(StateData.userIconPath);
		if (!userIconfile.exists() || !(userIconfile.length() > 0)) {
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", StateData.token);
		try {
			// If the file cannot be opened, the exception is printed and the request is still
			// sent.
			params.put("photo", userIconfile, "image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post("https://www.app-server.example/index.php/Api/Member/head_img.html", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200 && responseBody != null) {
							System.out.println("--修改图像成功-server服务器返回的值："
									+ new String(responseBody));
							String data = new String(responseBody);
							try {
								// The reply must be a JSON array whose first element is the
								// result. A non-array body throws, is printed, and leaves the path
								// unchanged.
								String result = new JSONArray(data).getString(0);
								System.out.println("result::" + result);
								if (result.equals("1")) {
									// Set to "" rather than null, so a later call passes the null
									// check and relies on the file test to stop.
									StateData.userIconPath = "";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					// Failure is ignored and the path is kept, so the next "complete" tap tries
					// the upload again.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}

				});
	}

}
