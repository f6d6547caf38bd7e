/*
 * Receives a login's outcome: the access token, an error message, or cancellation.
 */
package com.ixvovo.ucomm.sns.services;

import org.scribe.model.Token;

public interface LoginListener {
	void onSuccess(Token accessToken);

	void onFail(String error);

	void onCancel();
}
