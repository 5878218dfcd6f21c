/*
 * Drives the methods that the Unity scene calls on the launcher activity, and checks their visible
 * effects. These include toasts, dialogs, saved images, analytics logs, preferences, started
 * activities and the flashlight camera. Each test boots a fresh stub host and a fresh launcher.
 * The "page" preferences are where many of these calls leave state for the main page. The upload
 * tests also log in through the QQ icon, so their uploads reach the stub server with a real token.
 */
package com.sybeto.charactercamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybeto.charactercamera.bottommenu.MainPageActivity;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.login.LoginDialogTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubhost.Host;

/** The calls the Unity scene makes on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

	private UnityActivity unity;
	/**
	 * The "page" shared preferences, opened in mode 0. The tests read the page id, the share flags
	 * and the URLs from here.
	 */
	private SharedPreferences page;

	@Before
	public void setUp() {
		Host.boot();
		unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
		page = unity.getSharedPreferences("page", 0);
	}

	@Test
	public void toastAndFullScreenPage() {
		unity.TosMsg("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());

		// With true, the call shows the full-screen dialog and its WebView loads the given URL.
		// With false, the call closes that dialog.
		unity.ShowLoadDia("http://www.app-server.example/page/a.html", true);
		Dialog dia = ShadowDialog.getLatestDialog();
		assertTrue(dia.isShowing());
		assertEquals("http://www.app-server.example/page/a.html",
				shadowOf((WebView) dia.findViewById(R.id.webview)).getLastLoadedUrl());
		unity.ShowLoadDia("", false);
		assertFalse(dia.isShowing());
	}

	@Test
	public void loadingUploadAndProgressDialogs() {
		unity.loadSceneDialog(true);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		unity.loadSceneDialog(false);
		assertFalse(loading.isShowing());

		// The upload dialog shows the upload_progress_text string in its progress label. Its tip
		// view must be filled within 3000 ms with one entry of the tips_dialog array.
		unity.uploadDialog(true, 40, 0);
		final Dialog upload = ShadowDialog.getLatestDialog();
		assertTrue(upload.isShowing());
		assertEquals(unity.getString(R.string.upload_progress_text),
				((TextView) upload.findViewById(R.id.roundProgressBar_text)).getText().toString());
		// 每5秒换一条小贴士
		final TextView tip = (TextView) upload.findViewById(R.id.tips_dialog_tv);
		assertTrue(Host.idleUntil(() -> tip.getText().length() > 0, 3000));
		assertTrue(Arrays.asList(unity.getResources().getStringArray(R.array.tips_dialog))
				.contains(tip.getText().toString()));
		unity.disUploadDialog();
		assertFalse(upload.isShowing());

		unity.show_progress();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		unity.disDialog();
		assertFalse(progress.isShowing());
	}

	@Test
	public void scenePicturesLandInTheAlbum() throws Exception {
		// Only a file path is returned here. The test checks that its parent album folder exists
		// and that the path has the requested extension.
		String path = unity.saveImagePath("png");
		File album = new File(path).getParentFile();
		assertTrue(album.isDirectory() && path.endsWith(".png"));

		byte[] png = Files.readAllBytes(new File(Device.pictures(Color.RED)[0]).toPath());
		// saveImage writes the given bytes unchanged. saveJPGImage encodes them again, so only the
		// JPEG start marker FF D8 is checked in its output.
		unity.saveImage(png, "scene", "png");
		assertArrayEquals(png, Files.readAllBytes(new File(album, "scene.png").toPath()));
		unity.saveJPGImage(png, "scene", "jpg");
		byte[] jpg = Files.readAllBytes(new File(album, "scene.jpg").toPath());
		assertTrue(jpg[0] == (byte) 0xFF && jpg[1] == (byte) 0xD8);

		// The album update must hand this exact path to the media scanner.
		unity.updateAlbum(album + "/scene.jpg");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album + "/scene.jpg"));
	}

	@Test
	public void analyticsEventCounted() {
		unity.Umeng_count("shareByQQ", "ShareType", "QQ");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
		// The analytics call is checked through the last log line of the MobclickAgent tag, which
		// holds the event id and its key/value map.
		assertEquals("event shareByQQ {ShareType=QQ}", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void pageStateForTheMainPage() {
		// recordPageId stores "1" and resetPageId stores "0". recordSharedImagePath also sets
		// showShare to "1" for the main page.
		unity.recordPageId();
		assertEquals("1", page.getString("pageid", ""));
		unity.resetPageId();
		assertEquals("0", page.getString("pageid", ""));
		unity.recordSharedImagePath("/sdcard/a.png");
		assertEquals("/sdcard/a.png", page.getString("sharedImagePath", ""));
		assertEquals("1", page.getString("showShare", ""));
		unity.UploadComplete("qr", "share", "event");
		assertEquals("qr share event", page.getString("qrurl", "") + " " + page.getString("shareurl", "")
				+ " " + page.getString("eventurl", ""));
		// A failed upload stores "-3" as text under uploadFailNum and shows the upload_fail_text
		// toast.
		unity.uploadFail();
		assertEquals("-3", page.getString("uploadFailNum", ""));
		assertEquals(unity.getString(R.string.upload_fail_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adPageOpensOnTheUrl() {
		unity.openUrl("http://www.photo-app.example/ad.html");
		// The URL travels in the intent that the launcher starts. The test then builds the ad
		// activity from that intent, and its WebView must load the same URL.
		Intent intent = shadowOf(unity).getNextStartedActivity();
		AdsWebActivity ads = Robolectric.buildActivity(AdsWebActivity.class, intent).setup().get();
		assertEquals("http://www.photo-app.example/ad.html",
				shadowOf((WebView) ads.findViewById(R.id.ads_webview)).getLastLoadedUrl());
	}

	@Test
	public void sharePlatformsAddedAndRemoved() {
		// The list is shared static state, so it is cleared first. Deleting an entry that is
		// absent is a no-op, and the list keeps the order of the adds.
		StateData.platLinkedList.clear();
		unity.delPlat("QQ");
		unity.addPlat("QQ");
		unity.addPlat("Wechat");
		unity.delPlat("QQ");
		assertEquals(Arrays.asList("Wechat"), StateData.platLinkedList);
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void wifiAndLanguage() {
		assertTrue(unity.isWIFI());
		Host.setOnline(false);
		assertFalse(unity.isWIFI());
		assertEquals("HK", unity.localLanguage());
	}

	@Test
	public void dismissDialogClosesTheMainPage() {
		unity.openEventPage();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class,
				shadowOf(unity).getNextStartedActivity()).setup().get();
		unity.dismissDialog();
		// dismissDialog closes the main page that openEventPage started.
		assertTrue(main.isFinishing());
	}

	@Test
	public void flashLightOnAndOff() {
		// 没开过灯、或没有闪光灯时关灯: 什么都不做
		unity.openFlashLight(false);
		unity.openFlashLight(true);
		// Without the camera-flash feature, no camera is opened for the torch.
		assertNull("no flash, no torch", unity.camera);
		unity.openFlashLight(false);

		// Once the package manager reports a flash, turning the light on opens the camera in torch
		// mode with the preview running. Turning it off sets flash mode off and releases the
		// camera.
		shadowOf(unity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		unity.openFlashLight(true);
		Camera camera = unity.camera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		unity.openFlashLight(false);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void scenePictureUploadedToTheContest() throws Exception {
		String token = LoginDialogTest.logIn(unity, R.id.qqloginImg);
		unity.recordSharedImagePath(Device.pictures(Color.BLUE)[0]);
		// showShare is forced to "0" first. The later check for "1" then proves that the upload
		// set it again.
		page.edit().putString("showShare", "0").commit();
		unity.saveRecData(token, "1", "我的作品", "11");
		// UploadPicture shows the dialog with the round progress bar while the upload runs.
		// Success closes that dialog, stores pageid and showShare as "1", opens the main page, and
		// raises the contest count on the server to "1".
		unity.UploadPicture();
		Dialog upload = ShadowDialog.getLatestDialog();
		assertTrue(upload.findViewById(R.id.upload_roundProgressBar) != null && upload.isShowing());

		assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals(unity.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		assertFalse(upload.isShowing());
		assertEquals("1", page.getString("pageid", ""));
		assertEquals("1", page.getString("showShare", ""));
		assertEquals(MainPageActivity.class.getName(),
				shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", LoginDialogTest.serverUser(token).getContest_count());
	}

	@Test
	public void uploadRefusedWithoutPictureOrPastThree() throws Exception {
		// The path points to no file, so the upload is refused at once with a toast and no request
		// is sent.
		unity.recordSharedImagePath("/sdcard/none.png");
		unity.UploadPicture();
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

		unity.recordSharedImagePath(Device.pictures(Color.BLUE)[0]);
		unity.saveRecData(LoginDialogTest.logIn(unity, R.id.qqloginImg), "1", "", "");
		// Four uploads are made. The toast is reset before each one, so the wait sees only that
		// upload's toast. The fourth is refused with the three-photo message, and no upload dialog
		// is left showing.
		for (int i = 0; i < 4; i++) {
			ShadowToast.reset();
			unity.UploadPicture();
			assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		}
		assertEquals("已经有三张照片了", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
