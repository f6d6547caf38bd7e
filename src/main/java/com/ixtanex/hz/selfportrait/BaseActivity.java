package com.ixtanex.hz.selfportrait;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixtanex.hz.selfportrait.editor.EditorActivity;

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

	public void startActivityWithoutAnim(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
