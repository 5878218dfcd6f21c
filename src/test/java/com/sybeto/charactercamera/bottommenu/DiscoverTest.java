/*
 * Tests the discover tab and the share panel that the main page shows after a scene upload. Both
 * tests start the launcher logged out and open the main page through openEventPage. The first test
 * checks the tab's three web pages: their URLs, how they handle off-site links, the offline notice
 * and refresh, the script bridge, title taps, and rebuilding the view. The second test records the
 * upload results the way the scene does. It then checks the queued shares, the share panel's
 * buttons and analytics, and the reset of the "page" preferences when the panel is closed.
 */
package com.sybeto.charactercamera.bottommenu;

import static com.sybeto.charactercamera.bottommenu.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeto.charactercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import stubhost.Host;

/** The discover tab and the share panel after an upload. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@Test
	public void webTabsLoadAndRefreshOffline() {
		start(false);
		Host.setOnline(false);
		MainPageActivity main = main();
		click(main, R.id.rela_discover);
		// An idle condition that is always false just runs the host for the given 300 ms, which
		// lets the tab build its pages.
		Host.idleUntil(() -> false, 300);
		DiscoverMainFragment dis = (DiscoverMainFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.activity_main_fragment);
		// The tab's fragment list holds the selected, hot and newest pages at indexes 0, 1 and 2.
		DiscoverSelectedFragment sel = (DiscoverSelectedFragment) dis.fragments.get(0);
		DiscoverHotFragment hot = (DiscoverHotFragment) dis.fragments.get(1);
		DiscoverNewestFragment newest = (DiscoverNewestFragment) dis.fragments.get(2);
		assertTrue(shadowOf(sel.selected_webview).getLastLoadedUrl().endsWith("/order/selection.html?no_head=1&native=1"));
		assertTrue(shadowOf(hot.hot_webview).getLastLoadedUrl().endsWith("/order/like.html?no_head=1&native=1"));
		assertTrue(shadowOf(newest.newest_webview).getLastLoadedUrl().endsWith("/order/lastst.html?no_head=1&native=1"));
		for (WebView web : Arrays.asList(sel.selected_webview, hot.hot_webview, newest.newest_webview)) {
			String page = shadowOf(web).getLastLoadedUrl();
			assertTrue(page, page.startsWith("https://"));
			// a link to another site opens in the browser, away from the page's bridge
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.baidu.com/"));
			assertEquals("https://www.baidu.com/", started(main).getDataString());
			assertEquals(page, shadowOf(web).getLastLoadedUrl());
		}

		assertTrue(shown(sel.dis_sel_nonetwork));
		Host.setOnline(true);
		// The host is back online, so the refresh button hides the offline notice and reloads the
		// selected page exactly once.
		sel.refBtn.performClick();
		assertFalse(shown(sel.dis_sel_nonetwork));
		assertEquals(1, shadowOf(sel.selected_webview).getReloadInvocations());
		OnclickPhotoJavaScriptInterface wst = (OnclickPhotoJavaScriptInterface) bridge(hot.hot_webview);
		// A share request from the hot page's script with an empty image opens the share popup.
		wst.share_photo("http://www.app-server.example/w/2.html", "desc", "title", "");
		assertTrue(popup().isShowing());

		// a tap on a title turns to its page
		ViewPager pager = main.findViewById(R.id.dis_viewPager);
		((ViewGroup) main.findViewById(R.id.dis_indicator)).getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("最新", ((TextView) ((ViewGroup) main.findViewById(R.id.dis_indicator)).getChildAt(2)).getText());

		// the view made again (as when back from the back stack) shows the same three pages
		FragmentManager fm = main.getSupportFragmentManager();
		// Detach and attach make the fragment build its view again. The zero-length idle after
		// each commit runs the pending fragment work.
		fm.beginTransaction().detach(dis).commit();
		Host.idleUntil(() -> false, 0);
		fm.beginTransaction().attach(dis).commit();
		Host.idleUntil(() -> false, 0);
		pager = main.findViewById(R.id.dis_viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		for (Fragment page : Arrays.asList(sel, hot, newest)) {
			// The same three page fragments must be hosted by the newly built pager.
			assertSame(pager, page.getView().getParent());
		}
	}

	@Test
	public void sharePanelAfterUpload() {
		start(false);
		// The shared image is a file under the directory set in the server.data system property.
		String image = System.getProperty("server.data") + "/files/Uploads/contest/1_cn.png";
		String qr = "http://www.app-server.example/Uploads/photo/2.jpg";
		String work = "http://www.app-server.example/index.php/First/Work/detail/work_id/2.html";
		String event = "http://www.app-server.example/index.php/First/Index/contest_detail/contest_id/1.html";
		// what the scene records after its upload
		unity.recordSharedImagePath(image);
		unity.UploadComplete(qr, work, event);
		unity.recordPageId();
		// the platforms the scene chose are shared to as the page opens
		unity.addPlat("Wechat");
		unity.addPlat("Weibo");
		MainPageActivity main = main();
		// The platforms queued by addPlat are shared while the page opens. The wait ends when the
		// list is empty, with a limit of 5000.
		assertTrue(Host.idleUntil(() -> StateData.platLinkedList.isEmpty(), 5000));
		// the shares ran on the main looper; no looper thread of the page is left running
		assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(f -> f.getClassName().endsWith("DiscoverMainFragment$CustomerShare")));
		// Wechat gets only the QR image URL. Weibo gets the QR image and the work page as its
		// link. The order of the log lines follows the order of the adds.
		assertEquals(Arrays.asList("Wechat share {imagePath=, imageUrl=" + qr + ", url=}",
				"SinaWeibo share {imagePath=, imageUrl=" + qr + ", url=" + work + "}"),
				ShadowLog.getLogsForTag("ShareSDK").stream().map(l -> l.msg).collect(Collectors.toList()));
		assertEquals("发现", ((TextView) main.findViewById(R.id.top_titel)).getText().toString());
		assertTrue(shown(main.findViewById(R.id.dis_include_view)));
		assertNotNull(((ImageView) main.findViewById(R.id.dis_top_shareImage)).getDrawable());
		// After an upload the tab opens on the page at index 2. The upload-complete activity is
		// started with the event URL.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.dis_viewPager)).getCurrentItem());
		Intent i = started(main);
		assertEquals(UploadCompleteActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(event, i.getStringExtra("eventurl"));

		click(main, R.id.dis_top_share_weibo);
		assertEquals("SinaWeibo share {imagePath=, imageUrl=" + qr + ", url=" + work + "}", lastLog("ShareSDK"));
		assertEquals("event ShareType {ShareType=shareByWeibo}", lastLog("MobclickAgent"));
		click(main, R.id.dis_top_share_qq);
		// A QQ share uses the local image path and no URLs, unlike the Weibo share above.
		assertEquals("QQ share {imagePath=" + image + ", imageUrl=, url=}", lastLog("ShareSDK"));

		click(main, R.id.dis_top_cancelImage);
		// One second of main-looper time is run before the panel is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shown(main.findViewById(R.id.dis_include_view)));
		SharedPreferences page = main.getSharedPreferences("page", 0);
		// Closing the panel resets showShare and pageid to "0" and sets eventurl to an empty
		// string. The null default on the read shows that the key is written, not removed.
		assertEquals("0", page.getString("showShare", ""));
		assertEquals("0", page.getString("pageid", ""));
		assertEquals("", page.getString("eventurl", null));
	}
}
