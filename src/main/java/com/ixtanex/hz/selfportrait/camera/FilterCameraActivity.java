/*
 * A camera screen that draws the preview through a GL filter view and, when makeup mode is on,
 * beautifies faces both live and in captured photos. Preview frames arrive in a ring of three
 * callback buffers; every frame goes to the detection engine, and a frame is queued to the GL
 * thread for the renderer only when no earlier upload is pending. Detected face rects in view
 * pixels are turned into preview pixels through an inverse matrix built in setDisplayOrientation,
 * then sent to the renderer with the latest frame. addViewfinder must run before
 * setDisplayOrientation, since it creates that matrix.
 */
package com.ixtanex.hz.selfportrait.camera;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.detect.FaceDetect;
import com.ixtanex.hz.selfportrait.detect.FaceInfo;
import com.ixtanex.hz.selfportrait.detect.OnDetectListener;
import com.ixtanex.hz.selfportrait.util.BitmapUtil;
import com.ixtanex.hz.selfportrait.util.CameraUtil;
import com.ixtanex.hz.selfportrait.util.DensityUtil;
import com.ixtanex.hz.selfportrait.util.LogUtil;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FilterCameraActivity extends CameraActivity implements
		OnDetectListener, PreviewCallback {
	private final static String TAG = "FilterCameraActivity";
	private GLRenderer mRenderer = null;
	private FilterSurfaceView mFilterView = null;
	/**
	 * Inverse of the preview-to-view transform: maps detector view pixels to centered preview
	 * coordinates in [-1000, 1000]. It is rebuilt on each setDisplayOrientation call.
	 */
	private Matrix mMatViewfinderToPreview = null;
	private ImageView mBtnMakeup = null;
	/**
	 * Three buffers of width*height*3/2 bytes (12 bits per pixel); a 640x480 preview gives 460800
	 * bytes each.
	 */
	private byte[][] mPreviewBuffer = null;
	/**
	 * Latest frame from the camera, sent to the renderer with the face rects; null after
	 * stopPreview.
	 */
	private byte[] mLastPreview = null;
	/**
	 * Ring index of the buffer most recently handed back to the camera.
	 */
	private int mBufIndex = 0;
	/**
	 * Buffer the GL thread is still uploading, or null; the ring skips it so the camera never
	 * writes into it mid-upload.
	 */
	private byte[] mWorkingBuf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  
		mRenderer = new GLRenderer();
	}

	@Override
	protected void addViewfinder() {
	  
		mSurfaceView = new SurfaceView(mConfig.appContext);
		mSurfaceView.setOnTouchListener(this);
		// Only 4 by 4 pixels, centered; what the user sees is drawn by mFilterView, sized to the
		// viewfinder rect.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(4,
				4);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPanelViewfinder.addView(mSurfaceView, param);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().addCallback(this);

		// special UI controls
		Rect vfRect = calcViewfinderRect();
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				vfRect.width(), vfRect.height());
		param1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mFilterView = new FilterSurfaceView(mConfig.appContext, mRenderer);
		mFilterView.setOnTouchListener(this);
		mPanelViewfinder.addView(mFilterView, param1);

		mBtnMakeup = new ImageView(mConfig.appContext);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int margin = DensityUtil.dip2px(mConfig.appContext, 7.5f);
		// The viewfinder is centered, so its left inset equals its right inset; adding 7.5dp puts
		// the button just inside the viewfinder's top-right corner.
		param2.rightMargin = vfRect.left + margin;
		param2.topMargin = vfRect.top + margin;
		mBtnMakeup.setOnClickListener(this);
		mPanelViewfinder.addView(mBtnMakeup, param2);
		// Must follow the creation of mFilterView and mBtnMakeup, because enableRealtimeMakeup
		// touches both.
		enableRealtimeMakeup(mConfig.makeupOn);

		mDetectEngine.addOnDetectListener(this);

		// Raises the overlays above the filter view that was just added, so they remain visible.
		mDetectView.bringToFront();
		mOverlayView.bringToFront();
		mGridView.bringToFront();
		mTimerView.bringToFront();
		mSliderView.bringToFront();

		mMatViewfinderToPreview = new Matrix();

		// tell the engine to notify us for data
		mDetectEngine.setFrameCallbackExternal(true);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnMakeup) {
			enableRealtimeMakeup(!mConfig.makeupOn);
			return;
		}
		super.onClick(v);
	}

	/**
	 * Keeps mConfig.filterType, the GL filter, the button icon and the face-rect drawable in step;
	 * mConfig.makeupOn is what onClick flips next time.
	 */
	private void enableRealtimeMakeup(boolean bEnable) {
		if (bEnable) {
			mConfig.filterType = GLRenderer.FILTER_MAKEUP;
			mFilterView.setFilterType(GLRenderer.FILTER_MAKEUP);
			mBtnMakeup.setImageResource(R.drawable.realtime_makup_on);
			mDetectView.setFaceRectResource(R.drawable.camera_face_rect_makeup);
		} else {
			mConfig.filterType = GLRenderer.FILTER_NONE;
			mFilterView.setFilterType(GLRenderer.FILTER_NONE);
			mBtnMakeup.setImageResource(R.drawable.realtime_makup_off);
			mDetectView.setFaceRectResource(R.drawable.camera_face_rect_normal);
		}
		mConfig.makeupOn = bEnable;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mFilterView!=null)
			mFilterView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if(mFilterView!=null)
			mFilterView.onPause();
	}

	@Override
	protected void setDisplayOrientation(int nCamId) {
		int nRotation = CameraUtil.getDisplayRotation(this);
		int nDegree = CameraUtil.getDisplayOrientation(nRotation,
				nCamId);

		int xRot = 0, yRot = 0;
		// The front camera is mirrored; the back camera is not, and the renderer gets a 180-degree
		// y rotation instead.
		boolean bMirror = true;

		if (nCamId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			bMirror = false;
			yRot = 180;
		}

		mRenderer.setDisplayOrientation(xRot, yRot, nDegree);
		mDetectEngine.setDisplayOritation(nDegree);
		mDetectEngine.setMirror(bMirror);

		// Example for a 1000x1000 view, front camera, 90 degrees: preview (1000,0) mirrors to
		// (-1000,0), rotates to (0,-1000), scales to (0,-500) and moves to view (500,0); the
		// inverse takes view (500,0) back to (1000,0). The view must already be laid out, or the
		// zero scale leaves nothing to invert.
		int w = mDetectView.getWidth(), h = mDetectView.getHeight();
		mMatViewfinderToPreview.reset();
		Matrix mat = new Matrix();
		mat.setScale((bMirror ? -1 : 1), 1);
		mat.postRotate(nDegree);
		// scale preview coords [-1000, 1000] to view size
		mat.postScale(w / 2000f, h / 2000f);
		// move the origin to the view center
		mat.postTranslate(w / 2f, h / 2f);
		mat.invert(mMatViewfinderToPreview);
	}

	protected void startPreview() {
		if (mPreviewBuffer == null) {
			int nSize = mConfig.previewWidth * mConfig.previewHeight * 3 / 2;
			mPreviewBuffer = new byte[][] { new byte[nSize], new byte[nSize],
					new byte[nSize], };
		}
		// Only one buffer is given at start; each onPreviewFrame hands back the next one.
		mCameraDevice.addCallbackBuffer(mPreviewBuffer[mBufIndex]);
		mCameraDevice.setPreviewCallbackWithBuffer(this);
		super.startPreview();
	}

	protected void stopPreview() {
		super.stopPreview();

		mCameraDevice.setPreviewCallbackWithBuffer(null);
		// Later detections then pass a null frame to the renderer.
		mLastPreview = null;
	}

	protected void onBtnFrontBackClick() {
		// switch front/back
		this.mConfig.cameraId = (this.mConfig.cameraId + 1)
				% this.mConfig.cameraNumber;

		finish();
		Intent intent = new Intent();
		intent.putExtra("RemainTempConfig", true);
		intent.setClass(mConfig.appContext, FilterCameraActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void onDetectFace(Rect[] rects) {

		// pause->resume, still get frame faces
		if (mPausing)
			return;

		if (rects == null || rects.length < 1) {
			rects = new Rect[1];
			// add a full viewfinder rect to notify the renderer not to do any
			// extra operation
			rects[0] = new Rect(0, 0, mDetectView.getWidth(),
					mDetectView.getHeight());
			LogUtil.logV(TAG, "no face detected.");
		}

		// buildFaces maps view pixels to centered [-1000, 1000] space; mapFaces then shifts and
		// scales that into preview pixels.
		Rect[] faces = buildFaces(rects);
		faces = mapFaces(faces);
		mRenderer.setFaces(faces, mLastPreview);
	}

	@Override
	public void onDetectGesture(Rect[] rects) {
		return;
	}

	@Override
	public void onDetectSmile(Rect[] rects) {
		return;
	}

	@Override
	public void onDetectSound(float soundLevel, int irqStatus) {

	}

	private Rect[] buildFaces(Rect[] rects) {
		Rect[] result = null;
		if (rects == null)
			return result;

		result = new Rect[rects.length];
		for (int i = 0; i < rects.length; i++) {
			result[i] = new Rect();
			// center origin, view relative coord
			RectF rf = new RectF(rects[i]);
			// mapRect returns the bounding box of the transformed rect, so under a 90-degree
			// rotation the width and height swap.
			mMatViewfinderToPreview.mapRect(rf);
			result[i] = new Rect((int) rf.left, (int) rf.top, (int) rf.right,
					(int) rf.bottom);
		}
		return result;
	}

	private Rect[] mapFaces(Rect[] rects) {
		if (rects == null)
			return null;

		// Example with a 640x480 preview: x = 0.32, y = 0.24; left -500 is offset to 500 and
		// becomes 160. Each compound assignment truncates the float product back to int.
		int nSpanX = 2000, nSpanY = 2000;
		float x = mConfig.previewWidth / (float) nSpanX;
		float y = mConfig.previewHeight / (float) nSpanY;

		for (Rect f : rects) {
			if (f == null)
				continue;

			f.offset(nSpanX / 2, nSpanY / 2);

			f.left *= x;
			f.right *= x;

			f.top *= y;
			f.bottom *= y;
		}
		return rects;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		mLastPreview = data;
		// Advances the ring, skipping the buffer still held by the GL thread. With three buffers
		// and one working buffer, one skip always lands on a free buffer.
		mBufIndex = (mBufIndex + 1) % mPreviewBuffer.length;
		if (mPreviewBuffer[mBufIndex] == mWorkingBuf)
			mBufIndex = (mBufIndex + 1) % mPreviewBuffer.length;
		mCameraDevice.addCallbackBuffer(mPreviewBuffer[mBufIndex]);

		// The detector sees every frame, while the renderer misses frames that arrive during a
		// pending upload.
		mDetectEngine.onPreviewFrame(data, null);

		if (mWorkingBuf == null) {
			// Set before queueing to mark this buffer as pending until the upload returns.
			mWorkingBuf = data;
			mFilterView.queueEvent(new Runnable() {
				public void run() {
					// Runs on the GL thread; clearing mWorkingBuf afterwards lets the next frame
					// be queued and frees this buffer for the ring.
					mRenderer.setPreviewFrame(data, mConfig.previewWidth,
							mConfig.previewHeight);
					mWorkingBuf = null;
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Re-applies the margin formula from addViewfinder, using the viewfinder rect as computed
		// at this point.
		Rect vfRect = calcViewfinderRect();
		if (mBtnMakeup != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mBtnMakeup
					.getLayoutParams();
			int margin = DensityUtil.dip2px(mConfig.appContext, 7.5f);
			param.rightMargin = vfRect.left + margin;
			param.topMargin = vfRect.top + margin;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	// master picture callback
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Without a filter the shot goes straight to the base class, and no bitmap is kept.
		if (this.mConfig.filterType == GLRenderer.FILTER_NONE) {
			mConfig.capturedBmp = null;
			super.onPictureTaken(data, camera);
		} else {
			// native makeup
			Bitmap bmp1 = BitmapUtil.getBitmap(data, 1024, 1024);

			// rebuild the face rects
			FaceDetect fd = new FaceDetect();
			// A detector is created, used and released for each capture.
			fd.initialize();
			FaceInfo[] fis = fd.dectectFeatures(bmp1);
			fd.uninitialize();

			// apply makeup
			mFilterView.applyBitmap(bmp1, fis);

			mConfig.capturedBmp = bmp1;

			super.onPictureTaken(data, camera);

			// generate the jpeg lazy
			mConfig.capturedJpeg = null;
		}
	}

}
