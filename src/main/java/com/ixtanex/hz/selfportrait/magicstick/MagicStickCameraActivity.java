/*
 * Extends the camera screen with a sticker taken from the EXTRA_STICKER extra, else from the path
 * last stored under the "magicstick" preferences, shown centred at half the display width over the
 * viewfinder. On a shot it decodes the JPEG within 2048x2048, draws the sticker centred at half
 * the photo's width keeping its aspect ratio, and saves the result with savePicture. It then opens
 * the share screen with isFromStick set and finishes, bypassing the editor.
 */
package com.ixtanex.hz.selfportrait.magicstick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtanex.hz.selfportrait.camera.CameraActivity;
import com.ixtanex.hz.selfportrait.util.BitmapUtil;
import com.ixvovo.ucomm.sns.MainShareActivity;

import java.io.IOException;

/** The camera with a sticker (the extra, else the last one chosen) centred at half the width. */
public class MagicStickCameraActivity extends CameraActivity {
	public static final String EXTRA_STICKER = "sticker";
	private Bitmap mSticker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(EXTRA_STICKER);
		if (path == null) {
			path = getSharedPreferences("magicstick", MODE_PRIVATE).getString(EXTRA_STICKER, null);
		}
		mSticker = BitmapFactory.decodeFile(path);
		ImageView view = new ImageView(this);
		view.setAdjustViewBounds(true);
		view.setImageBitmap(mSticker);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels / 2, -2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added after super.onCreate, so it sits above the detect view and the layers; the
		// SurfaceView added later at index 0 stays beneath it.
		mPanelViewfinder.addView(view, params);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Bitmap bmp = BitmapUtil.getBitmap(data, 2048, 2048);
		int w = bmp.getWidth() / 2;
		// A 1536x2048 photo gives w = 768; a 400x600 sticker then gives h = 768*600/400 = 1152,
		// left = 384 and top = 448.
		int h = w * mSticker.getHeight() / mSticker.getWidth();
		int left = (bmp.getWidth() - w) / 2;
		int top = (bmp.getHeight() - h) / 2;
		new Canvas(bmp).drawBitmap(mSticker, null, new Rect(left, top, left + w, top + h), null);
		Uri uri;
		try {
			uri = savePicture(bmp);
		} catch (IOException e) {
			e.printStackTrace();
			// On a save failure the camera screen stays open.
			return;
		}
		Intent intent = new Intent(this, MainShareActivity.class);
		intent.setData(uri);
		intent.putExtra("isFromStick", true);
		startActivity(intent);
		finish();
	}
}
