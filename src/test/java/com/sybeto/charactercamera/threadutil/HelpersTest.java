/*
 * Small checks on helper classes: LocalLanguage's code for a locale, ConnectionDetector against
 * the network that Host.setOnline sets, the fast double-click guard, HttpTools.doGet against the
 * stub server, and CompressUtils shrinking a bitmap to fit a box.
 */
package com.sybeto.charactercamera.threadutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.http.ConnectionDetector;
import com.sybeto.charactercamera.update.HttpTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private Application app;

	@Before
	public void setUp() {
		Host.boot();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void languageByLocale() {
		assertEquals("ZH", language(Locale.SIMPLIFIED_CHINESE));
		// Traditional Chinese and the explicit Hong Kong locale both give HK, while US English
		// gives EN.
		assertEquals("HK", language(Locale.TRADITIONAL_CHINESE));
		assertEquals("HK", language(new Locale("zh", "HK")));
		assertEquals("EN", language(Locale.US));
	}

	@Test
	public void networkStateAndDoubleClick() {
		ConnectionDetector cd = new ConnectionDetector(app);
		assertTrue(cd.isConnectingToInternet() && cd.isWifiActive());
		Host.setOnline(false);
		// With no active network, both the internet check and the Wi-Fi check turn false.
		assertFalse(cd.isConnectingToInternet() || cd.isWifiActive());

		// The first call is made only for its side effect; the second call straight after it must
		// count as a fast double click.
		CommonUtils.isFastDoubleClick();
		assertTrue(CommonUtils.isFastDoubleClick());
	}

	@Test
	public void doGetGivesBodyOrNull() {
		// A known path returns the body, here the stub's JSON array. An unknown path gives null,
		// because the stub answers it with 404.
		assertTrue(HttpTools.doGet(Constant.activityJson_path).startsWith("["));
		assertNull(HttpTools.doGet(Constant.domain_name + "no/such/page.html"));
	}

	@Test
	public void compressBySizeFitsTheBox() throws Exception {
		Bitmap big = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
		// The 1600x900 bitmap must fit 600x600. The lower bound of 500 on width shows it was not
		// shrunk much further than the box needs.
		Bitmap small = CompressUtils.compressBySize(CompressUtils.Bitmap2InputStream(big, 30), 600, 600);
		assertTrue(small.getWidth() <= 600 && small.getHeight() <= 600);
		assertTrue(small.getWidth() >= 500);
	}

	/**
	 * Builds a context with only the locale changed, so LocalLanguage reads the language from that
	 * context's configuration.
	 */
	private String language(Locale locale) {
		Configuration conf = new Configuration(app.getResources().getConfiguration());
		conf.setLocale(locale);
		return new LocalLanguage(app.createConfigurationContext(conf)).localLanguage();
	}
}
