package com.ixtanex.hz.selfportrait.camera;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.ixtanex.hz.selfportrait.AppConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the GLRenderer's filtered preview while rendering is enabled.
 */
public class FilterSurfaceViewRenderer implements GLSurfaceView.Renderer {
	private GLRenderer mGl = null;
	private boolean mRendering = true;
	private int mWidth = 0, mHeight = 0;

	public FilterSurfaceViewRenderer(Context ctx, GLRenderer gl) {
		mGl = gl;
	}

	public void enableRendering(boolean enable) {
		mRendering = enable;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// a new GL context (first start or after a pause) needs a new native handle
		mGl.uninitialize();
		mGl.initialize(AppConfig.getInstance().filterType);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mRendering) {
			mGl.processPreviewFrame();
			mGl.draw(mWidth, mHeight);
		}
	}
}
