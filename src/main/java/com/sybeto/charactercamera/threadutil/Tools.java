/*
 * Helpers tied to Unity's current activity. They build and write image files in a CharacterCamera
 * folder under public DCIM, ask the media scanner to index a file, and show or close a full-screen
 * WebView dialog. The dialog field belongs to the instance for one activity. The write methods
 * print and swallow I/O errors.
 */
package com.sybeto.charactercamera.threadutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.format.DateFormat;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybeto.charactercamera.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Unity调用的图片保存、相册更新和网页对话框
 */
public class Tools {

	private static Tools instance;
	private Activity activity;
	private Dialog dialog;

	private Tools(Activity activity) {
		this.activity = activity;
	}

	public static Tools getInstance() {
		// A new instance replaces the old one whenever the current activity changes. A dialog held
		// by the old instance can then no longer be closed through getInstance.
		if (instance == null || instance.activity != UnityPlayer.currentActivity) {
			instance = new Tools(UnityPlayer.currentActivity);
		}
		return instance;
	}

	/** 相册里的图片文件夹 */
	private File albumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"CharacterCamera");
		// The mkdirs result is ignored. If the folder cannot be made, the later FileOutputStream
		// fails and the error is only printed.
		dir.mkdirs();
		return dir;
	}

	public String saveImagePath(String fileType) {
		// Names have one-second resolution, so two calls within the same second return the same
		// path.
		String name = DateFormat.format("yyyyMMdd_kkmmss", new Date()).toString();
		return new File(albumDir(), name + "." + fileType).getAbsolutePath();
	}

	public void SaveImage(byte[] data, String fileName, String fileType) {
		write(new File(albumDir(), fileName + "." + fileType), data);
	}

	public void saveJPGImage(byte[] data, String fileName, String fileType) {
		File file = new File(albumDir(), fileName + "." + fileType);
		// The bytes are decoded and re-encoded as JPEG at quality 100 whatever fileType says.
		// SaveImage writes them unchanged instead.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void write(File file, byte[] data) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 通知媒体库扫描图片，使其出现在相册中 */
	public void UpdateAlbum(String path) {
		// With null MIME types the scanner infers the type from the file extension. With a null
		// callback, no completion is reported.
		MediaScannerConnection.scanFile(activity, new String[] { path }, null, null);
	}

	/** 全屏显示网页对话框，visible为false时关闭 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showDia(String url, boolean visible) {
		if (visible) {
			// Each visible call builds a new dialog and overwrites the field, so only the latest
			// one can be dismissed later.
			dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.dialog_full_layout);
			WebView webView = (WebView) dialog.findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to another app.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(url);
			dialog.show();
		} else if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
