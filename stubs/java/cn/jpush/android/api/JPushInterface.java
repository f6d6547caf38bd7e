// Stand-in for the JPush push SDK: no push server can be reached here, so it only logs.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean sDebug = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		if (sDebug) {
			Log.d("JPush", "init " + context.getPackageName());
		}
	}
}
