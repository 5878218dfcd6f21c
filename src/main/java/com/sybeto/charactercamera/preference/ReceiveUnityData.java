/*
 * Writes the four upload values into the unityData preferences file. UploadPictureUtil reads them
 * back under the same key names before posting a picture.
 */
package com.sybeto.charactercamera.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存Unity传过来的上传数据
 */
public class ReceiveUnityData {

	public static final String PREFERENCE_NAME = "unityData";
	private SharedPreferences preferences;

	public ReceiveUnityData(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit finishes the write before returning. Each call replaces all four values, and a null
	 * argument removes that key.
	 */
	public void SaveRecData(String token, String contest_id, String desc, String jsonstr) {
		preferences.edit().putString("token", token).putString("contest_id", contest_id)
				.putString("desc", desc).putString("jsonstr", jsonstr).commit();
	}
}
