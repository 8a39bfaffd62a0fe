package com.obnevel.foto.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes picture files for the slots.
 */
public class BitmapLoader {

	/**
	 * Longest side a loaded picture may keep; larger ones are halved until they fit.
	 */
	private static final int MAX_SIDE = 1024;

	/**
	 * Decodes the file at path, scaled down by a power of two so that a large photo fits in
	 * memory; the aspect stays. A 1600 × 1200 photo comes back as 800 × 600. A file that holds
	 * no picture it can decode throws IllegalArgumentException.
	 */
	public static Bitmap load(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IllegalArgumentException("No picture in " + path);
		}
		return bitmap;
	}
}
