package com.ixtanex.hz.selfportrait;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.ixtanex.hz.selfportrait.editor.EditorActivity;
import com.ixtanex.hz.selfportrait.util.StorageUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the app's screens: the shared config, a main-thread handler and the common jumps.
 */
public class BaseActivity extends Activity {
	protected AppConfig mConfig = AppConfig.getInstance();
	protected Handler mHandler = new Handler();

	/** Opens the editor on the picture; with no Uri it edits the camera's capture in AppConfig. */
	public void jumpToEdit(Uri uri, boolean withAnim) {
		Intent intent = new Intent(this, EditorActivity.class);
		intent.setData(uri);
		startActivity(intent);
		if (withAnim) {
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	/** Saves the picture as JPEG into StorageUtil.DIRECTORY through MediaStore and returns its content Uri. */
	protected Uri savePicture(Bitmap bmp) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, StorageUtil.RELATIVE_PATH);
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream os = getContentResolver().openOutputStream(uri);
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, os);
		os.close();
		return uri;
	}

	public void startActivityWithoutAnim(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
