/*
 * Waits for a thread or closes a Closeable, ignoring null and printing any InterruptedException or
 * IOException instead of throwing it.
 */
package com.ixtanex.hz.selfportrait.util;

import java.io.Closeable;
import java.io.IOException;

public class Util {
	public static void joinThreadSilently(Thread thread) {
		if (thread == null)
			return;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
