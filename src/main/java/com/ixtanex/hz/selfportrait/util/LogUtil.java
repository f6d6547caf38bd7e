package com.ixtanex.hz.selfportrait.util;

import android.util.Log;

import com.ixtanex.hz.selfportrait.AppConfig;

public class LogUtil {
	/** Logs only in a debuggable build. */
	public static void logV(String tag, String msg) {
		if (AppConfig.getInstance().isDebuggable) {
			Log.v(tag, msg);
		}
	}
}
