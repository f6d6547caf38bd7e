package com.ixtanex.hz.selfportrait.util;

import android.os.Environment;

public class StorageUtil {
	/** The folder the app saves its pictures in and the gallery lists. */
	public static final String DIRECTORY = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/DCIM/SelfPortrait";

	public static boolean checkStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
