package com.ixtanex.hz.selfportrait.detect;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;

import com.ixtanex.hz.selfportrait.AppConfig;

import java.util.ArrayList;

/**
 * Finds faces in NV21 preview frames on a worker thread and reports them, in the pixels of
 * the detect view, to its listeners on the main thread.
 */
public class DetectEngine implements Camera.PreviewCallback {
	private ArrayList<OnDetectListener> mListeners = new ArrayList<OnDetectListener>();
	private FaceDetect mFaceDetect = new FaceDetect();
	private View mView = null;
	private boolean mExternal = false, mMirror = false, mBusy = false;
	private int mDegree = 0;

	public DetectEngine(View view) {
		mView = view;
		mFaceDetect.initialize();
	}

	public void addOnDetectListener(OnDetectListener l) {
		mListeners.add(l);
	}

	/** True: the activity feeds the frames, else the engine is the camera's preview callback. */
	public void setFrameCallbackExternal(boolean external) {
		mExternal = external;
	}

	public boolean isFrameCallbackExternal() {
		return mExternal;
	}

	public void setDisplayOritation(int degree) {
		mDegree = degree;
	}

	public void setMirror(boolean mirror) {
		mMirror = mirror;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mBusy)
			return;
		mBusy = true;
		// the luma plane at half size is enough to find faces
		AppConfig config = AppConfig.getInstance();
		int pw = config.previewWidth;
		final int w = pw / 2, h = config.previewHeight / 2;
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int l = data[y * 2 * pw + x * 2] & 0xff;
				pixels[y * w + x] = 0xff000000 | l << 16 | l << 8 | l;
			}
		}
		final Bitmap bmp = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		new Thread() {
			public void run() {
				final FaceInfo[] faces = mFaceDetect.dectectFeatures(bmp);
				mView.post(new Runnable() {
					public void run() {
						report(faces, w, h);
						mBusy = false;
					}
				});
			}
		}.start();
	}

	private void report(FaceInfo[] faces, int w, int h) {
		// frame pixels -> [-1000, 1000] -> mirror, rotate -> view pixels
		float vw = mView.getWidth(), vh = mView.getHeight();
		Matrix m = new Matrix();
		m.setScale(2000f / w, 2000f / h);
		m.postTranslate(-1000, -1000);
		m.postScale(mMirror ? -1 : 1, 1);
		m.postRotate(mDegree);
		m.postScale(vw / 2000f, vh / 2000f);
		m.postTranslate(vw / 2f, vh / 2f);
		Rect[] rects = new Rect[faces.length];
		for (int i = 0; i < faces.length; i++) {
			RectF r = new RectF(faces[i].face);
			m.mapRect(r);
			rects[i] = new Rect();
			r.round(rects[i]);
		}
		for (OnDetectListener l : mListeners)
			l.onDetectFace(rects);
	}
}
