package com.ixtanex.hz.selfportrait.util;

import android.os.Environment;

public class StorageUtil {
	/** The folder the app saves its pictures in and the gallery lists, and its path below external storage. */
	public static final String RELATIVE_PATH = Environment.DIRECTORY_DCIM + "/SelfPortrait";
	public static final String DIRECTORY = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + RELATIVE_PATH;

	public static boolean checkStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
