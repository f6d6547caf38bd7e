/*
 * Carries one detected face's bounding rect in the pixels of the image it was found in.
 */
package com.ixtanex.hz.selfportrait.detect;

import android.graphics.Rect;

public class FaceInfo {
	public Rect face = null;
}
