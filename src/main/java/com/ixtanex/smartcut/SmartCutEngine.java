package com.ixtanex.smartcut;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/** The picture being cut and its mask (opaque where kept, transparent where cut away). */
public class SmartCutEngine {
	static final int MASK_COLOR = 0xFFFF4081;
	private static SmartCutEngine sInstance = null;
	private Bitmap mImage = null;
	private Bitmap mMask = null;

	public static synchronized SmartCutEngine getInstance() {
		if (sInstance == null) {
			sInstance = new SmartCutEngine();
		}
		return sInstance;
	}

	/** First mask: pixels differing by more than 48 in a channel from the top-left (background) pixel. */
	public void loadImage(String path) {
		mImage = BitmapFactory.decodeFile(path);
		int w = getWidth();
		int h = getHeight();
		int[] px = new int[w * h];
		mImage.getPixels(px, 0, w, 0, 0, w, h);
		int bg = px[0];
		for (int i = 0; i < px.length; i++) {
			int d = 0;
			for (int s = 0; s < 24; s += 8) {
				d = Math.max(d, Math.abs((px[i] >> s & 0xFF) - (bg >> s & 0xFF)));
			}
			px[i] = d > 48 ? MASK_COLOR : 0;
		}
		mMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mMask.setPixels(px, 0, w, 0, 0, w, h);
	}

	public int getWidth() {
		return mImage.getWidth();
	}

	public int getHeight() {
		return mImage.getHeight();
	}

	public void getMask(Bitmap bmp) {
		new Canvas(bmp).drawBitmap(mMask, 0, 0, null);
	}

	public void getImage(Bitmap bmp) {
		new Canvas(bmp).drawBitmap(mImage, 0, 0, null);
	}
}
