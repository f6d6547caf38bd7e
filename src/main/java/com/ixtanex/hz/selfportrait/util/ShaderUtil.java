/*
 * Logs the named OpenGL ES string query through the debug-only logger.
 */
package com.ixtanex.hz.selfportrait.util;

import android.opengl.GLES20;

public class ShaderUtil {
	public static void printGLString(String name, int s) {
		LogUtil.logV("GLES20", name + " = " + GLES20.glGetString(s));
	}
}
