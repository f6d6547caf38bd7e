/*
 * Runs the camera screen: onCreate picks and opens a camera, wires the detect view to a
 * DetectEngine and adds four empty layers to the viewfinder panel, then onPostCreate sizes the
 * detect view and inserts a SurfaceView beneath everything. The preview starts only once the
 * surface exists and the activity is not pausing, and frames go to the DetectEngine unless it is
 * fed externally. The shutter stores the JPEG in AppConfig and opens the editor, and the switch
 * button restarts the activity with the next camera id. onPause releases the camera and onResume
 * reopens it.
 */
package com.ixtanex.hz.selfportrait.camera;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtanex.hz.selfportrait.BaseActivity;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.detect.DetectEngine;
import com.ixtanex.hz.selfportrait.detect.DetectView;
import com.ixtanex.hz.selfportrait.util.CameraUtil;

import java.io.IOException;

/**
 * The plain camera screen: preview, face frames, shutter and front/back switch.
 */
public class CameraActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
		Camera.PictureCallback {
	protected SurfaceView mSurfaceView = null;
	protected RelativeLayout mPanelViewfinder = null;
	protected DetectEngine mDetectEngine = null;
	protected DetectView mDetectView = null;
	protected View mOverlayView = null, mGridView = null, mTimerView = null,
			mSliderView = null;
	protected Camera mCameraDevice = null;
	/**
	 * Keeps surfaceCreated from starting a preview between onPause and onResume.
	 */
	protected boolean mPausing = false;
	protected View mBtnShutter = null, mBtnFrontBack = null;
	private SurfaceHolder mSurfaceHolder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		mConfig.cameraNumber = Camera.getNumberOfCameras();
		// Unless restarted by the switch button, the last front-facing camera wins, else camera 0;
		// with a back camera at id 0 and a front camera at id 1 the result is 1.
		if (!getIntent().getBooleanExtra("RemainTempConfig", false)) {
			mConfig.cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < mConfig.cameraNumber; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					mConfig.cameraId = i;
			}
		}
		// Opened before the views are built, so previewWidth and previewHeight are known when
		// calcViewfinderRect runs.
		openCamera();

		mPanelViewfinder = (RelativeLayout) findViewById(R.id.camera_viewfinder);
		mDetectView = (DetectView) findViewById(R.id.camera_detect);
		mDetectView.setFaceRectResource(R.drawable.camera_face_rect_normal);
		mDetectEngine = new DetectEngine(mDetectView);
		mDetectEngine.addOnDetectListener(mDetectView);
		// These layers sit above the detect view in the panel; subclasses can draw into them.
		mOverlayView = addLayer();
		mGridView = addLayer();
		mTimerView = addLayer();
		mSliderView = addLayer();

		mBtnShutter = findViewById(R.id.camera_shutter);
		mBtnShutter.setOnClickListener(this);
		mBtnFrontBack = findViewById(R.id.camera_switch);
		mBtnFrontBack.setOnClickListener(this);
		// With fewer than two cameras there is nothing to switch to.
		if (mConfig.cameraNumber < 2)
			mBtnFrontBack.setVisibility(View.GONE);
	}

	private View addLayer() {
		View v = new View(this);
		mPanelViewfinder.addView(v);
		return v;
	}

	// Runs after onCreate has returned, so subclasses have built their parts.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The detect view and the surface get the same rect, so the face frames line up with the
		// preview.
		mDetectView.setLayoutParams(viewfinderParams());
		addViewfinder();
	}

	protected RelativeLayout.LayoutParams viewfinderParams() {
		Rect r = calcViewfinderRect();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				r.width(), r.height());
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		return p;
	}

	protected void addViewfinder() {
		mSurfaceView = new SurfaceView(this);
		mSurfaceView.setOnTouchListener(this);
		// Index 0 places the surface behind the detect view and the layers.
		mPanelViewfinder.addView(mSurfaceView, 0, viewfinderParams());
		mSurfaceView.getHolder().addCallback(this);
	}

	/** The preview's place in the panel: full width, centred (portrait, so the preview is turned). */
	protected Rect calcViewfinderRect() {
		int w = mPanelViewfinder.getWidth(), h = mPanelViewfinder.getHeight();
		// Before layout the panel reports width 0, so the display size stands in.
		if (w == 0) {
			w = getResources().getDisplayMetrics().widthPixels;
			h = getResources().getDisplayMetrics().heightPixels;
		}
		// The preview is turned to portrait, so its width runs along the screen height. Panel
		// 1080x1920 with a 640x480 preview: vh = 1080*640/480 = 1440, top = 240, giving the rect
		// (0, 240, 1080, 1680).
		int vh = w * mConfig.previewWidth / mConfig.previewHeight;
		int top = (h - vh) / 2;
		return new Rect(0, top, w, top + vh);
	}

	protected void openCamera() {
		mCameraDevice = Camera.open(mConfig.cameraId);
		Camera.Size size = mCameraDevice.getParameters().getPreviewSize();
		mConfig.previewWidth = size.width;
		mConfig.previewHeight = size.height;
	}

	protected void setDisplayOrientation(int camId) {
		// The same degree goes to the engine, so face rects are rotated the way the preview is.
		int degree = CameraUtil.getDisplayOrientation(
				CameraUtil.getDisplayRotation(this), camId);
		mCameraDevice.setDisplayOrientation(degree);
		mDetectEngine.setDisplayOritation(degree);
		// Every camera id other than the value of CAMERA_FACING_BACK is treated as mirrored.
		mDetectEngine.setMirror(camId != Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	protected void startPreview() {
		try {
			// On an IOException the error is printed and the preview is started anyway.
			mCameraDevice.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!mDetectEngine.isFrameCallbackExternal())
			mCameraDevice.setPreviewCallback(mDetectEngine);
		setDisplayOrientation(mConfig.cameraId);
		mCameraDevice.startPreview();
	}

	protected void stopPreview() {
		mCameraDevice.stopPreview();
	}

	protected void onBtnFrontBackClick() {
		// Cycles through the ids; with two cameras, 1 becomes 0. The restart carries
		// RemainTempConfig so onCreate keeps this id.
		mConfig.cameraId = (mConfig.cameraId + 1) % mConfig.cameraNumber;
		finish();
		Intent intent = new Intent(getIntent());
		intent.putExtra("RemainTempConfig", true);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnShutter) {
			// Only the JPEG callback is given; the result arrives in onPictureTaken.
			mCameraDevice.takePicture(null, null, this);
		} else if (v == mBtnFrontBack) {
			onBtnFrontBackClick();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so touches on the surface are not consumed.
		return false;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		mConfig.capturedJpeg = data;
		jumpToEdit(null, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPausing = false;
		// onPause nulls the camera, so it is reopened here; the first onResume after onCreate
		// finds it already open.
		if (mCameraDevice == null)
			openCamera();
		// On the first resume the surface does not exist yet, and surfaceCreated starts the
		// preview instead.
		if (mSurfaceHolder != null)
			startPreview();
	}

	@Override
	protected void onPause() {
		mPausing = true;
		// The preview is stopped before the camera is released.
		stopPreview();
		mCameraDevice.release();
		mCameraDevice = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		// The holder is kept even while pausing, so onResume can start the preview later.
		if (!mPausing)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so onResume will not start a preview on a destroyed surface.
		mSurfaceHolder = null;
	}
}
