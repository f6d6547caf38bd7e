/*
 * Holds one shared set of settings and hand-off state for the app's screens: camera choice,
 * preview size, the captured JPEG or bitmap, the trim mask and update info are plain fields that
 * one screen sets and another reads. appContext must be set before any preference method runs,
 * because each of them reads the "app_config" preferences through it. The first-load checks write
 * their marker on the first call, so a second call with the same key returns false.
 */
package com.ixtanex.hz.selfportrait;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.umeng.update.UpdateResponse;

/**
 * Process-wide settings and the state that screens hand to each other.
 */
public class AppConfig {
	/**
	 * Created lazily by getInstance; the method is synchronized so two threads cannot each build
	 * their own instance.
	 */
	private static AppConfig sInstance = null;

	/** Folder on external storage where the asset archives under assets/res are unpacked. */
	public static String RES_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/selfportrait/res";

	public Context appContext = null;
	public boolean isDebuggable = false;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public boolean makeupOn = false;
	public int filterType = 0;
	public int previewWidth = 0;
	public int previewHeight = 0;
	/**
	 * CameraActivity overwrites this in onCreate unless it was restarted by its switch button.
	 */
	public int cameraId = 1;
	public int cameraNumber = 1;
	public Bitmap capturedBmp = null;
	/**
	 * Set by the camera's picture callback; the editor reads it when its intent carries no Uri.
	 */
	public byte[] capturedJpeg = null;
	public Bitmap mMaskImage = null;
	/**
	 * MagicStickHistoryActivity saves a sticker only while this is true, then clears it and
	 * recycles mMaskImage.
	 */
	public boolean mMaskImageChanged = false;
	public boolean mToDestroy = false;
	public boolean mIsFromWx = false;
	public String TANSACTION = null;
	private int mUpdateStatus = -1;
	private UpdateResponse mUpdateInfo = null;

	public static synchronized AppConfig getInstance() {
		if (sInstance == null) {
			sInstance = new AppConfig();
		}
		return sInstance;
	}

	private SharedPreferences getPrefs() {
		return appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public void setScreenW(int width) {
		screenWidth = width;
	}

	/** True once for each installed version code. */
	public boolean isFirstLoadAfterUpdate(String key) {
		// Stays 0 if the package lookup fails, so the stored marker is then compared with 0.
		int version = 0;
		try {
			version = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A key never stored reads -1, so the first call stores the version and returns true.
		if (getPrefs().getInt(key, -1) == version) {
			return false;
		}
		// commit writes synchronously, so the marker is on disk before true is returned.
		getPrefs().edit().putInt(key, version).commit();
		return true;
	}

	/** True once ever. */
	public boolean isFirstLoad(String key) {
		if (getPrefs().getBoolean(key, false)) {
			return false;
		}
		getPrefs().edit().putBoolean(key, true).commit();
		return true;
	}

	public boolean isNetTip() {
		return getPrefs().getBoolean("net_tip", false);
	}

	public void setNetTip(boolean netTip) {
		getPrefs().edit().putBoolean("net_tip", netTip).commit();
	}

	public int getUpdateStatus() {
		return mUpdateStatus;
	}

	public void setUpdateStatus(int status) {
		mUpdateStatus = status;
	}

	public UpdateResponse getmUpdateInfo() {
		return mUpdateInfo;
	}

	public void setmUpdateInfo(UpdateResponse info) {
		mUpdateInfo = info;
	}
}
