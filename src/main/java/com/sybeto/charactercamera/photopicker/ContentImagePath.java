/*
 * Asks the media store for the DATA column of every external image, sorted by date added with the
 * newest first, and collects the values into a list of file paths.
 */
package com.sybeto.charactercamera.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询本机图片的路径，最新的在前
 */
public class ContentImagePath {

	private Context context;

	public ContentImagePath(Context context) {
		this.context = context;
	}

	public List<String> getLatestImagePaths() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null, and then the result is an empty list instead of an error.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Index 0 is DATA, the only column requested.
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}
}
