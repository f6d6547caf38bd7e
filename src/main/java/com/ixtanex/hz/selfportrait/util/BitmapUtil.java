/*
 * Decodes bitmaps, either from JPEG bytes under a size cap or from a stream at full size.
 */
package com.ixtanex.hz.selfportrait.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {
	/** Decodes the JPEG, sampled down by powers of two until it fits maxW x maxH. */
	public static Bitmap getBitmap(byte[] jpeg, int maxW, int maxH) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opt);
		int sample = 1;
		// The sample doubles until both sides fit: 4000x3000 into 1280x960 tries 1, 2, then 4,
		// decoding at 1000x750.
		while (opt.outWidth / sample > maxW || opt.outHeight / sample > maxH) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		// Mutable, so callers can draw on the result.
		opt.inMutable = true;
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opt);
	}

	public static Bitmap decodeBitmapResource(Context context, InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
}
