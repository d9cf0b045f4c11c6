/*
 * Holds the Login API result. The parent SelravanApiEntity supplies a result map, and parseResult
 * copies five string values from it into fields that the getters return. Callers such as
 * SelravanAuthActivity and SelravanLoginActivity must call parseResult before reading any getter.
 */
package com.selravan.game.sdk.auth.entity;

import com.selravan.game.sdk.connection.SelravanApiEntity;

/**
 * Selravan GameSDK API result class.<br>
 * 
 * Result of the Login api: session id, autologin token, oauth token and secret, and user id.<br>
 * 
 */
public class LoginEntity extends SelravanApiEntity {
	private static final String RESULT_KEY_SESSION_ID = "session_id";
	private static final String RESULT_KEY_AUTOLOGIN_TOKEN = "autologin_token";
	private static final String RESULT_KEY_OAUTH_TOKEN = "oauth_token";
	private static final String RESULT_KEY_OAUTH_TOKEN_SECRET = "oauth_token_secret";
	private static final String RESULT_KEY_USER_ID = "user_id";

	private String mSessionId;
	private String mAutologinToken;

	private String mOauthToken;
	private String mOauthTokenSecret;
	private String mUserId;

	/**
	 * A missing key leaves its field null; a non-string value throws ClassCastException from the
	 * cast. When getResult is null, all fields keep their previous values, which start as null.
	 */
	@Override
	public void parseResult() {
		if (getResult() != null) {
			mSessionId = (String) getResult().get(RESULT_KEY_SESSION_ID);
			mAutologinToken = (String) getResult().get(RESULT_KEY_AUTOLOGIN_TOKEN);

			mOauthToken = (String) getResult().get(RESULT_KEY_OAUTH_TOKEN);
			mOauthTokenSecret = (String) getResult().get(RESULT_KEY_OAUTH_TOKEN_SECRET);
			mUserId = (String) getResult().get(RESULT_KEY_USER_ID);
		}
	}

	public String getSessionId() {
		return mSessionId;
	}

	public String getAutoLoginToken() {
		return mAutologinToken;
	}

	public String getOauthToken() {
		return mOauthToken;
	}

	public String getOauthTokenSecret() {
		return mOauthTokenSecret;
	}

	public String getUserId() {
		return mUserId;
	}

}
