package com.ixtanex.smartcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A square at the top left that magnifies the spot under the finger, with the tool icon in its middle. */
public class MagnifierView extends View {
	private static final int SIZE = 160;
	private Bitmap mCurrentBmp = null;
	private Bitmap mImage = null;
	private Bitmap mMask;
	private float mX, mY, mZoom;
	private Paint mMaskPaint = new Paint();

	public MagnifierView(Context context) {
		super(context);
		mMaskPaint.setAlpha(128);
	}

	public void setCurrentBmp(Bitmap bmp) {
		mCurrentBmp = bmp;
		invalidate();
	}

	/** Shows image point (x, y) zoomed; a null image hides the magnifier. */
	void show(Bitmap image, Bitmap mask, float x, float y, float zoom) {
		mImage = image;
		mMask = mask;
		mX = x;
		mY = y;
		mZoom = zoom;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage == null) {
			return;
		}
		canvas.clipRect(0, 0, SIZE, SIZE);
		canvas.drawColor(0xFF000000);
		canvas.save();
		canvas.translate(SIZE / 2 - mX * mZoom, SIZE / 2 - mY * mZoom);
		canvas.scale(mZoom, mZoom);
		canvas.drawBitmap(mImage, 0, 0, null);
		canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
		canvas.restore();
		canvas.drawBitmap(mCurrentBmp, (SIZE - mCurrentBmp.getWidth()) / 2, (SIZE - mCurrentBmp.getHeight()) / 2, null);
	}
}
