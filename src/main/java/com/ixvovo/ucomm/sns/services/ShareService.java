/*
 * Contract for a share network: load or save its stored session, ask whether it is authorized, and
 * sign in.
 */
package com.ixvovo.ucomm.sns.services;

import android.app.Activity;
import android.content.Context;

public interface ShareService {
	void loadSession(Context context);

	void saveSession(Context context);

	boolean isAuthorized();

	void login(Activity activity, LoginListener listener);
}
