/*
 * Shows the profile screen for the signed-in user: name, like count, avatar, and counts for works
 * and contests, plus menu rows that lead to other screens. Whether a user is signed in is decided
 * by whether the tokenInfo shared-preferences file exists on disk. onCreateView and onResume use
 * that test to either fetch fresh data with the stored token or show cached data. getUserInfo
 * posts the token, saves the parsed reply in SpTools, renders it through setValue and starts an
 * avatar download on a pool thread, which hands the bitmap back to the main thread through
 * handler. Row clicks go through RelaViewClick, which checks login and connectivity before opening
 * a screen.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeto.charactercamera.BoundPlatformActivity;
import com.sybeto.charactercamera.EditInformationActivity;
import com.sybeto.charactercamera.MyPhotoActivity;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.login.ImageTool;
import com.sybeto.charactercamera.login.InitLoginDialog;
import com.sybeto.charactercamera.login.JsonServerReturnInfo;
import com.sybeto.charactercamera.login.ServerReturnUserInfo;
import com.sybeto.charactercamera.preference.SpTools;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class PersonalMainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set to the most recently created fragment in onCreate so other code can reach it statically;
	 * nothing here clears it.
	 */
	public static PersonalMainFragment instance = null;
	Context context;

	private JsonServerReturnInfo jsoninfo;
	private SpTools sptools;
	private InitLoginDialog loginDialog;
	ImageView personal_userIcon;
	TextView personal_userName;
	TextView personal_zanCount;
	/**
	 * Written by loadImage on a pool thread and read by handler on the main thread after message 0
	 * arrives.
	 */
	private Bitmap userIconBit;
	RelativeLayout rela_userinfo, rela_photo, rela_event, rela_attention,
			rela_fans, rela_bound, rela_set, rela_name, rela_nologin;

	ImageView photo_menu_icon, event_menu_icon, attentioin_menu_icon,
			fans_menu_icon, bound_menu_icon, set_menu_icon;
	TextView photo_menu_tv, event_menu_tv, attention_menu_tv, fans_menu_tv,
			bound_menu_tv, set_menu_tv;
	private ConnectionDetector connectionDetector;
	View personal_view;

	/**
	 * Its existence is the login test read by onCreateView, onResume, HNToken and RelaViewClick.
	 */
	private File tokenFile;
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// Needs getActivity(), which is available by onCreate, and must run before onCreateView
		// reads tokenFile and connectionDetector.
		initDatas();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept when the view is recreated, so the lookups in initViews run
		// only once.
		if (personal_view == null) {
			personal_view = inflater.inflate(R.layout.personal_main_fragment_page,
					null);
			initViews();
		} else {
			// A reused view may still be attached to its previous container, and a View can have
			// only one parent, so it is detached before being returned again.
			ViewGroup parent = (ViewGroup) personal_view.getParent();
			if (parent != null) {
				parent.removeView(personal_view);
			}
		}

		// Fresh data is fetched only when there is both a token file and a connection; otherwise
		// setValue(null) shows cached data from SpTools.
		if (tokenFile.exists() && connectionDetector.isConnectingToInternet()) {
			getUserInfo();
		} else {
			setValue(null);
		}

		return personal_view;
	}

	private void initDatas() {

		context = getActivity();

		preferences = context.getSharedPreferences("tokenInfo",
				Context.MODE_PRIVATE);

		connectionDetector = new ConnectionDetector(context);
		sptools = new SpTools(context);

		jsoninfo = new JsonServerReturnInfo();
		// Points at the file that SharedPreferences writes for the tokenInfo preferences, so
		// File.exists() tells whether a token was ever saved.
		tokenFile = new File(context.getApplicationInfo().dataDir,
				"shared_prefs/tokenInfo.xml");
		loginDialog = new InitLoginDialog(context);
	}

	public void getUserInfo() {

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// A missing token is sent as an empty string rather than left out.
		params.put("token", preferences.getString("token", ""));
		asyncHttpClient.post("https://www.photoapp.example/index.php/Api/Register/get_info.html", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// Any other status, or a null body, leaves the screen unchanged; only
						// onFailure falls back to cached data.
						if ((statusCode == 200)
								&& (responseBody != null)) {

							String userinfo = new String(responseBody);
							// A body of exactly "-3" wipes the stored token; deleting the file
							// after clearing makes tokenFile.exists() false, so HNToken switches
							// to the logged-out row.
							if (userinfo.equals("-3")) {
								preferences.edit().clear().commit();
								tokenFile.delete();

								setValue(null);

								Tos(context.getResources().getString(
										R.string.getusermsg_fail_text));
							} else {
								// The order matters here: the reply is saved first because
								// loadImage reads the avatar URL back from SpTools. Each
								// getUserInfo call below parses the body again.
								sptools.saveServerUserInfo(jsoninfo
										.getUserInfo(userinfo));

								System.out.println("EditorInfo:" + userinfo);
								System.out.println("weixin::"
										+ jsoninfo.getUserInfo(userinfo)
												.toString());
								setValue(jsoninfo.getUserInfo(userinfo));
								// With no image URL, no download starts and the avatar keeps
								// whatever it showed before.
								if(jsoninfo.getUserInfo(userinfo).getImage_url()!=null){
								ThreadPoolUtil.getInstance().execute(
										new loadImage(sptools
												.getReturnUserInfo()
												.getImage_url()));
								}
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network failure, the cached profile from SpTools is shown instead.
						setValue(null);
						Tos(StateData.no_netWork_tips);
					}
				});
	}

	public void setValue(ServerReturnUserInfo info) {
		// An async callback can arrive after the fragment is detached, when getResources() and
		// getString() would throw, so such updates are dropped.
		if (!isAdded()) {
			return;
		}
		// With no fresh info, the avatar is reset and each counter title shows only a fixed-length
		// prefix of its resource string: four characters for photo and event, two for attention
		// and fans.
		if (info == null) {
			HNToken();
			personal_userIcon.setImageResource(R.drawable.portrait);
			photo_menu_tv.setText(getResources()
					.getString(R.string.person_photo_text).substring(0, 4));
			event_menu_tv.setText(getResources()
					.getString(R.string.person_event_text).substring(0, 4));
			attention_menu_tv.setText(getResources()
					.getString(R.string.person_attention_text).substring(0, 2));
			fans_menu_tv
					.setText(getResources().getString(R.string.person_fans_text)
							.substring(0, 2));

			// Name and likes come from the last saved server reply, if there is one; without one
			// they keep their previous text.
			if (sptools.getReturnUserInfo() != null) {
				personal_userName.setText(sptools.getReturnUserInfo().getName());
				personal_zanCount.setText(Html.fromHtml(getString(
						R.string.person_zan_text, sptools.getReturnUserInfo()
								.getLike_count())));
			}
		}

		if (info != null) {
			HNToken();
			// Counts are formatted into the same resources whose prefixes the null branch shows,
			// then rendered as HTML. The avatar is left alone here; loadImage replaces it once the
			// download finishes.
			photo_menu_tv.setText(Html.fromHtml(getString(
					R.string.person_photo_text, info.getWork_count())));
			event_menu_tv.setText(Html.fromHtml(getString(
					R.string.person_event_text, info.getContest_count())));
			personal_zanCount.setText(Html.fromHtml(getString(
					R.string.person_zan_text, info.getLike_count())));
			personal_userName.setText(info.getName());
			attention_menu_tv.setText(getResources()
					.getString(R.string.person_attention_text).substring(0, 2));
			fans_menu_tv
					.setText(getResources().getString(R.string.person_fans_text)
							.substring(0, 2));
		}
	}

	/**
	 * Created with the fragment on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
			// A failed download leaves the bitmap null; a fallback drawable is then set as the
			// background, not as the image.
			if (userIconBit != null) {
				personal_userIcon.setImageBitmap(userIconBit);
			} else {
				personal_userIcon.setBackgroundResource(R.drawable.character_camera);
			}
			break;
			}
		};
	};

	@Override
	public void onClick(View v) {

		// Rows that need login and network go through RelaViewClick. The attention and fans rows
		// do nothing, and settings opens without any check.
		if (v == rela_userinfo) {
			RelaViewClick(rela_userinfo);
		} else if (v == rela_photo) {
			RelaViewClick(rela_photo);
		} else if (v == rela_event) {
			RelaViewClick(rela_event);
		} else if (v == rela_attention) {

		} else if (v == rela_fans) {

		} else if (v == rela_bound) {
			RelaViewClick(rela_bound);
		} else if (v == rela_set) {
			startActivity(new Intent(getActivity(), SetActivity.class));
		}
	}

	private void initViews() {

		// Every menu row holds views with the ids menu_icon and menu_title, so those are looked up
		// inside each row rather than in the whole page.
		rela_name = (RelativeLayout) personal_view.findViewById(R.id.rela_name);
		rela_nologin = (RelativeLayout) personal_view.findViewById(R.id.rela_nologin);
		rela_userinfo = (RelativeLayout) personal_view
				.findViewById(R.id.rela_userinfo);
		rela_photo = (RelativeLayout) personal_view.findViewById(R.id.photo_item);
		rela_event = (RelativeLayout) personal_view.findViewById(R.id.event_item);
		rela_attention = (RelativeLayout) personal_view
				.findViewById(R.id.attention_item);
		rela_fans = (RelativeLayout) personal_view.findViewById(R.id.fans_item);
		rela_bound = (RelativeLayout) personal_view.findViewById(R.id.bound_item);
		rela_set = (RelativeLayout) personal_view.findViewById(R.id.set_item);

		personal_userIcon = (ImageView) personal_view
				.findViewById(R.id.personal_user_icon);
		personal_userIcon.setImageResource(R.drawable.portrait);
		photo_menu_icon = (ImageView) rela_photo
				.findViewById(R.id.menu_icon);
		event_menu_icon = (ImageView) rela_event
				.findViewById(R.id.menu_icon);
		attentioin_menu_icon = (ImageView) rela_attention
				.findViewById(R.id.menu_icon);
		fans_menu_icon = (ImageView) rela_fans
				.findViewById(R.id.menu_icon);
		bound_menu_icon = (ImageView) rela_bound
				.findViewById(R.id.menu_icon);
		set_menu_icon = (ImageView) rela_set
				.findViewById(R.id.menu_icon);

		personal_userName = (TextView) personal_view
				.findViewById(R.id.personal_userName);
		personal_zanCount = (TextView) personal_view
				.findViewById(R.id.personal_zanCount);
		photo_menu_tv = (TextView) rela_photo
				.findViewById(R.id.menu_title);
		event_menu_tv = (TextView) rela_event
				.findViewById(R.id.menu_title);
		attention_menu_tv = (TextView) rela_attention
				.findViewById(R.id.menu_title);
		fans_menu_tv = (TextView) rela_fans
				.findViewById(R.id.menu_title);
		bound_menu_tv = (TextView) rela_bound
				.findViewById(R.id.menu_title);
		set_menu_tv = (TextView) rela_set
				.findViewById(R.id.menu_title);
		// The bound and settings titles are set only here, because setValue never changes them.
		bound_menu_tv.setText(getResources()
				.getString(R.string.person_bound_text));
		set_menu_tv.setText(getResources().getString(R.string.person_set_text));

		photo_menu_icon.setImageResource(R.drawable.person_photo);
		event_menu_icon.setImageResource(R.drawable.person_event);
		attentioin_menu_icon.setImageResource(R.drawable.person_attention);
		fans_menu_icon.setImageResource(R.drawable.person_fans);
		bound_menu_icon.setImageResource(R.drawable.person_bound);
		set_menu_icon.setImageResource(R.drawable.person_set);

		// Shows the logged-in or logged-out header before any data arrives.
		HNToken();

		rela_userinfo.setOnClickListener(this);
		rela_photo.setOnClickListener(this);
		rela_event.setOnClickListener(this);
		rela_attention.setOnClickListener(this);
		rela_fans.setOnClickListener(this);
		rela_bound.setOnClickListener(this);
		rela_set.setOnClickListener(this);

	}

	/**
	 * Downloads the avatar off the main thread, then signals handler with message 0; the bitmap is
	 * passed through the shared userIconBit field.
	 */
	class loadImage implements Runnable {

		private String imagePath;

		public loadImage(String s) {
			imagePath = s;
		}

		@Override
		public void run() {
			userIconBit = ImageTool.downloadImage(imagePath);
			handler.sendEmptyMessage(0);

		}

	}

	@Override
	public void onPause() {

		super.onPause();

		System.out.println("PersonalMainFragment:onPause()...");
	}

	@Override
	public void onResume() {

		super.onResume();
		// When the static flag is true, the profile is refreshed once and the flag is reset, so
		// later resumes skip the refresh. Unlike onCreateView, this path does not check
		// connectivity.
		if (StateData.edit_complte) {
			if (tokenFile.exists()) {
				getUserInfo();
			} else {
				setValue(null);
			}
			StateData.edit_complte = false;
		}

		System.out.println("PersonalMainFragment:onResume()...");
	}

	public void HNToken() {
		// Shows the name row when a token file exists, and the no-login row otherwise.
		if (tokenFile.exists()) {
			rela_name.setVisibility(View.VISIBLE);
			rela_nologin.setVisibility(View.GONE);
		} else {
			rela_name.setVisibility(View.GONE);
			rela_nologin.setVisibility(View.VISIBLE);
		}
	}

	public void RelaViewClick(View relaView) {
		// Without a token, only the user-info row opens the login dialog, and only when online;
		// every other case shows the not-logged-in toast.
		if (!tokenFile.exists()) {
			if (relaView == rela_userinfo && connectionDetector.isConnectingToInternet()) {
				loginDialog.show();
			} else {
				Tos(getString(R.string.person_nologin_tip));
			}
		} else {
			// With a token, every row needs a connection.
			if(!connectionDetector.isConnectingToInternet()){
				Tos(StateData.no_netWork_tips);
				return;
			}
			if (relaView == rela_userinfo) {
				startActivity(new Intent(getActivity(),
						EditInformationActivity.class));
			} else if (relaView == rela_photo) {
				Intent i = new Intent(getActivity(), MyPhotoActivity.class);
				// Appends the stored token as a query parameter to the work URL from the saved
				// profile, so a saved reply must exist in SpTools. The title is the first four
				// characters of the same resource that setValue formats with a count.
				i.putExtra(
						"MyPhotoUrl",
						sptools.getReturnUserInfo().getWork_url() + "?token="
								+ preferences.getString("token", ""));
				i.putExtra("title",
						getResources().getString(R.string.person_photo_text)
								.subSequence(0, 4));
				startActivity(i);
			} else if (relaView == rela_event) {
				Intent i = new Intent(getActivity(), MyPhotoActivity.class);
				// Same as the photo row, but with the contest URL and the event title prefix.
				i.putExtra(
						"MyPhotoUrl",
						sptools.getReturnUserInfo().getContest_url()
								+ "?token="
								+ preferences.getString("token", ""));
				i.putExtra("title",
						getResources().getString(R.string.person_event_text)
								.subSequence(0, 4));
				startActivity(i);
			} else if (relaView == rela_bound) {
				startActivity(new Intent(getActivity(),
						BoundPlatformActivity.class));
			}

		}
	}

	public void Tos(String toast) {
		// Uses the Activity captured in initDatas as the toast context.
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
