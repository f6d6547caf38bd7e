package com.ixtanex.hz.selfportrait;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.ixtanex.hz.selfportrait.editor.EditorActivity;
import com.ixtanex.hz.selfportrait.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

	/** Saves the picture as JPEG into StorageUtil.DIRECTORY, adds it to MediaStore and returns its content Uri. */
	protected Uri savePicture(Bitmap bmp) throws IOException {
		File file = new File(StorageUtil.DIRECTORY, System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.JPEG, 95, fos);
		fos.close();
		return Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp,
				file.getName(), null));
	}

	public void startActivityWithoutAnim(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
