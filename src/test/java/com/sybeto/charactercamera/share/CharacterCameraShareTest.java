/*
 * Checks that a share carries the short link made for the same page, and falls back to the long
 * address while a new page's short link is still pending. MakeShortUrlByAsyncHttpClientPost fills
 * StateData.shortUrl from the stub short-link service in the background. share logs what it sends
 * under the ShareSDK tag, which lastShare reads.
 */
package com.sybeto.charactercamera.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.bottommenu.StateData;

import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class CharacterCameraShareTest {

	/**
	 * The stub service gives each distinct long address its own code, so these two pages get
	 * different short links.
	 */
	private static final String PAGE_A = "http://www.app-server.example/index.php/First/Work/detail/id/1.html";
	private static final String PAGE_B = "http://www.app-server.example/index.php/First/Work/detail/id/2.html";

	@Test
	public void shortLinkIsSentForItsPageOnly() {
		Host.boot();
		CharacterCameraShare share = new CharacterCameraShare(RuntimeEnvironment.getApplication());
		share.MakeShortUrlByAsyncHttpClientPost(Constant.makeShortUrl, PAGE_A);
		// The request runs off the main thread, so the looper is idled until the short link is
		// set.
		assertTrue(Host.idleUntil(() -> !StateData.shortUrl.isEmpty(), 10000));
		String shortA = StateData.shortUrl;
		share.share(Wechat.NAME, PAGE_A, "text", "title", "");
		assertTrue(lastShare().contains("url=" + shortA));

		// a new page: the old short link is dropped at once, the long link goes until its own comes
		share.MakeShortUrlByAsyncHttpClientPost(Constant.makeShortUrl, PAGE_B);
		// This share happens before page B's short link arrives. It must use the long B address,
		// not the stale short link of A.
		share.share(Wechat.NAME, PAGE_B, "text", "title", "");
		assertTrue(lastShare().contains("url=" + PAGE_B));
		assertTrue(Host.idleUntil(() -> !StateData.shortUrl.isEmpty(), 10000));
		assertNotEquals(shortA, StateData.shortUrl);
		assertFalse(StateData.shortUrl.equals(PAGE_B));
	}

	/**
	 * Gives the message of the last ShareSDK log entry, after asserting that one exists and that
	 * it is a Wechat share.
	 */
	private String lastShare() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
		assertFalse(logs.isEmpty());
		String msg = logs.get(logs.size() - 1).msg;
		assertTrue(msg.startsWith(Wechat.NAME + " share"));
		return msg;
	}
}
