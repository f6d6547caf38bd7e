/*
 * Turns the screen's rotation into degrees and combines it with a camera's mounting angle to get
 * the orientation that shows the preview upright.
 */
package com.ixtanex.hz.selfportrait.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtil {
	public static int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/** The display orientation that shows the camera's preview upright. */
	public static int getDisplayOrientation(int degrees, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// For a front camera mounted at 270 with the screen at 90, (270+90)%360 = 0, and the
			// mirror gives 0. A back camera at 90 with the screen at 0 gives 90.
			int result = (info.orientation + degrees) % 360;
			return (360 - result) % 360; // compensate the mirror
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
