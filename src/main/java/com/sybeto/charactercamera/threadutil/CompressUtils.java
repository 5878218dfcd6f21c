/*
 * Encodes a bitmap as an in-memory JPEG stream, and decodes a stream into a bitmap that fits a
 * given box. compressBySize reads the header first to choose a subsampling factor, then decodes
 * the pixels and rescales if the result is still too large.
 */
package com.sybeto.charactercamera.threadutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class CompressUtils {

	/** 按质量压缩为JPEG流 */
	public static InputStream Bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** 按尺寸压缩，缩小到不超过 width x height */
	public static Bitmap compressBySize(InputStream is, int width, int height)
			throws IOException {
		// The whole stream is buffered because the data is decoded twice, once for bounds and once
		// for pixels.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		is.close();
		byte[] data = baos.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// The smaller ratio is used so neither side falls below the target. For example, 4000x3000
		// into 1000x1000 gives min(4,3)=3. A width or height of 0 throws ArithmeticException.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// A failed decode becomes an IOException, so callers never receive null.
		if (bitmap == null) {
			throw new IOException("cannot decode image");
		}
		// Continuing the example, the decoder rounds 3 down to 2 and gives 2000x1500. Then scale =
		// min(0.5, 0.667) = 0.5, which gives 1000x750. Math.max(1, …) below keeps a thin image
		// from getting a zero-pixel side.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}
}
