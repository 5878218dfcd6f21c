package com.sybeto.charactercamera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The device's part in the tests: pictures on its storage and in its media store. */
public class Device {

	/** The media store: answers every query with the pictures given, newest first. */
	public static class Media extends ContentProvider {
		static String[] paths = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Mounted storage with PNG pictures in DCIM, listed in the media store; returns their paths. */
	public static String[] pictures(int... colors) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		String[] paths = new String[colors.length];
		for (int i = 0; i < colors.length; i++) {
			Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			bm.eraseColor(colors[i]);
			File f = new File(dir, "IMG_" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths[i] = f.getPath();
		}
		Media.paths = paths;
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		return paths;
	}
}
