/*
 * Uploads the image saved as sharedImagePath in the page preferences, together with the token,
 * contest id, description and character data that ReceiveUnityData stored. A progress dialog opens
 * before the post, follows the upload in percent, and closes on both success and failure. A reply
 * of "1" writes page flags, restarts MainPageActivity and shows a success toast, while "-9" gets
 * its own message.
 */
package com.sybeto.charactercamera.threadutil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.LoadDialog;
import com.sybeto.charactercamera.bottommenu.MainPageActivity;
import com.sybeto.charactercamera.preference.ReceiveUnityData;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 上传Unity保存的图片到活动，显示上传进度
 */
public class UploadPictureUtil {

	private Context context;
	private SharedPreferences pagePreference;
	private SharedPreferences recData;
	private LoadDialog loadDialog;

	public UploadPictureUtil(Context context) {
		this.context = context;
		pagePreference = context.getSharedPreferences("page", Context.MODE_PRIVATE);
		recData = context.getSharedPreferences(ReceiveUnityData.PREFERENCE_NAME, Context.MODE_PRIVATE);
		loadDialog = new LoadDialog(context);
	}

	public void UploadPicture() {
		// A missing key gives an empty path, which the existence check below rejects.
		File file = new File(pagePreference.getString("sharedImagePath", ""));
		// Missing and empty files are both rejected before any dialog opens or any request is
		// made.
		if (!file.exists() || file.length() == 0) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("token", recData.getString("token", ""));
		params.put("contestid", recData.getString("contest_id", ""));
		params.put("description", recData.getString("desc", ""));
		// The Unity jsonstr value is sent under the characterid field.
		params.put("characterid", recData.getString("jsonstr", ""));
		try {
			// If the file cannot be opened here, the error is printed and the request still goes
			// out without a photo.
			params.put("photo", file, "image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		loadDialog.uploadDialog(true, 0, 0);
		new AsyncHttpClient().post(Constant.upload_image, params, new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// The guard skips updates while the total size is unknown, avoiding division by
				// zero. Multiplying before dividing keeps the percent exact: 150000 of 600000
				// bytes shows 25.
				if (totalSize > 0) {
					loadDialog.uploadDialog(true, (int) (bytesWritten * 100 / totalSize), 0);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog closes before parsing, so it is gone whatever the reply says.
				loadDialog.uploadDialog(false, 100, 0);
				String result = "";
				try {
					// The first element of a JSON array is the result code. A reply in any other
					// shape leaves result empty, and nothing happens beyond closing the dialog.
					result = new JSONArray(new String(responseBody)).getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (result.equals("1")) {
					// These values are set before the new MainPageActivity starts, and commit is
					// synchronous, so the new page sees them.
					MainPageActivity.change_title_mark = 0;
					Toast.makeText(context, context.getResources().getString(R.string.upload_success),
							Toast.LENGTH_SHORT).show();
					pagePreference.edit().putString("pageid", "1").putString("showShare", "1").commit();
					// Any existing main page is finished first, leaving only the fresh one started
					// below.
					if (MainPageActivity.instance != null) {
						MainPageActivity.instance.finish();
					}
					// No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an
					// Activity.
					context.startActivity(new Intent(context, MainPageActivity.class));
				} else if (result.equals("-9")) {
					Toast.makeText(context, "已经有三张照片了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadDialog.uploadDialog(false, 100, 0);
				Toast.makeText(context, context.getResources().getString(R.string.upload_fail_text),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
