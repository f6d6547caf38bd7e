// Stand-in for the WeChat SDK's API object: it talks to the WeChat app (com.tencent.mm) on the device.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

public class IWXAPI {
	private static final String WX = "com.tencent.mm";
	private Context mContext;
	private String mAppId;

	IWXAPI(Context context, String appId) {
		mContext = context;
		mAppId = appId;
	}

	/**
	 * Only stores the id and returns true, while the real SDK's registerApp also registers the app
	 * with WeChat.
	 */
	public boolean registerApp(String appId) {
		mAppId = appId;
		return true;
	}

	private PackageInfo getInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(WX, 0);
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	public boolean isWXAppInstalled() {
		return getInfo() != null;
	}

	public int getWXAppSupportAPI() {
		PackageInfo info = getInfo();
		return info == null ? 0 : info.versionCode;
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		try {
			mContext.startActivity(new Intent("com.tencent.mm.sdk.SEND").setPackage(WX)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appid", mAppId)
					.putExtra("transaction", req.transaction).putExtra("scene", req.scene)
					.putExtra("imagePath", req.message.mediaObject.imagePath)
					.putExtra("thumbData", req.message.thumbData));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
