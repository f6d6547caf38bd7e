/*
 * Base for share services that keep one token and carry it across runs.
 */
package com.ixvovo.ucomm.sns.services;

import android.content.Context;
import android.content.SharedPreferences;

import org.scribe.model.Token;

/** Keeps the service's token; the session lives in SharedPreferences named after the service. */
public abstract class AbstractService implements ShareService {
	protected Token mToken;

	private SharedPreferences getPrefs(Context context) {
		// Named after the concrete subclass, so each service keeps its session in its own
		// preferences file.
		return context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

	@Override
	public void loadSession(Context context) {
		SharedPreferences sp = getPrefs(context);
		String token = sp.getString("token", null);
		// With no stored token, mToken stays null and isAuthorized is false until a login.
		mToken = token == null ? null : new Token(token, sp.getString("secret", null),
				sp.getLong("expires", 0));
	}

	@Override
	public void saveSession(Context context) {
		// Needs a token, as after a successful login.
		getPrefs(context).edit().putString("token", mToken.getToken())
				.putString("secret", mToken.getSecret())
				.putLong("expires", mToken.getExpires()).commit();
	}

	@Override
	public boolean isAuthorized() {
		return mToken != null;
	}

	public Token getAccessToken() {
		return mToken;
	}
}
