package com.ixtanex.hz.selfportrait.detect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

/**
 * Finds faces in a bitmap with Android's FaceDetector; rects are in the bitmap's pixels.
 */
public class FaceDetect {
	private static final int MAX_FACES = 5;
	private FaceDetector.Face[] mFaces = null;

	public void initialize() {
		mFaces = new FaceDetector.Face[MAX_FACES];
	}

	public FaceInfo[] dectectFeatures(Bitmap bmp) {
		// FaceDetector takes only RGB_565 bitmaps of even width.
		Bitmap b = Bitmap.createBitmap(bmp.getWidth() & ~1, bmp.getHeight(),
				Bitmap.Config.RGB_565);
		new Canvas(b).drawBitmap(bmp, 0, 0, null);
		int n = new FaceDetector(b.getWidth(), b.getHeight(), MAX_FACES)
				.findFaces(b, mFaces);
		FaceInfo[] result = new FaceInfo[n];
		PointF mid = new PointF();
		for (int i = 0; i < n; i++) {
			mFaces[i].getMidPoint(mid);
			float d = mFaces[i].eyesDistance();
			result[i] = new FaceInfo();
			// a face is about two eye distances wide, the eyes in its upper half
			result[i].face = new Rect((int) (mid.x - d), (int) (mid.y - d),
					(int) (mid.x + d), (int) (mid.y + d * 1.5f));
		}
		return result;
	}

	public void uninitialize() {
		mFaces = null;
	}
}
