// Stand-in for the Tencent QQ SDK: sign-in and avatar are handed to QQ's app (com.tencent.mobileqq).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public class Tencent {
	private static final String QQ = "com.tencent.mobileqq";
	private String mAppId;
	private String mToken;
	private String mExpires;
	private String mOpenId;

	public static Tencent createInstance(String appId, Context context) {
		Tencent tencent = new Tencent();
		tencent.mAppId = appId;
		return tencent;
	}

	public void setAccessToken(String token, String expires) {
		mToken = token;
		mExpires = expires;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	/**
	 * Ignores context and expiry, while the real SDK's ready also requires an unexpired session.
	 */
	public boolean ready(Context context) {
		return mToken != null && mOpenId != null;
	}

	/** QQ answers through the listener; without QQ, onError. */
	public void login(Activity activity, String scope, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("scope", scope);
		start(activity, "login", params, listener);
	}

	public void setAvatar(Activity activity, Bundle params, IUiListener listener) {
		params.putString("access_token", mToken);
		params.putString("expires_in", mExpires);
		params.putString("openid", mOpenId);
		start(activity, "set_avatar", params, listener);
	}

	private void start(Activity activity, String action, Bundle params, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ, 0);
			activity.startActivity(new Intent("com.tencent.tauth." + action).setPackage(QQ)
					.putExtras(params).putExtra("appid", mAppId));
		} catch (NameNotFoundException e) {
			listener.onError(new UiError(-1, "QQ is not installed"));
		}
	}
}
