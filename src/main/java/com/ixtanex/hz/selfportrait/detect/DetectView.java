/*
 * Draws the face-frame drawable stretched over each rect passed to onDetectFace; the gesture,
 * smile and sound callbacks are ignored. Each report replaces the previous rects and calls
 * invalidate to redraw.
 */
package com.ixtanex.hz.selfportrait.detect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a frame around each reported face.
 */
public class DetectView extends View implements OnDetectListener {
	private Drawable mFaceRect = null;
	private Rect[] mFaces = null;

	public DetectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFaceRectResource(int resId) {
		// Must be set before faces arrive, because onDraw uses it for every rect.
		mFaceRect = getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	public void onDetectFace(Rect[] rects) {
		mFaces = rects;
		invalidate();
	}

	@Override
	public void onDetectGesture(Rect[] rects) {
	}

	@Override
	public void onDetectSmile(Rect[] rects) {
	}

	@Override
	public void onDetectSound(float soundLevel, int irqStatus) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Null until the first report; an empty array draws nothing.
		for (int i = 0; mFaces != null && i < mFaces.length; i++) {
			mFaceRect.setBounds(mFaces[i]);
			mFaceRect.draw(canvas);
		}
	}
}
