/*
 * Signs in through Tencent's SDK and keeps the result as this service's token, reporting to the
 * listener of the latest login.
 */
package com.ixvovo.ucomm.sns.services.impl;

import android.app.Activity;

import com.ixvovo.ucomm.sns.services.AbstractService;
import com.ixvovo.ucomm.sns.services.LoginListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.scribe.model.Token;

/** QQ zone: signs in through QQ; the token's secret holds the openid (QQ's OAuth has none). */
public class QZoneService extends AbstractService implements IUiListener {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private LoginListener mListener;

	@Override
	public void login(Activity activity, LoginListener listener) {
		mListener = listener;
		// Uses scope "all", with this object as the callback that receives the result.
		Tencent.createInstance(APP_ID, activity).login(activity, "all", this);
	}

	public String getOpenIdByOut() {
		// Needs a token, since the openid is kept in its secret.
		return mToken.getSecret();
	}

	@Override
	public void onComplete(JSONObject response) {
		// Missing fields become empty strings or 0. The token is not stored here; that is left to
		// saveSession.
		mToken = new Token(response.optString("access_token"), response.optString("openid"),
				response.optLong("expires_in"));
		mListener.onSuccess(mToken);
	}

	@Override
	public void onError(UiError e) {
		mListener.onFail(e.errorMessage);
	}

	@Override
	public void onCancel() {
		mListener.onCancel();
	}
}
