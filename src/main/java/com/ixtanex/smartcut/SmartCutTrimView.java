/*
 * Draws the image scaled to fit and centred, with the mask over it at half alpha, and turns
 * touches into mask edits or panning. The fit is recomputed from the view size plus the pan on
 * each draw and touch, so view and image coordinates stay in step. Strokes stamp round dabs into
 * the mask and feed the magnifier.
 */
package com.ixtanex.smartcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** The image fitted into the view with its mask tinted over it; pen and eraser edit the mask, move pans. */
public class SmartCutTrimView extends View {
	private Bitmap mImage;
	private Bitmap mMask = null;
	private MagnifierView mMagnifier;
	private Paint mMaskPaint = new Paint();
	private int mPaintWidth = 42;
	private boolean mPen = true;
	private boolean mMoveEnable = false;
	private float mScale, mLeft, mTop, mDx, mDy, mLastX, mLastY;
	private ActionUpListener mActionUpListener = null;

	public interface ActionUpListener {
		void onActionUp(MotionEvent event);
	}

	public SmartCutTrimView(Context context, Bitmap image, MagnifierView magnifier) {
		super(context);
		mImage = image;
		mMagnifier = magnifier;
		mMaskPaint.setAlpha(128);
	}

	/** The width is in screen pixels. */
	public void setPaintWidth(int width, int step) {
		mPaintWidth = width;
	}

	public void setMaskImage(Bitmap mask) {
		// dab uses setPixel, which needs a mutable bitmap, so an immutable mask is copied.
		mMask = mask.isMutable() ? mask : mask.copy(Bitmap.Config.ARGB_8888, true);
		invalidate();
	}

	public Bitmap getmMaskImage() {
		return mMask;
	}

	public void setMode(boolean pen) {
		mPen = pen;
	}

	public void setMoveEnable(boolean enable) {
		mMoveEnable = enable;
	}

	/** Drops the view's references; the activity recycles the bitmaps. */
	public void destroyCanvasBmp() {
		mImage = null;
		mMask = null;
	}

	public void setActionUpListener(ActionUpListener listener) {
		mActionUpListener = listener;
	}

	private void fit() {
		// A 1080x1440 view and a 2000x2000 image give scale 0.54, drawn 1080x1080 at left 0 and
		// top 180, plus the pan.
		mScale = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
		mLeft = (getWidth() - mImage.getWidth() * mScale) / 2 + mDx;
		mTop = (getHeight() - mImage.getHeight() * mScale) / 2 + mDy;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage == null) {
			return;
		}
		fit();
		canvas.translate(mLeft, mTop);
		canvas.scale(mScale, mScale);
		canvas.drawBitmap(mImage, 0, 0, null);
		canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		fit();
		// A new gesture starts at its own point instead of joining the previous gesture's end.
		if (action == MotionEvent.ACTION_DOWN) {
			mLastX = x;
			mLastY = y;
		}
		if (mMoveEnable) {
			mDx += x - mLastX;
			mDy += y - mLastY;
		} else {
			// dabs along the stroke, a quarter of the width apart
			int n = (int) (Math.hypot(x - mLastX, y - mLastY) * 4 / mPaintWidth) + 1;
			for (int i = 0; i <= n; i++) {
				dab(mLastX + (x - mLastX) * i / n, mLastY + (y - mLastY) * i / n);
			}
			// Passes the point in image pixels and a zoom of twice the fit scale. Lifting the
			// finger passes a null image, which hides the magnifier.
			mMagnifier.show(action == MotionEvent.ACTION_UP ? null : mImage, mMask,
					(x - mLeft) / mScale, (y - mTop) / mScale, 2 * mScale);
		}
		mLastX = x;
		mLastY = y;
		invalidate();
		// The listener gets every event, not just the lift.
		if (mActionUpListener != null) {
			mActionUpListener.onActionUp(event);
		}
		return true;
	}

	/** Pen fills, eraser clears the mask pixels within half the width of a view point. */
	private void dab(float vx, float vy) {
		float cx = (vx - mLeft) / mScale;
		float cy = (vy - mTop) / mScale;
		// The radius is in image pixels: width 42 at scale 0.54 gives about 38.9.
		float r = mPaintWidth / 2f / mScale;
		for (int y = (int) Math.max(0, cy - r); y <= Math.min(mMask.getHeight() - 1, cy + r); y++) {
			for (int x = (int) Math.max(0, cx - r); x <= Math.min(mMask.getWidth() - 1, cx + r); x++) {
				if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
					mMask.setPixel(x, y, mPen ? SmartCutEngine.MASK_COLOR : 0);
				}
			}
		}
	}
}
