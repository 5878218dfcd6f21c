/*
 * Robolectric test of the settings screen. It logs in first so the log-out button shows, then
 * walks the feedback and about-us rows and the agreement link. It checks that the feedback row
 * only shows a toast when offline. It ends with a log out that removes every trace of the session
 * and reloads the personal page.
 */
package com.sybeto.charactercamera.bottommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.UnityActivity;
import com.sybeto.charactercamera.db.UserDao;
import com.sybeto.charactercamera.login.LoginDialogTest;
import com.sybeto.charactercamera.userfeedback.ConversationDetailActivity;
import com.umeng.fb.FeedbackAgent;

import cn.sharesdk.framework.ShareSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubhost.Host;

/** Settings rows (feedback, about us with the agreement) and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		// Clears the static web view this test sets, so later tests in the same JVM do not see it.
		PersonalActivityFragment.webView = null;
	}

	/** CommonUtils.isFastDoubleClick refuses a tap within 500 ms of the last. */
	private static void pause() throws InterruptedException {
		// 510 ms is just past the 500 ms window, so the next tap is not rejected as a double
		// click.
		Thread.sleep(510);
	}

	@Test
	public void rowsAboutUsAndLogOut() throws Exception {
		Host.boot();
		UnityActivity unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
		// Logging in first makes btn_login_out visible, which the log-out steps below rely on.
		LoginDialogTest.logIn(unity, R.id.qqloginImg);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		ListView rows = (ListView) set.findViewById(R.id.setlistview);
		assertEquals(View.VISIBLE, set.findViewById(R.id.btn_login_out).getVisibility());

		pause();
		// Row 0 is feedback; the started intent must carry the id of the feedback agent's default
		// conversation.
		rows.performItemClick(null, 0, 0);
		Intent fb = shadowOf(set).getNextStartedActivity();
		assertEquals(ConversationDetailActivity.class.getName(), fb.getComponent().getClassName());
		assertEquals(new FeedbackAgent(set).getDefaultConversation().getId(), fb.getStringExtra("conversation_id"));

		pause();
		// Row 1 is about us; its page is built from the intent that the row started.
		rows.performItemClick(null, 1, 1);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		assertEquals("V 1.0.0", ((TextView) about.findViewById(R.id.text_versionName)).getText().toString());
		pause();
		about.findViewById(R.id.text_user_deal).performClick();
		assertEquals(UserDealActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		// offline the feedback row only tells so
		Host.setOnline(false);
		pause();
		rows.performItemClick(null, 0, 0);
		assertNull(shadowOf(set).getNextStartedActivity());
		assertEquals(StateData.no_netWork_tips, ShadowToast.getTextOfLatestToast());

		// log out, with the personal tab open
		PersonalActivityFragment.webView = new WebView(set);
		set.findViewById(R.id.btn_login_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok).performClick();
		// After the confirm button: the token file is gone, both token copies are empty, the
		// platform is invalid and the user table has no row for it.
		assertFalse(new File(Constant.token_file_path).exists());
		assertEquals("", StateData.token);
		assertEquals("", App.token());
		assertEquals(set.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
		assertFalse(ShareSDK.getPlatform(set, "QQ").isValid());
		assertFalse(new UserDao(set).checkdataByPlatName("QQ"));
		assertEquals(1, shadowOf(PersonalActivityFragment.webView).getReloadInvocations());
		// The logged-out text replaces the log-out button.
		assertEquals(View.VISIBLE, set.findViewById(R.id.text_login_out).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.btn_login_out).getVisibility());
	}
}
