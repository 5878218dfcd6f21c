/*
 * Robolectric tests of the web pages: my photos, single photo, upload complete and contact us.
 * bridge calls the page's "wst" JavaScript interface to open a photo page and a share window.
 * otherSiteInBrowser checks that a link to another host goes to a VIEW intent while the page stays
 * loaded. The upload-complete test also walks the web history with the back key, and the
 * contact-us test needs the network.
 */
package com.sybeto.charactercamera.bottommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.MyPhotoActivity;
import com.sybeto.charactercamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;

/** My photos, the photo and upload-complete pages, contact us: what they load, their bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static final String SITE = "http://www.app-server.example/index.php/First/";
	private static final String PHOTO = SITE + "Work/detail/id/3.html";
	private static final String OTHER = "https://www.baidu.com/s?wd=cat";

	@Before
	public void setUp() {
		Host.boot();
		// Fills the offline toast text from resources, so the comparison in the contact-us test
		// has the text the page shows.
		StateData.no_netWork_tips = RuntimeEnvironment.getApplication().getString(R.string.no_network_tips);
	}

	private static <T extends Activity> T open(Class<T> page, Intent extras) {
		return Robolectric.buildActivity(page, extras).setup().get();
	}

	private static String title(Activity page, int top) {
		return ((TextView) page.findViewById(top).findViewById(R.id.top_titel)).getText().toString();
	}

	/** The page's "wst" bridge: open_url opens the photo page, share_photo the share window. */
	private static void bridge(Activity page, WebView web) throws InterruptedException {
		// The interface object is the one the page registered under the name "wst".
		OnclickPhotoJavaScriptInterface wst = (OnclickPhotoJavaScriptInterface) shadowOf(web).getJavascriptInterface("wst");
		Thread.sleep(510); // CommonUtils.isFastDoubleClick
		wst.open_url(PHOTO, "猫");
		Intent photo = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(PHOTO + " 猫", photo.getStringExtra("url") + " " + photo.getStringExtra("name"));
		// Keeping the previous popup lets assertNotSame prove that share_photo made a new window.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Thread.sleep(510);
		wst.share_photo(PHOTO, "text", "title", SITE + "a.png");
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotSame(before, share);
		assertTrue(share instanceof SharePopupWindow && share.isShowing());
	}

	/** A link to another site opens in the browser; the page with the bridge stays. */
	private static void otherSiteInBrowser(Activity page, WebView web) {
		String shown = shadowOf(web).getLastLoadedUrl();
		// Returning true means the web view does not load the URL; instead a VIEW intent carries
		// it, and the last loaded URL stays the same.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OTHER));
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + OTHER, browser.getAction() + " " + browser.getDataString());
		assertEquals(shown, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void myPhotosAndPhotoPage() throws Exception {
		String works = SITE + "Member/works/uid/1.html";
		MyPhotoActivity mine = open(MyPhotoActivity.class,
				new Intent().putExtra("MyPhotoUrl", works).putExtra("title", "我的作品"));
		assertEquals("我的作品", title(mine, R.id.myphoto_topview));
		WebView web = ((PullToRefreshWebView) mine.findViewById(R.id.my_photo_webview)).getRefreshableView();
		assertEquals(works, shadowOf(web).getLastLoadedUrl());
		bridge(mine, web);
		otherSiteInBrowser(mine, web);

		ShowPhotoActivity photo = open(ShowPhotoActivity.class, new Intent().putExtra("url", PHOTO).putExtra("name", "猫"));
		assertEquals("猫", ((TextView) photo.findViewById(R.id.top_titel)).getText().toString());
		web = ((PullToRefreshWebView) photo.findViewById(R.id.show_photo_webview)).getRefreshableView();
		assertEquals(PHOTO, shadowOf(web).getLastLoadedUrl());
		bridge(photo, web);
		otherSiteInBrowser(photo, web);
	}

	@Test
	public void uploadCompleteBackWalksHistory() throws Exception {
		String event = SITE + "Index/contest_detail/contest_id/1.html";
		UploadCompleteActivity done = open(UploadCompleteActivity.class, new Intent().putExtra("eventurl", event));
		assertEquals(done.getString(R.string.activity_top_event_details), title(done, R.id.upload_complete_topview));
		WebView web = (WebView) done.findViewById(R.id.upload_complete_webview);
		assertEquals(event, shadowOf(web).getLastLoadedUrl());
		bridge(done, web);
		otherSiteInBrowser(done, web);

		// A link on the app's own site loads in the web view instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PHOTO);
		assertEquals(PHOTO, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(event); // what the browser keeps of the two pages
		shadowOf(web).pushEntryToHistory(PHOTO);
		// With two history entries, back goes back once and returns true without finishing; the
		// top back button then closes the page.
		assertTrue(done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(event, web.getOriginalUrl());
		assertFalse(done.isFinishing());
		done.findViewById(R.id.top_goback).performClick();
		assertTrue(done.isFinishing());

		// on the first page, with no history, the back key leaves
		done = open(UploadCompleteActivity.class, new Intent().putExtra("eventurl", event));
		// The key is sent as down and up; a fresh page with no history finishes.
		done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(done.isFinishing());
	}

	@Test
	public void contactUsLoadsOnlyOnline() {
		ContactUsActivity contact = open(ContactUsActivity.class, new Intent());
		WebView web = (WebView) contact.findViewById(R.id.contact_us_webview);
		assertEquals(Constant.contact_us, shadowOf(web).getLastLoadedUrl());

		Host.setOnline(false);
		contact = open(ContactUsActivity.class, new Intent());
		assertEquals(StateData.no_netWork_tips, ShadowToast.getTextOfLatestToast());
		// Offline, the page shows the no-network toast and does not load the contact URL.
		assertFalse(Constant.contact_us.equals(shadowOf((WebView) contact.findViewById(R.id.contact_us_webview))
				.getLastLoadedUrl()));
	}
}
