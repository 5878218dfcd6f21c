/*
 * Checks, with Robolectric and the stub host, that a user logged in through QQ sees the platforms
 * bound to the account, and that the user can bind and unbind them. The same checks cover the
 * login-success page, where the name and address are also edited. Each test starts from a fresh
 * host and a QQ login made in setUp. Results are read from the static views of the pages, from
 * toasts, and from the server's copy of the user fetched with the saved token.
 */
package com.sybeto.charactercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sybeto.charactercamera.login.LoginDialogTest;
import com.sybeto.charactercamera.login.LoginSuccessFragment;
import com.sybeto.charactercamera.update.HttpTools;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;

/** Bound platforms and the login-success page: show, bind, unbind, edit. */
@RunWith(RobolectricTestRunner.class)
public class PlatformsTest {

	/**
	 * Token returned by the QQ login in setUp. The tests use it to read the user record the server
	 * holds.
	 */
	private String token;

	/**
	 * Runs before each test: it resets the stub host, starts the launcher activity, and logs in by
	 * tapping the QQ icon of the login dialog.
	 */
	@Before
	public void setUp() {
		Host.boot();
		UnityActivity unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
		token = LoginDialogTest.logIn(unity, R.id.qqloginImg);
	}

	/**
	 * Idles the host until the latest toast shows the given string resource, with 10000 as the
	 * limit. Returns whether that toast appeared.
	 */
	private static boolean toasted(Activity a, int text) {
		return Host.idleUntil(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void boundPlatformsShowBindAndUnbind() {
		// another user (on another phone) owns the Weibo account
		assertTrue(HttpTools.doGet(Constant.loginSuccess_uploadUrl + "?type_id=3&account_code=wb-5566021")
				.startsWith("[\"1\""));
		BoundPlatformActivity bound = Robolectric.buildActivity(BoundPlatformActivity.class).setup().get();
		// The page fills its rows from the server after it starts. A hidden QQ connect button
		// shows that the QQ row has loaded as bound.
		assertTrue(Host.idleUntil(() -> BoundPlatformActivity.platQQConnBtn.getVisibility() == View.GONE, 10000));
		assertEquals("小青", BoundPlatformActivity.platQQValue.getText().toString());
		assertEquals(View.VISIBLE, BoundPlatformActivity.platWechatConnBtn.getVisibility());

		BoundPlatformActivity.platWeboConnBtn.performClick();
		// Binding the account that another user holds only brings the bind_tips toast. The local
		// Weibo authorization stays invalid and the connect button stays visible.
		assertTrue(toasted(bound, R.string.bind_tips));
		assertFalse(ShareSDK.getPlatform(bound, "SinaWeibo").isValid());
		assertEquals(View.VISIBLE, BoundPlatformActivity.platWeboConnBtn.getVisibility());

		BoundPlatformActivity.platWechatConnBtn.performClick();
		assertTrue(Host.idleUntil(() -> BoundPlatformActivity.platWechatConnBtn.getVisibility() == View.GONE, 10000));
		assertEquals("阿伟", BoundPlatformActivity.platWechatValue.getText().toString());
		// The bind is checked twice: on the page's row and on the server's record of the user.
		assertEquals("阿伟", LoginDialogTest.serverUser(token).getWechat_name());

		unbind(bound, R.id.plat_wechat_item);
		assertTrue(Host.idleUntil(() -> BoundPlatformActivity.platWechatConnBtn.getVisibility() == View.VISIBLE, 10000));
		// After an unbind the server stores an empty Wechat name. The local Wechat authorization
		// is also cleared.
		assertEquals("", LoginDialogTest.serverUser(token).getWechat_name());
		assertFalse(ShareSDK.getPlatform(bound, "Wechat").isValid());

		// QQ is now the last way to log in: the server keeps it
		unbind(bound, R.id.plat_qq_item);
		assertTrue(toasted(bound, R.string.unbound_tips));
		assertEquals(View.GONE, BoundPlatformActivity.platQQConnBtn.getVisibility());
		assertEquals("小青", LoginDialogTest.serverUser(token).getQQ_name());
		// At the end of the flow the stub host's cleartext report must be an empty list.
		assertEquals("[]", Host.cleartext());
	}

	/**
	 * Taps a platform row to open its dialog, then confirms the unbind on the newest dialog. The
	 * order matters because the dialog exists only after the tap.
	 */
	private static void unbind(Activity a, int row) {
		a.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.line_unBound).performClick();
	}

	/**
	 * On the login-success page the rows open editors only in edit mode. The complete button saves
	 * the changes to the server, and a Wechat bind there updates the same user record.
	 */
	@Test
	public void loginSuccessPageEditsAndBinds() {
		LoginSuccessActivity page = Robolectric.buildActivity(LoginSuccessActivity.class).setup().get();
		View edit = page.findViewById(R.id.person_setting_edit);
		View complete = page.findViewById(R.id.person_setting_complete);
		// out of edit mode the rows open no editor
		Dialog before = ShadowDialog.getLatestDialog();
		page.findViewById(R.id.userName_item).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());

		edit.performClick();
		assertEquals(View.VISIBLE, complete.getVisibility());
		type(page, R.id.userName_item, "新名");
		type(page, R.id.userAddr_item, "上海");
		assertEquals("新名", LoginSuccessFragment.userNameValue.getText().toString());
		// Completing the edit leaves edit mode, which shows the edit button again. The server must
		// then hold both typed values.
		complete.performClick();
		assertTrue(Host.idleUntil(() -> edit.getVisibility() == View.VISIBLE, 10000));
		assertEquals("新名 上海", LoginDialogTest.serverUser(token).getName() + " "
				+ LoginDialogTest.serverUser(token).getAddress());

		LoginSuccessFragment.platWechatConnBtn.performClick();
		assertTrue(Host.idleUntil(() -> LoginSuccessFragment.platWechatConnBtn.getVisibility() == View.GONE, 10000));
		assertEquals("阿伟", LoginSuccessFragment.platWechatValue.getText().toString());
		assertEquals("阿伟", LoginDialogTest.serverUser(token).getWechat_name());
	}

	@Test
	public void unbindReplyAfterLeavingThePage() {
		// The controller is kept so that the activity can be destroyed while its unbind request is
		// still waiting for a reply.
		ActivityController<LoginSuccessActivity> c = Robolectric.buildActivity(LoginSuccessActivity.class).setup();
		// 平台授权已清除: 在本页重新绑定QQ
		ShareSDK.getPlatform(c.get(), "QQ").removeAccount();
		LoginSuccessFragment.platQQConnBtn.performClick();
		assertTrue(Host.idleUntil(() -> LoginSuccessFragment.platQQConnBtn.getVisibility() == View.GONE, 10000));
		// QQ是唯一的登录方式, 服务器答 -9 时已离开本页
		unbind(c.get(), R.id.plat_qq_item);
		// The page is paused, stopped and destroyed before the server replies. The toast must
		// still be shown after the page is gone.
		c.pause().stop().destroy();
		assertTrue(toasted(c.get(), R.string.unbound_tips));
	}

	/**
	 * Taps a row, writes the text into the editor dialog it opens, and confirms with update_ok.
	 * Without the confirm nothing is stored.
	 */
	private static void type(Activity a, int row, String text) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.custom_edit_text)).setText(text);
		d.findViewById(R.id.update_ok).performClick();
	}
}
