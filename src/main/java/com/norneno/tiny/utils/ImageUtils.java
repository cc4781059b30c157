package com.norneno.tiny.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Decodes images from a content Uri with power-of-two downsampling and saves bitmaps as JPEG.
 * decodeImage reads the stream twice through decode, first for the bounds only and then with the
 * chosen sample size.
 */
public class ImageUtils {

	/**
	 * 解码图片, 长边缩到不小于 maxSide 的最小尺寸(按 2 的倍数采样); maxSide 为 0 时不缩放
	 */
	public static Bitmap decodeImage(ContentResolver cr, Uri uri, int maxSide) throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and returns no bitmap.
		opts.inJustDecodeBounds = true;
		decode(cr, uri, opts);
		int sample = 1;
		if (maxSide > 0) {
			// Doubles as long as one more halving still leaves the long side at least maxSide: a
			// 4000 px side with maxSide 900 passes 2000 and 1000 (sample 4), stops at 500, and
			// decodes to about 1000 px.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
				sample *= 2;
			}
		}
		// New options, so inJustDecodeBounds is off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decode(cr, uri, opts);
	}

	private static Bitmap decode(ContentResolver cr, Uri uri, BitmapFactory.Options opts) throws FileNotFoundException {
		// Each pass opens a new stream because the previous one has been read and closed.
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean saveBitmap(String path, Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// Returns the success flag from compress itself, or false when an exception occurs.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
