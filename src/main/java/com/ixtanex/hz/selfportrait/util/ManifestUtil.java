/*
 * Tells whether the app's application info carries the debuggable flag.
 */
package com.ixtanex.hz.selfportrait.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ManifestUtil {
	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
