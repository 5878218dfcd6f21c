/*
 * Robolectric tests of the login dialog shown over the camera activity. logIn opens the dialog,
 * clicks a platform button and waits for a new token in "tokenInfo". Other test classes reuse it.
 * The tests check that each platform signs in and registers the device token on the server, that a
 * repeat login of a known account reports "2", the phone and agreement paths, and that an offline
 * tap leaves the dialog open and signs nothing in.
 */
package com.sybeto.charactercamera.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.UnityActivity;
import com.sybeto.charactercamera.bottommenu.MessageFragment;
import com.sybeto.charactercamera.bottommenu.PersonalActivityFragment;
import com.sybeto.charactercamera.bottommenu.PersonalMainFragment;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.bottommenu.UserDealActivity;
import com.sybeto.charactercamera.update.HttpTools;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubhost.Host;

/** The login dialog over the camera, each way in, and its offline refusal. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	/**
	 * A new camera activity per test, created after Host.boot in setUp.
	 */
	private UnityActivity unity;

	@Before
	public void setUp() {
		Host.boot();
		unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
	}

	/** Logs in through the app's login dialog with the given button; returns the token. */
	public static String logIn(Activity activity, int button) {
		final SharedPreferences prefs = activity.getSharedPreferences("tokenInfo", 0);
		// The token before the click; the wait below passes only once the stored token differs
		// from it.
		final String old = prefs.getString("token", "");
		// pages left open by earlier tests in this JVM are not on screen now
		PersonalMainFragment.instance = null;
		MessageFragment.msg_webview = null;
		PersonalActivityFragment.webView = null;
		new InitLoginDialog(activity).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// The dialog must close as soon as a platform is tapped, before the token arrives.
		assertFalse(dialog.isShowing());
		assertTrue(Host.idleUntil(() -> !prefs.getString("token", old).equals(old), 10000));
		return prefs.getString("token", "");
	}

	/** The user's data as the server gives it to get_info. */
	public static ServerReturnUserInfo serverUser(String token) {
		// Asks the server directly for the user behind a token and parses the reply with the app's
		// own parser.
		return new JsonServerReturnInfo().getUserInfo(HttpTools.doGet(Constant.getInfofromserver + "?token=" + token));
	}

	@Test
	public void eachPlatformLogsInWithTheDeviceToken() throws Exception {
		SharedPreferences prefs = unity.getSharedPreferences("tokenInfo", 0);
		String device = unity.getSharedPreferences(Constant.device_preference, 0).getString("deviceToken", "");
		// An empty device token would make the server comparison below meaningless.
		assertFalse(device.isEmpty());
		int[] buttons = { R.id.qqloginImg, R.id.wechatloginImg, R.id.webologinImg, R.id.facebookloginImg };
		String[] names = { "小青", "阿伟", "微博小白", "Lena Park" };
		for (int i = 0; i < buttons.length; i++) {
			final String token = logIn(unity, buttons[i]);
			// "data" is "1" after each first login on the four platforms.
			assertEquals("1", prefs.getString("data", ""));
			assertEquals(token, StateData.token);
			assertEquals(names[i], serverUser(token).getName());
			assertTrue(Host.idleUntil(() -> device.equals(serverDeviceToken(token)), 10000));
		}
		assertTrue(new File(Constant.token_file_path).exists());
		assertEquals("[]", Host.cleartext());

		// after a log out (platforms removed) a known account logs in again: "2"
		new LoginPlatform(unity).removeAllPlatform();
		logIn(unity, R.id.qqloginImg);
		assertEquals("2", prefs.getString("data", ""));
		assertTrue(Host.idleUntil(() -> unity.getString(R.string.login_success).equals(
				ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void phoneAndAgreementAndOffline() {
		new InitLoginDialog(unity).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.PhoneloginBtn).performClick();
		AlertDialog register = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(register).getView()).setText("13800138000");
		register.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		assertTrue(sms.get(sms.size() - 1).msg.endsWith("+86 13800138000"));

		new InitLoginDialog(unity).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.logindialog_userdeal).performClick();
		Intent deal = shadowOf(unity).getNextStartedActivity();
		assertEquals(UserDealActivity.class.getName(), deal.getComponent().getClassName());
		UserDealActivity page = Robolectric.buildActivity(UserDealActivity.class, deal).setup().get();
		WebView web = (WebView) page.findViewById(R.id.user_deal_webview);
		assertEquals(Constant.user_articles, shadowOf(web).getLastLoadedUrl());

		// offline: a toast, the dialog stays for another try, nothing is signed in
		Host.setOnline(false);
		// A new dialog is needed for the offline tap, which must leave it showing.
		new InitLoginDialog(unity).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.wechatloginImg).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(StateData.no_netWork_tips, ShadowToast.getTextOfLatestToast());
		assertFalse(ShareSDK.getPlatform(unity, "Wechat").isValid());
	}

	static String serverDeviceToken(String token) {
		try {
			// Host.server() is used as a Class, and "tokens" is read as its static field; the
			// lookup runs under a lock on that same object.
			Map<?, ?> tokens = (Map<?, ?>) field(Host.server(), null, "tokens");
			synchronized (Host.server()) {
				Object user = tokens.get(token);
				return (String) field(user.getClass(), user, "deviceToken");
			}
		} catch (Exception e) {
			// A token missing from the map gives a null user, which ends here as
			// IllegalStateException, just like any reflection failure.
			throw new IllegalStateException(e);
		}
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared in that exact class, and a null object reads
		// a static field.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
