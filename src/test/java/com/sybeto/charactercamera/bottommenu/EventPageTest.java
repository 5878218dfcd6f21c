/*
 * Tests the object that the event page's script calls as window.wst, and the popups it opens.
 * open_url starts the photo page. start_camera asks a logged-out user to log in, and offers a
 * logged-in user the album or the camera. share_photo waits for a short link and shares it to each
 * platform. Each test starts the launcher, logged out or in, and opens the main page before it
 * uses the bridge.
 */
package com.sybeto.charactercamera.bottommenu;

import static com.sybeto.charactercamera.bottommenu.App.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.PopupWindow;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.login.LoginDialog;
import com.sybeto.charactercamera.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Host;

/** The event page's script bridge, and the share window it opens. */
@RunWith(RobolectricTestRunner.class)
public class EventPageTest {

	/** the object the page's script calls as window.wst */
	static ActivityFragment.CheckJavaScriptInterface wst() {
		// The bridge is read from the event fragment's static WebView. App.bridge waits 500 ms
		// first, so taps are not dropped.
		return (ActivityFragment.CheckJavaScriptInterface) bridge(ActivityFragment.webView);
	}

	@Test
	public void openUrlOpensPhotoPage() {
		start(false);
		MainPageActivity main = main();
		// The URL and the name given by the script become the url and name extras of the
		// ShowPhotoActivity intent.
		wst().open_url("http://www.app-server.example/Uploads/photo/2.jpg", "小青");
		Intent i = started(main);
		assertEquals(ShowPhotoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.app-server.example/Uploads/photo/2.jpg", i.getStringExtra("url"));
		assertEquals("小青", i.getStringExtra("name"));
	}

	@Test
	public void startCameraLoggedOutAsksLogin() {
		start(false);
		main();
		wst().start_camera("1", "11");
		// A zero-length idle runs the work that the bridge call posted before the dialog is
		// checked.
		Host.idleUntil(() -> false, 0);
		// A logged-out user gets the login dialog and no popup window.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertNull(popup());
	}

	@Test
	public void startCameraOffersAlbumOrCreate() {
		start(true);
		MainPageActivity main = main();
		wst().start_camera("1", "11");
		Host.idleUntil(() -> false, 0);
		PopupWindow w = popup();
		assertTrue(w.isShowing());
		// The album choice sets the upload flag, starts the photo picker and closes the popup.
		w.getContentView().findViewById(R.id.rela_uploadImageByAlbum).performClick();
		assertTrue(StateData.isUpload);
		assertEquals(PhotoPickerActivity.class.getName(), started(main).getComponent().getClassName());
		assertFalse(w.isShowing());

		wst().start_camera("2", "12");
		Host.idleUntil(() -> false, 0);
		// The create choice clears the upload flag, keeps the contest and scene ids from the call,
		// and sends openCamera to Unity. It also finishes the main page.
		popup().getContentView().findViewById(R.id.rela_uploadImageByCreate).performClick();
		assertFalse(StateData.isUpload);
		assertEquals("2", StateData.cid);
		assertEquals("12", StateData.sid);
		assertEquals("LslLight.openCamera(1)", lastLog("Unity"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void sharePhotoSharesShortLinkToEachPlatform() {
		start(false);
		main();
		String page = "http://www.app-server.example/index.php/First/Work/detail/work_id/7.html";
		wst().share_photo(page, "desc", "title", "http://www.app-server.example/Uploads/photo/2.jpg");
		Host.idleUntil(() -> false, 0);
		assertTrue(popup().isShowing());
		// A share waits until StateData.shortUrl holds a short link for the page, with a limit of
		// 10000.
		assertTrue(Host.idleUntil(() -> StateData.shortUrl.startsWith("http://dwz.cn/"), 10000));
		// The buttons, platforms and events arrays are parallel, so index i pairs a button with
		// the share platform and the analytics event it must produce.
		int[] buttons = { R.id.share_wechat, R.id.share_wechat_friends, R.id.share_weibo, R.id.share_qq,
				R.id.share_facebook };
		String[] platforms = { "Wechat", "WechatMoments", "SinaWeibo", "QQ", "Facebook" };
		String[] events = { "shareByWechat", "shareByWechatMoments", "shareByWeibo", "shareByQQ", "shareByFacebook" };
		for (int i = 0; i < buttons.length; i++) {
			PopupWindow w = popup();
			w.getContentView().findViewById(buttons[i]).performClick();
			// Each tap closes the popup and shares the short link to that platform.
			assertFalse(w.isShowing());
			String share = lastLog("ShareSDK");
			assertTrue(share, share.startsWith(platforms[i] + " share") && share.contains("url=" + StateData.shortUrl));
			assertEquals("event ShareType {ShareType=" + events[i] + "}", lastLog("MobclickAgent"));
			// Each share closes the popup, so share_photo opens it again for the next button. The
			// last button needs no reopen.
			if (i < buttons.length - 1) {
				wst().share_photo(page, "desc", "title", "");
				Host.idleUntil(() -> !StateData.shortUrl.isEmpty(), 10000);
			}
		}
	}
}
