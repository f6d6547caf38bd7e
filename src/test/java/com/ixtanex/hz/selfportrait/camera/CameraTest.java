/*
 * Robolectric tests for FilterCameraActivity. They run with two fake cameras, back id 0 at 90
 * degrees and front id 1 at 270, and a shadowed FaceDetector. A Spy renderer is swapped into the
 * activity to record what the preview path hands to the renderer. start builds the activity,
 * injects the spy by reflection and calls surfaceCreated. frame then pushes one preview buffer
 * through the camera callback and polls until the spy has both faces and a frame. setUp resets the
 * AppConfig fields the activity reads, so each test starts from the same camera and makeup state.
 */
package com.ixtanex.hz.selfportrait.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Looper;
import android.widget.ImageView;

import com.ixtanex.hz.selfportrait.AppConfig;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.editor.EditorActivity;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.ShadowFaceDetector.class)
public class CameraTest {
	private AppConfig mConfig = AppConfig.getInstance();
	private FilterCameraActivity mActivity;
	private Spy mSpy = new Spy();

	/** Reports one face (eyes at 100,80, 20 apart) when sFace is set. */
	@Implements(FaceDetector.class)
	public static class ShadowFaceDetector {
		static boolean sFace;
		@RealObject FaceDetector mReal;

		@Implementation
		protected int findFaces(Bitmap bmp, FaceDetector.Face[] faces) {
			if (!sFace)
				return 0;
			// Face is an inner class, so its constructor takes the enclosing FaceDetector,
			// supplied by the @RealObject field.
			faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
					ClassParameter.from(FaceDetector.class, mReal));
			ReflectionHelpers.setField(faces[0], "mMidPointX", 100f);
			ReflectionHelpers.setField(faces[0], "mMidPointY", 80f);
			ReflectionHelpers.setField(faces[0], "mEyesDist", 20f);
			return 1;
		}
	}

	/**
	 * Overrides only the two calls the tests inspect, storing their arguments instead of drawing.
	 */
	static class Spy extends GLRenderer {
		/**
		 * Volatile so that values set off the test thread are seen by the polling loop in frame().
		 */
		volatile Rect[] faces;
		volatile byte[] frame;

		@Override
		public void setFaces(Rect[] f, byte[] data) {
			faces = f;
		}

		@Override
		public void setPreviewFrame(byte[] data, int w, int h) {
			frame = data;
		}
	}

	@Before
	public void setUp() {
		ShadowCamera.clearCameraInfo();
		for (int i = 0; i < 2; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT.
			info.facing = i;
			info.orientation = i == 0 ? 90 : 270;
			ShadowCamera.addCameraInfo(i, info);
		}
		mConfig.cameraId = 0;
		mConfig.makeupOn = false;
		mConfig.capturedBmp = null;
		mConfig.capturedJpeg = null;
		ShadowFaceDetector.sFace = false;
	}

	private void start(Intent intent) {
		mActivity = Robolectric.buildActivity(FilterCameraActivity.class, intent).setup().get();
		// Replacing mRenderer after setup but before surfaceCreated routes all later frames and
		// faces to the spy.
		ReflectionHelpers.setField(mActivity, "mRenderer", mSpy);
		mActivity.surfaceCreated(mActivity.mSurfaceView.getHolder());
	}

	private Rect[] frame() throws Exception {
		// 640 * 480 * 3 / 2 = 460800 bytes, a 640x480 frame with 12 bits per pixel, the same size
		// as the callback buffer asserted in the first test.
		shadowOf(mActivity.mCameraDevice).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		// Polls at most 300 times 10 ms, about three seconds, and returns null faces if nothing
		// arrives.
		for (int i = 0; i < 300 && (mSpy.faces == null || mSpy.frame == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return mSpy.faces;
	}

	private int resOf(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void opensFrontCameraAndPreviews() {
		start(null);
		// The first start opens camera 1, the front camera, and reports a 640x480 preview.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(2, mConfig.cameraNumber);
		assertEquals(640, mConfig.previewWidth);
		assertEquals(480, mConfig.previewHeight);
		ShadowCamera camera = shadowOf(mActivity.mCameraDevice);
		assertTrue(camera.isPreviewing());
		assertEquals(460800, camera.getAddedCallbackBuffers().get(0).length);
		mActivity.findViewById(R.id.camera_shutter).performClick();
		assertEquals(EditorActivity.class.getName(), shadowOf(mActivity)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void frameWithoutFaceGivesWholeViewfinder() throws Exception {
		start(null);
		Rect[] faces = frame();
		assertNotNull(mSpy.frame);
		// With no face found, the renderer gets one rectangle covering the whole 640x480 preview.
		assertEquals("[Rect(0, 0 - 640, 480)]", Arrays.toString(faces));
	}

	@Test
	public void foundFaceReachesViewAndRenderer() throws Exception {
		ShadowFaceDetector.sFace = true;
		start(null);
		Rect[] faces = frame();
		Rect[] shown = ReflectionHelpers.getField(mActivity.mDetectView, "mFaces");
		assertEquals("[Rect(173, 266 - 240, 320)]", Arrays.toString(shown));
		// the face at 80,60-120,110 in the half-size frame, in preview pixels (less truncation)
		Rect f = faces[0];
		// Doubling 80,60-120,110 gives 160,120-240,220; the four edges together may differ from
		// that by at most 4 pixels.
		assertTrue(Math.abs(f.left - 160) + Math.abs(f.top - 120) + Math.abs(f.right - 240)
				+ Math.abs(f.bottom - 220) <= 4);
	}

	@Test
	public void makeupButtonFlipsFilter() {
		start(null);
		ImageView btn = ReflectionHelpers.getField(mActivity, "mBtnMakeup");
		btn.performClick();
		// The first click turns makeup on, which switches the filter, the button image and the
		// face frame drawable together.
		assertEquals(GLRenderer.FILTER_MAKEUP, mConfig.filterType);
		assertEquals(R.drawable.realtime_makup_on, resOf(btn.getDrawable()));
		assertEquals(R.drawable.camera_face_rect_makeup,
				resOf((Drawable) ReflectionHelpers.getField(mActivity.mDetectView, "mFaceRect")));
		btn.performClick();
		assertFalse(mConfig.makeupOn);
		assertEquals(GLRenderer.FILTER_NONE, mConfig.filterType);
		assertEquals(R.drawable.camera_face_rect_normal,
				resOf((Drawable) ReflectionHelpers.getField(mActivity.mDetectView, "mFaceRect")));
	}

	@Test
	public void switchRestartsOnOtherCamera() {
		start(null);
		mActivity.findViewById(R.id.camera_switch).performClick();
		// Switching finishes this instance and starts a new one with RemainTempConfig set;
		// starting from that intent opens camera 0.
		assertTrue(mActivity.isFinishing());
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("RemainTempConfig", false));
		start(next);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(0, mConfig.cameraId);
	}

	private byte[] jpeg() {
		// A small 64x48 JPEG to pass as the captured picture.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void captureWithoutMakeupKeepsJpeg() {
		start(null);
		byte[] data = jpeg();
		mActivity.onPictureTaken(data, mActivity.mCameraDevice);
		// Without makeup, the captured byte array is stored as is, no bitmap is made and the
		// editor intent carries no data.
		assertSame(data, mConfig.capturedJpeg);
		assertNull(mConfig.capturedBmp);
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getData());
	}

	@Test
	public void captureWithMakeupGivesBitmap() {
		// makeupOn is set before start, so the activity sees it from creation; the picture is then
		// decoded to a 64-pixel-wide bitmap and the JPEG is dropped.
		mConfig.makeupOn = true;
		start(null);
		mActivity.onPictureTaken(jpeg(), mActivity.mCameraDevice);
		assertEquals(64, mConfig.capturedBmp.getWidth());
		assertNull(mConfig.capturedJpeg);
		assertEquals(EditorActivity.class.getName(), shadowOf(mActivity)
				.getNextStartedActivity().getComponent().getClassName());
	}
}
