// Stand-in for the Umeng update SDK and its server: the answer comes from the record
// files/umeng_update.properties (keys version, size, updateLog); it offers an update only when the
// record's version differs from the installed versionName; with no record there is no update.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class UmengUpdateAgent {
	public static final int STATUS_UPDATE = 0;
	public static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener sListener = null;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Answers on the main thread, like the server's reply, so a listener set right after still hears it. */
	public static void update(Context context) {
		final UpdateResponse response = new UpdateResponse();
		File record = new File(context.getFilesDir(), "umeng_update.properties");
		if (record.exists()) {
			Properties p = new Properties();
			try {
				FileInputStream in = new FileInputStream(record);
				p.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			response.version = p.getProperty("version");
			try {
				response.hasUpdate = !context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName.equals(response.version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			response.size = p.getProperty("size");
			response.updateLog = p.getProperty("updateLog");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(response.hasUpdate ? STATUS_UPDATE
							: STATUS_NO_UPDATE, response);
				}
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse response) {
		Log.d("UmengUpdateAgent", "download " + response.version);
	}
}
