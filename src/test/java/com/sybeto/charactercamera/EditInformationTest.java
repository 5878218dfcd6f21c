/*
 * Robolectric tests for the profile editor. Each test logs in through the Unity activity with the
 * QQ button, opens EditInformationActivity and waits for the server's name and address to appear.
 * Field edits go through each row's dialog and are checked by reading the user back from the
 * server. The icon tests drive the album, camera and crop chain by feeding activity results. The
 * helpers type, choose, value and saved wrap the clicks and lookups that the tests repeat.
 */
package com.sybeto.charactercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.sybeto.charactercamera.bottommenu.EditorInformationFragment;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.login.LoginDialogTest;
import com.sybeto.charactercamera.login.ServerReturnUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubhost.Host;

/** The editor loads the user from get_info and saves each field and the icon. */
@RunWith(RobolectricTestRunner.class)
public class EditInformationTest {

	/**
	 * Session token returned by logIn, used to read the user back from the server.
	 */
	private String token;
	private EditInformationActivity edit;

	@Before
	public void setUp() {
		// Host is booted before any activity is built, so it is in place when login and the
		// editor's first load run.
		Host.boot();
		UnityActivity unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
		token = LoginDialogTest.logIn(unity, R.id.qqloginImg);
		// Built after login, so its first load runs for the user that logIn signed in.
		edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
		// The load is asynchronous, so the test idles up to 10000 ms for the name row. The address
		// is then checked without waiting, on the assumption that both rows are filled together.
		assertTrue(Host.idleUntil(() -> "小青".equals(value(R.id.real_userName)), 10000));
		assertEquals("广东 深圳", value(R.id.real_userAddr));
		// Host.cleartext must report exactly "[]" after setup. Anything it records during login or
		// the first load fails every test.
		assertEquals("[]", Host.cleartext());
	}

	/**
	 * Reads the edit_value_tv text inside a row, which is the view the editor fills for that
	 * field.
	 */
	private String value(int row) {
		return ((TextView) edit.findViewById(row).findViewById(R.id.edit_value_tv)).getText().toString();
	}

	/**
	 * Opens a row's edit dialog, enters the text and confirms. This relies on the row's click
	 * having shown the latest dialog.
	 */
	private void type(int row, String text) {
		edit.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.custom_edit_text)).setText(text);
		d.findViewById(R.id.update_ok).performClick();
	}

	/**
	 * Joins seven server-side fields with | so a single string comparison checks them all. The
	 * order matches want in the first test.
	 */
	private String saved() {
		ServerReturnUserInfo u = LoginDialogTest.serverUser(token);
		return u.getName() + "|" + u.getSex() + "|" + u.getBirthday() + "|" + u.getAddress() + "|"
				+ u.getConsignee_name() + "|" + u.getConsignee_phone() + "|" + u.getConsignee_local();
	}

	@Test
	public void eachFieldIsSavedAndAnEmptyNicknameRefused() {
		// A blank nickname must be refused with the perinfo_name toast, and the server must keep
		// the name loaded in setUp.
		type(R.id.real_userName, "  ");
		assertEquals(edit.getString(R.string.perinfo_name), ShadowToast.getTextOfLatestToast());
		assertEquals("小青", LoginDialogTest.serverUser(token).getName());

		type(R.id.real_userName, "青青");
		type(R.id.real_userAddr, "广州");
		type(R.id.real_userRealName, "李青");
		type(R.id.real_userPhone, "13800138000");
		type(R.id.real_userRealAddr, "天河路1号");
		edit.findViewById(R.id.real_userSex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.line_women_mobile).performClick();
		edit.findViewById(R.id.real_userBirth).performClick();
		DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 4 shows as 5 in the row, without zero
		// padding.
		birth.updateDate(2000, 4, 6);
		birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's callback update the row before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2000-5-6", value(R.id.real_userBirth));

		String want = "青青|女|2000-5-6|广州|李青|13800138000|天河路1号";
		// The saves are asynchronous. The wait result is ignored so that the assertion below
		// reports the actual joined values if the wait times out.
		Host.idleUntil(() -> want.equals(saved()), 10000);
		assertEquals(want, saved());
	}

	@Test
	public void iconFromAlbumOrCameraIsCroppedAndUploaded() {
		// Mounted storage and an existing DCIM folder are needed because the camera output and
		// userIcon.jpg are files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// Registers MediaScanner under the media authority before the camera branch runs.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		// The image URL before the upload, compared at the end to show that the icon changed on
		// the server.
		String before = LoginDialogTest.serverUser(token).getImage_url();

		// album: the picked image goes to the crop
		Intent pick = choose(R.id.line_chooseByAlbum);
		// The album choice must ask for content with ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked Uri must reach the crop request unchanged, as its data.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(edit).getNextStartedActivityForResult().intent.getData());

		// camera: the capture is written to EXTRA_OUTPUT, and that file goes to the crop
		Intent capture = choose(R.id.line_chooseByCamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture result carries no intent, so the editor must use the file it named itself:
		// DCIM/image.jpg is expected as the crop's data.
		shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(dcim, "image.jpg")), crop.getData());

		// the crop answers with the bitmap: kept in DCIM and uploaded
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));
		// The crop returns a 340x340 bitmap in the data extra. The editor must keep it as a
		// non-empty DCIM/userIcon.jpg and then upload it.
		assertTrue(new File(dcim, "userIcon.jpg").length() > 0);
		// Upload success is detected by the edit_success toast. After that, the server's image URL
		// must differ from the earlier one.
		assertTrue(Host.idleUntil(() -> edit.getString(R.string.edit_success).equals(
				ShadowToast.getTextOfLatestToast()), 10000));
		assertNotEquals(before, LoginDialogTest.serverUser(token).getImage_url());
	}

	@Test
	public void iconNotWritableIsNotKept() {
		// 头像文件写不进去 (同名目录占着)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File icon = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "userIcon.jpg");
		// A directory named userIcon.jpg makes writing the icon fail. mkdirs must succeed,
		// otherwise the test would not exercise that failure.
		assertTrue(icon.mkdirs());
		Intent pick = choose(R.id.line_chooseByAlbum);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));
		// After the failed write, the editor must leave StateData.userIconPath empty.
		assertEquals("", StateData.userIconPath);
	}

	/** The device's media provider: a camera output file is scanned into a content Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call with a fixed content Uri under EXTRA_STREAM. Its other operations
		 * return null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void editorAlsoOpensInAContainer() {
		// The same editor, added as a fragment over the activity's content view, must also load
		// the user name.
		EditorInformationFragment editor = new EditorInformationFragment();
		edit.getFragmentManager().beginTransaction().add(android.R.id.content, editor).commit();
		// Runs the commit now, so getView below is not null.
		edit.getFragmentManager().executePendingTransactions();
		TextView name = (TextView) editor.getView().findViewById(R.id.real_userName).findViewById(R.id.edit_value_tv);
		assertTrue(Host.idleUntil(() -> "小青".equals(name.getText().toString()), 10000));
	}

	/**
	 * Clicks the icon row, then the chosen option in the dialog it opens, and returns the intent
	 * that was started for a result.
	 */
	private Intent choose(int way) {
		edit.findViewById(R.id.rela_userIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(way).performClick();
		return shadowOf(edit).getNextStartedActivityForResult().intent;
	}
}
