/*
 * Robolectric tests of the series, message and personal tabs of the main page. Series tabs are
 * read through their fragments' list views, and ids joins the series ids between the first and
 * last adapter items. The tests cover cached lists offline, rebuilding the pager after detach and
 * attach, and opening the camera from a series. They also cover the message web view's token URL,
 * refresh and offline states, and the personal page's user data and menu targets. Each logged-out
 * case has to end in the login dialog or a toast.
 */
package com.sybeto.charactercamera.bottommenu;

import static com.sybeto.charactercamera.bottommenu.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybeto.charactercamera.BoundPlatformActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.EditInformationActivity;
import com.sybeto.charactercamera.MyPhotoActivity;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.login.LoginDialog;
import com.sybeto.charactercamera.preference.SpTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubhost.Host;

/** The series, message and personal tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Opens the series tab and waits a fixed 300 (the condition never holds), then returns the
	 * fragments of ActivitySeriesFragment; the result of the wait is ignored.
	 */
	static List<Fragment> seriesTabs(MainPageActivity main) {
		click(main, R.id.top_home_line_series);
		Host.idleUntil(() -> false, 300);
		return ((ActivitySeriesFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.activity_main_fragment)).fragments;
	}

	static ListView list(Fragment tab) {
		return (ListView) ((AbsListViewBaseFragment) tab).listView;
	}

	/** the series ids a tab lists, once loaded */
	static String ids(Fragment tab) {
		ListView list = list(tab);
		// More than 2 items are needed because the first and last items are not series.
		assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000));
		ListAdapter a = list.getAdapter();
		String s = "";
		// Reads items 1 to count - 2; with a count of 5, items 1 to 3 give "11 13 15".
		for (int i = 1; i < a.getCount() - 1; i++) {
			s += ((SeriesInfo) a.getItem(i)).getSerie_id() + " ";
		}
		return s.trim();
	}

	@Test
	public void seriesTapOpensCamera() {
		start(true);
		MainPageActivity main = main();
		List<Fragment> tabs = seriesTabs(main);
		// The three tabs list the same series in three different orders.
		assertEquals("11 13 15", ids(tabs.get(0)));
		assertEquals("12 15 11 16 13 14", ids(tabs.get(1)));
		assertEquals("14 13 16 11 12 15", ids(tabs.get(2)));

		assertEquals("[]", Host.cleartext());
		// the view made again (as when back from the back stack) shows the same three pages
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment series = fm.findFragmentById(R.id.activity_main_fragment);
		// Detaching and attaching the series fragment rebuilds its view; idleUntil with a limit of
		// 0 lets each commit run before the next step.
		fm.beginTransaction().detach(series).commit();
		Host.idleUntil(() -> false, 0);
		fm.beginTransaction().attach(series).commit();
		Host.idleUntil(() -> false, 0);
		ViewPager pager = main.findViewById(R.id.activity_series_viewPager);
		// The rebuilt pager must still have three pages, and each tab's view must hang directly
		// under that new pager.
		assertEquals(3, pager.getAdapter().getCount());
		for (Fragment tab : tabs) {
			assertSame(pager, tab.getView().getParent());
		}

		// In tab 1 (order "12 15 11 16 13 14"), position 2 is the second series, id 15, which
		// becomes StateData.sid before the camera opens.
		list(tabs.get(1)).performItemClick(null, 2, 2);
		assertEquals("15", StateData.sid);
		assertEquals("LslLight.openCamera(1)", lastLog("Unity"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void seriesFromCacheOfflineAskLogin() {
		start(false);
		MainPageActivity main = main();
		// Loading tab 2 online first leaves a cache that the offline page below reads.
		ids(seriesTabs(main).get(2));
		main.finish();
		Host.setOnline(false);
		List<Fragment> tabs = seriesTabs(main());
		assertEquals("11 13 15", ids(tabs.get(0)));
		assertEquals("14 13 16 11 12 15", ids(tabs.get(2)));
		// Logged out, tapping a series opens the login dialog and makes no Unity call.
		list(tabs.get(0)).performItemClick(null, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertEquals("", lastLog("Unity"));
	}

	@Test
	public void messagesLoadWithToken() {
		start(true);
		MainPageActivity main = main();
		click(main, R.id.rela_message);
		// The message web view loads msg_url with the token appended.
		assertEquals(Constant.msg_url + token(), shadowOf(MessageFragment.msg_webview).getLastLoadedUrl());
		assertFalse(shown(MessageFragment.message_bg_fl));
		// pulling the page down reloads it, and takes down the overlay of a load still running
		WebViewClient client = shadowOf(MessageFragment.msg_webview).getWebViewClient();
		// Calling onPageStarted by hand shows the progress view, which the pull must not leave in
		// place once onPageFinished runs.
		client.onPageStarted(MessageFragment.msg_webview, Constant.msg_url + token(), null);
		assertTrue(shown(main.findViewById(R.id.msg_progress)));
		PullToRefreshWebView ptr = main.findViewById(R.id.message_webview);
		pull(ptr);
		assertTrue(ptr.isRefreshing());
		assertTrue(Host.idleUntil(() -> !ptr.isRefreshing(), 30000));
		assertEquals(Constant.msg_url + token(), shadowOf(MessageFragment.msg_webview).getLastLoadedUrl());
		client.onPageFinished(MessageFragment.msg_webview, Constant.msg_url + token());
		assertFalse(shown(main.findViewById(R.id.msg_progress)));
	}

	@Test
	public void messagesOfflineRefreshThenLogin() {
		start(false);
		Host.setOnline(false);
		MainPageActivity main = main();
		click(main, R.id.rela_message);
		// Offline, only the refresh button shows; once back online, the refresh hides it and shows
		// the logged-out hint.
		assertTrue(shown(main.findViewById(R.id.msg_btn_refresh)));
		assertFalse(shown(main.findViewById(R.id.message_btn_login)));
		Host.setOnline(true);
		click(main, R.id.msg_btn_refresh);
		assertFalse(shown(main.findViewById(R.id.msg_btn_refresh)));
		assertTrue(shown(main.findViewById(R.id.message_text_tishi)));
		click(main, R.id.message_btn_login);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		// Logged out, the message page never loads a URL.
		assertNull(shadowOf(MessageFragment.msg_webview).getLastLoadedUrl());
	}

	/**
	 * Clicks an item and returns the started class name; when the intent has MyPhotoUrl, the URL
	 * and title are appended with spaces.
	 */
	static String next(MainPageActivity main, int item) {
		click(main, item);
		Intent i = started(main);
		return i.getComponent().getClassName() + (i.hasExtra("MyPhotoUrl")
				? " " + i.getStringExtra("MyPhotoUrl") + " " + i.getStringExtra("title") : "");
	}

	@Test
	public void personalShowsUserAndMenu() {
		start(true);
		MainPageActivity main = main();
		click(main, R.id.rela_personal);
		TextView name = main.findViewById(R.id.personal_userName);
		// The name arrives from the server, so the test waits for it before checking the rest.
		assertTrue(Host.idleUntil(() -> "小青".equals(name.getText().toString()), 10000));
		assertEquals("[]", Host.cleartext());
		assertTrue(shown(main.findViewById(R.id.rela_name)));
		assertEquals("获赞 0", ((TextView) main.findViewById(R.id.personal_zanCount)).getText().toString());
		TextView photos = main.findViewById(R.id.photo_item).findViewById(R.id.menu_title);
		assertEquals("我的作品 0", photos.getText().toString());

		String user = "http://www.app-server.example/index.php/First/Member/";
		assertEquals(EditInformationActivity.class.getName(), next(main, R.id.rela_userinfo));
		// Works and events both open MyPhotoActivity, with uid 1 and the token in the URL and
		// different titles.
		assertEquals(MyPhotoActivity.class.getName() + " " + user + "works/uid/1.html?token=" + token() + " 我的作品",
				next(main, R.id.photo_item));
		assertEquals(MyPhotoActivity.class.getName() + " " + user + "contests/uid/1.html?token=" + token() + " 我的活动",
				next(main, R.id.event_item));
		assertEquals(BoundPlatformActivity.class.getName(), next(main, R.id.bound_item));
		assertEquals(SetActivity.class.getName(), next(main, R.id.set_item));
	}

	@Test
	public void personalReplyAfterTheMainPageClosed() {
		start(true);
		unity.openEventPage();
		ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class, started(unity)).setup();
		SpTools user = new SpTools(unity);
		// Emptying the "user" preferences means the only way getReturnUserInfo can become non-null
		// below is the reply to this click.
		unity.getSharedPreferences("user", 0).edit().clear().commit();
		page.get().findViewById(R.id.rela_personal).performClick();
		// Running pending transactions creates the personal fragment before the page is destroyed.
		page.get().getSupportFragmentManager().executePendingTransactions();
		page.pause().stop().destroy();
		// the user info still arrives, and the closed page is left alone
		assertTrue(Host.idleUntil(() -> user.getReturnUserInfo() != null, 10000));
		assertEquals("小青", user.getReturnUserInfo().getName());
	}

	@Test
	public void personalLoggedOutAsksLogin() {
		start(false);
		MainPageActivity main = main();
		click(main, R.id.rela_personal);
		// Logged out, the no-login block replaces the name block, the photo item only shows a
		// toast, and the user info item opens the login dialog.
		assertTrue(shown(main.findViewById(R.id.rela_nologin)));
		assertFalse(shown(main.findViewById(R.id.rela_name)));
		click(main, R.id.photo_item);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(started(main));
		click(main, R.id.rela_userinfo);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
	}
}
