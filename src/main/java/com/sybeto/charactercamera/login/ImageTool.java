/*
 * downloadImage chains getImageByte and bytesToBitmap, so a failed download, a non-200 reply or
 * undecodable bytes all come back as a null Bitmap.
 */
package com.sybeto.charactercamera.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片(同步，需在子线程中调用)
 */
public class ImageTool {

	public static Bitmap downloadImage(String url) {
		return bytesToBitmap(getImageByte(url));
	}

	/** 下载图片的字节，失败返回null */
	public static byte[] getImageByte(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 gives null, other 2xx codes included.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap bytesToBitmap(byte[] b) {
		// Missing or empty bytes give null without trying to decode; decodeByteArray also returns
		// null for bytes it cannot decode.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
