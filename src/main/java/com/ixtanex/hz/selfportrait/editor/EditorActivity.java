/*
 * Loads the picture's bytes from the intent's Uri, else from AppConfig.capturedJpeg, and decodes
 * them within 2048x2048 through BitmapUtil, unless the camera left a ready bitmap and there is no
 * Uri. Confirm saves the bitmap with savePicture and opens the share screen on the saved Uri.
 * Either button finishes the editor, except that a failed save keeps it open.
 */
package com.ixtanex.hz.selfportrait.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtanex.hz.selfportrait.BaseActivity;
import com.ixtanex.hz.selfportrait.R;
import com.ixtanex.hz.selfportrait.util.BitmapUtil;
import com.ixvovo.ucomm.sns.MainShareActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Shows the picture (the intent's Uri, else the camera's capture); confirm saves and shares it. */
public class EditorActivity extends BaseActivity implements View.OnClickListener {
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		Uri uri = getIntent().getData();
		byte[] data = mConfig.capturedJpeg;
		if (uri != null) {
			try {
				InputStream is = getContentResolver().openInputStream(uri);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				// Reads until read returns -1, the end of the stream.
				while ((n = is.read(buffer)) > 0) {
					bos.write(buffer, 0, n);
				}
				is.close();
				data = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// capturedBmp is used only when no Uri was given.
		mBitmap = uri == null && mConfig.capturedBmp != null ? mConfig.capturedBmp
				: BitmapUtil.getBitmap(data, 2048, 2048);
		((ImageView) findViewById(R.id.editor_image)).setImageBitmap(mBitmap);
		findViewById(R.id.editor_button_cancel).setOnClickListener(this);
		findViewById(R.id.editor_button_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.editor_button_confirm) {
			Intent intent = new Intent(this, MainShareActivity.class);
			try {
				intent.setData(savePicture(mBitmap));
			} catch (IOException e) {
				e.printStackTrace();
				// Returning here skips finish, so the editor stays open.
				return;
			}
			startActivity(intent);
		}
		finish();
	}
}
