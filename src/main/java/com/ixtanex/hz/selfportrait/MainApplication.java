/*
 * Sets up the process at start: turns on analytics error reporting and update checks on any
 * network, stores the application context and debuggable flag in the shared AppConfig singleton,
 * installs an uncaught-exception handler, and starts push messaging. The static block loads three
 * native libraries when the class is loaded, before onCreate runs.
 */
package com.ixtanex.hz.selfportrait;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ixtanex.hz.selfportrait.util.ManifestUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainApplication extends Application {

	private MainExceptionHandler mExpHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onError(this);

		UmengUpdateAgent.setUpdateOnlyWifi(false);

		AppConfig.getInstance().appContext = this.getApplicationContext();
		AppConfig.getInstance().isDebuggable = ManifestUtil
				.isDebuggable(getApplicationContext());

		mExpHandler = new MainExceptionHandler(getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(mExpHandler);

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	static {
		// Loaded in this order once, at class load time, so the native code is available to every
		// later part of the app.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("wfacialtrack");
		System.loadLibrary("self_portrait_jni");
	}

	static class MainExceptionHandler implements
			Thread.UncaughtExceptionHandler {
		Context mContext = null;

		public MainExceptionHandler(Context context) {
			mContext = context;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// close the application
			handleException(ex);
			// Exit status 1 ends the whole process once the exception has been handed to
			// handleException, so no thread keeps running in a broken state.
			System.exit(1);
		}

		private void handleException(final Throwable ex) {
			/* background thread */
			Thread reportThread = new Thread() {
				@Override
				public void run() {
					ex.printStackTrace();
				}
			};
			reportThread.start();
			try {
				// The crashing thread waits one second so the printing thread can run before
				// System.exit ends the process; it is not joined, so the wait is the only ordering
				// between them.
				Thread.sleep(1000L); // give the background thread time to run
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

	}

}
