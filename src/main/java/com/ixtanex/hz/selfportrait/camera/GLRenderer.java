/*
 * A Java wrapper around a native renderer identified by an int handle, where 0 means none exists.
 * Most public methods forward to their native counterparts only while a handle exists; applyBitmap
 * passes the handle unchecked. The last display orientation is kept in fields, so initialize can
 * reapply it to a newly created handle. The native library is loaded when the class is loaded.
 */
package com.ixtanex.hz.selfportrait.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

public class GLRenderer {
	static {
		System.loadLibrary("glrenderer_jni");
	}

	private int mHandle = 0;
	private int mXRotate = 0, mYRotate = 0, mZRotate = 0;
	
	public final static int FILTER_NONE = 0;
	public final static int FILTER_MAKEUP = 2;

	void initialize(int nFilterType) {
		mHandle = create(nFilterType);
		// Without this, a renderer recreated by a filter change would start with no orientation.
		setDisplayOrientation(mXRotate, mYRotate, mZRotate);
	}

	public void initialize(int nFilterType, Camera camera) {
		this.initialize(nFilterType);

		try {
			Camera.Parameters params = camera.getParameters();
			if (nFilterType == FILTER_MAKEUP) {
				params.set("denoise", "denoise-on");
				params.set("skinToneEnhancement", "enable");
			} else {
				params.set("denoise", "denoise-off");
				params.set("skinToneEnhancement", "disable");
			}
			camera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void uninitialize() {
		if (mHandle != 0) {
			destroy(mHandle);
		}
		// Reset to 0, so a second call does not destroy the same handle again.
		mHandle = 0;
	}

	public void setPreviewFrame(byte[] data, int nWidth, int nHeight) {
		if (mHandle != 0) {
			setPreviewFrame(mHandle, data, nWidth, nHeight);
		}
	}

	public void draw(int nWidth, int nHeight) {
		if (mHandle != 0) {
			draw(mHandle, nWidth, nHeight);
		}
	}

	public void setDisplayOrientation(final int xDegree, final int yDegree,
			final int zDegree) {
		if (mHandle != 0) {
			setDisplayOrientation(mHandle, xDegree, yDegree, zDegree);
		}
		// Stored even without a handle, so the next initialize applies it.
		mXRotate = xDegree;
		mYRotate = yDegree;
		mZRotate = zDegree;
	}

	public void processPreviewFrame() {
		if (mHandle != 0) {
			processPreviewFrame(mHandle);
		}
	}

	public void setFaces(Rect[] faces, byte[] frame) {
		if (mHandle != 0) {
			setFaces(mHandle, faces, frame);
		}
	}

	public void applyBitmap(Bitmap bmp, Rect[] faces) {
		// Unlike the other forwards, this one is unguarded and passes 0 when no handle exists.
		applyBitmap(mHandle, bmp, faces);
	}

	private native static int create(int nFilterType);

	private native static void destroy(int nHandle);

	private native static void setPreviewFrame(int nHandle, byte[] data,
			int nWidth, int nHeight);

	private native static void draw(int nHandle, int nWidth, int nHeight);

	private native static void setDisplayOrientation(int nHandle, int xdegree,
			int ydegree, int zdegree);

	private native static void processPreviewFrame(int nHandle);

	private native static void setFaces(int nHandle, Rect[] faces, byte[] frame);
	
	private native static void applyBitmap(int nHandle, Bitmap bmp, Rect[] faces);

	private native static void setParameter(int nHandle, int nKey, int nValue);
}
