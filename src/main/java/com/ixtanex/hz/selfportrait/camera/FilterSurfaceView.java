/*
 * A GLSurfaceView with an OpenGL ES 2.0 context that draws through FilterSurfaceViewRenderer. It
 * queues every call on the shared GLRenderer (filter changes, photo makeup, pause cleanup) onto
 * the GL thread.
 */
package com.ixtanex.hz.selfportrait.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.ixtanex.hz.selfportrait.detect.FaceInfo;
import com.ixtanex.hz.selfportrait.util.ShaderUtil;

public class FilterSurfaceView extends GLSurfaceView {
	private FilterSurfaceViewRenderer mRenderer = null;
	private Context mContext = null;
	private GLRenderer mGl = null;

	public FilterSurfaceView(Context ctx, GLRenderer gl) {
		super(ctx);

		this.mContext = ctx;
		this.mGl = gl;

		init();
	}

	private void init() {
		ShaderUtil.printGLString("Version", GLES20.GL_VERSION);
		ShaderUtil.printGLString("Vendor", GLES20.GL_VENDOR);
		ShaderUtil.printGLString("Renderer", GLES20.GL_RENDERER);
		ShaderUtil.printGLString("Extensions", GLES20.GL_EXTENSIONS);

		// GLSurfaceView requires this before setRenderer.
		setEGLContextClientVersion(2);
		mRenderer = new FilterSurfaceViewRenderer(mContext, mGl);
		setRenderer(mRenderer);
	}

	public void setFilterType(final int filterType) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mGl.uninitialize();
				mGl.initialize(filterType);
			}
		});
	}

	public void applyBitmap(final Bitmap bmp, final FaceInfo[] faceInfos) {
		// Called on the caller's thread before queueing, so live drawing stops first; onResume
		// turns rendering back on.
		mRenderer.enableRendering(false);
		Rect[] faceRects = null;
		if (faceInfos != null) {
			faceRects = new Rect[faceInfos.length];
			for (int i= 0; i< faceInfos.length; i++) {
				// Reads only the face rect of each FaceInfo.
				faceRects[i] = faceInfos[i].face;
			}
		}
		final Rect[] faceRects0 = faceRects;
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mGl.applyBitmap(bmp, faceRects0);
			}
		});
	}

	@Override
	public void onPause() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// Sets the handle to 0, so later guarded GLRenderer calls do nothing until
				// initialize runs again.
				mGl.uninitialize();
			}
		});

		super.onPause();
	}

	@Override
	public void onResume() {
		mRenderer.enableRendering(true);

		super.onResume();
	}
}
