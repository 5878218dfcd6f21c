/*
 * Drives the photo picker from the Unity activity. openAlbum shows a toast when the device has no
 * pictures; otherwise it starts PhotoPickerActivity, whose grid lists the pictures and previews
 * the chosen one. The next button saves the preview cropped to a square. It then either logs the
 * saved path to Unity or, when StateData.isUpload is set, uploads it to contest StateData.sid on
 * the stub server and returns to the main page. Static fields in StateData and ImageInfo carry
 * state between the picker and the tests, so each test sets them before opening the picker.
 */
package com.sybeto.charactercamera.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sybeto.charactercamera.Device;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.UnityActivity;
import com.sybeto.charactercamera.bottommenu.MainPageActivity;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.login.LoginDialogTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubhost.Host;

/** The photo picker: opened by the scene, grid, preview, next crops and saves, then Unity or upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

	/**
	 * Built fresh for each test, so getNextStartedActivity sees only the intents of the current
	 * test.
	 */
	private UnityActivity unity;

	@Before
	public void setUp() {
		Host.boot();
		unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
	}

	@Test
	public void openAlbumOnlyWithImages() throws Exception {
		unity.openAlbum();
		// With no pictures on the device, only a toast appears and no activity is started.
		assertEquals("本地没有图片!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unity).getNextStartedActivity());

		// Once a single picture exists, the same call starts the picker.
		Device.pictures(Color.RED);
		unity.openAlbum();
		assertEquals(PhotoPickerActivity.class.getName(),
				shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickPreviewAndHandThePathToUnity() throws Exception {
		// The three pictures differ only in colour, so a pixel read later tells which one is shown
		// or saved.
		String[] paths = Device.pictures(Color.RED, Color.GREEN, Color.BLUE);
		StateData.isUpload = false;
		PhotoPickerActivity picker = open();
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		// The first picture is preselected when the picker opens.
		assertEquals(paths[0], ImageInfo.screenShotImagePath);

		// 收起预览，点选另一张时恢复
		View bar = picker.findViewById(R.id.bar);
		// Collapsing shrinks the preview to a third of the screen height, with integer division
		// first: for a height of 640, 640 / 6 = 106 and 106 * 2 = 212.
		picker.findViewById(R.id.reltb).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.bottommark).getVisibility());
		assertEquals(ScreenUtils.getScreenH() / 6 * 2, picker.findViewById(R.id.img).getLayoutParams().height);
		// Picking the third cell sets the shared path at once. The bitmap loads off the main
		// thread, so the test idles the looper until the blue pixel shows.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(paths[2], ImageInfo.screenShotImagePath);
		final ImageView img = (ImageView) picker.findViewById(R.id.img);
		assertTrue(Host.idleUntil(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE, 10000));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The restored preview is as tall as the screen is wide, making it a square.
		assertEquals(ScreenUtils.getScreenW(), img.getLayoutParams().height);

		// Next finishes the picker once the crop and save are done. The saved path is then read
		// from the "page" prefs.
		picker.findViewById(R.id.nextBtn).performClick();
		assertTrue(Host.idleUntil(() -> picker.isFinishing(), 10000));
		String saved = picker.getSharedPreferences("page", 0).getString("sharedImagePath", "");
		byte[] png = Files.readAllBytes(new File(saved).toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The saved picture is a screen-width square, and a blue centre pixel shows the crop kept
		// the chosen image.
		assertEquals(ScreenUtils.getScreenW(), shot.getWidth());
		assertEquals(shot.getWidth(), shot.getHeight());
		int c = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
		assertTrue(Color.blue(c) > 200 && Color.red(c) < 50 && Color.green(c) < 50);
		// With isUpload false, the path goes to Unity; here that is the newest log line under the
		// tag Unity.
		assertEquals("UICtr.ImagePathMessage(" + saved + ")", last("Unity"));
	}

	@Test
	public void pickAndUploadToTheContest() throws Exception {
		Device.pictures(Color.RED);
		// An upload needs a logged-in user. The token is kept so the test can ask the stub server
		// about this account afterwards.
		String token = LoginDialogTest.logIn(unity, R.id.qqloginImg);
		StateData.isUpload = true;
		StateData.sid = "2";
		// A main page is already open so the test can check that it gets finished when the picker
		// starts a new one after the upload.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		PhotoPickerActivity picker = open();
		picker.findViewById(R.id.nextBtn).performClick();
		assertTrue(Host.idleUntil(() -> picker.isFinishing(), 10000));
		assertEquals(picker.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		// A successful upload sets showShare to "1" in the page prefs and starts a new main page.
		assertEquals("1", picker.getSharedPreferences("page", 0).getString("showShare", ""));
		assertEquals(MainPageActivity.class.getName(),
				shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The stub server counts the distinct contests among a user's photos, so one upload to
		// contest "2" gives "1".
		assertEquals("1", LoginDialogTest.serverUser(token).getContest_count());
	}

	@Test
	public void unsavedOrRefusedUploadClosesTheLoadingDialog() throws Exception {
		Device.pictures(Color.RED);
		StateData.isUpload = true;
		StateData.sid = "2";
		PhotoPickerActivity picker = open();
		// 存储卡未挂载时的第一次截图: 没有保存路径
		ImageInfo.imagePath = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		picker.findViewById(R.id.nextBtn).performClick();
		// The second click is checked against this same dialog object.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The save fails, but the loading dialog must still close, and the toast must report that
		// the file does not exist.
		assertTrue(Host.idleUntil(() -> !loading.isShowing(), 10000));
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

		// 未登录: 服务器答 ["-3"]
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// No user is logged in in this test, so the stub answers the upload with ["-3"]. The
		// dialog must still close, and the picker must stay open.
		picker.findViewById(R.id.nextBtn).performClick();
		assertTrue(loading.isShowing());
		assertTrue(Host.idleUntil(() -> !loading.isShowing(), 10000));
		assertFalse(picker.isFinishing());
	}

	/**
	 * Opens the picker the way the app does: it takes the intent UnityActivity started and builds
	 * the activity from it, so any extras reach the picker.
	 */
	private PhotoPickerActivity open() {
		unity.openAlbum();
		Intent intent = shadowOf(unity).getNextStartedActivity();
		return Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
	}

	/**
	 * Gives the message of the newest log entry under the tag. It throws if the tag has no
	 * entries.
	 */
	private static String last(String tag) {
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}
}
