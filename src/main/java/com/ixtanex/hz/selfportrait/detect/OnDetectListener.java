/*
 * Callbacks for detection results: face, gesture and smile rects, and a sound level with a status
 * value.
 */
package com.ixtanex.hz.selfportrait.detect;

import android.graphics.Rect;

public interface OnDetectListener {
	void onDetectFace(Rect[] rects);

	void onDetectGesture(Rect[] rects);

	void onDetectSmile(Rect[] rects);

	void onDetectSound(float soundLevel, int irqStatus);
}
