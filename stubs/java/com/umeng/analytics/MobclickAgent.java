// Stand-in for the Umeng analytics SDK: events are logged instead of sent to Umeng's server.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static boolean sDebug = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String event) {
		if (sDebug) {
			Log.d("MobclickAgent", event);
		}
	}
}
