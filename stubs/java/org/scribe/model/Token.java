// Stand-in for scribe's OAuth token (org.scribe.model.Token), with the expiry that sign-in gives.
package org.scribe.model;

public class Token {
	private String mToken;
	private String mSecret;
	private long mExpires;

	public Token(String token, String secret, long expires) {
		mToken = token;
		mSecret = secret;
		mExpires = expires;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}

	public long getExpires() {
		return mExpires;
	}
}
