/*
 * Persists the logged-in user's credentials. UserInfo is a facade over the inner UserInfoEntity.
 * Every getter and setter opens the "SelravanUserInfo" preferences file and runs values through
 * EncryptorUtil: encrypting on write, decrypting on read. Nothing is cached in memory, so separate
 * UserInfo instances built from any context of the app see the same stored data. Writes go through
 * apply, which updates the in-memory preferences at once and writes to disk in the background.
 */
package com.selravan.game.sdk.auth.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selravan.game.sdk.util.EncryptorUtil;

/**
 * User information of the logged-in user, stored encrypted in shared preferences.
 */
public class UserInfo {
	/**
	 * Used on every read and write; callers pass the application context.
	 */
	private Context mContext;
	private UserInfoEntity mUserInfoEntity;

	public UserInfo(final Context context) {
		mContext = context;
		mUserInfoEntity = new UserInfoEntity();
	}

	/**
	 * Writes all five values, each with its own edit and apply, so the writes are not grouped into
	 * one atomic change.
	 */
	public void saveUserInfo(final LoginEntity entity) {
		mUserInfoEntity.setSessionId(entity.getSessionId());
		mUserInfoEntity.setAutoLoginToken(entity.getAutoLoginToken());
		mUserInfoEntity.setOauthToken(entity.getOauthToken());
		mUserInfoEntity.setOauthTokenSecret(entity.getOauthTokenSecret());
		mUserInfoEntity.setUserId(entity.getUserId());
	}

	/**
	 * Leaves the stored user id untouched.
	 */
	public void saveAutoLoginInfo(final LoginEntity entity) {
		mUserInfoEntity.setSessionId(entity.getSessionId());
		mUserInfoEntity.setAutoLoginToken(entity.getAutoLoginToken());
		// Any exception from the two OAuth writes is discarded, after the session id and token
		// have already been written.
		try {
			mUserInfoEntity.setOauthToken(entity.getOauthToken());
			mUserInfoEntity.setOauthTokenSecret(entity.getOauthTokenSecret());
		} catch (Exception e) {
		}
	}

	public String getSessionId() {
		return mUserInfoEntity.getSessionId();
	}

	public String getOauthToken() {
		return mUserInfoEntity.getOauthToken();
	}

	public String getOauthTokenSecret() {
		return mUserInfoEntity.getOauthTokenSecret();
	}

	public String getAutoLoginToken() {
		return mUserInfoEntity.getAutoLoginToken();
	}

	public String getUserId() {
		return mUserInfoEntity.getUserId();
	}

	public void clearAutoLoginToken() {
		mUserInfoEntity.clearAutoLoginToken();
	}

	// nested classes
	public class UserInfoEntity {
		private static final String PREF_NAME = "SelravanUserInfo";
		private static final String PREF_KEY_SESSIONID = "pref_sessionId";
		private static final String PREF_KEY_AUTO_LOGIN_TOKEN = "pref_autoLoginToken";
		private static final String PREF_KEY_OAUTH_TOKEN = "pref_oauthToken";
		private static final String PREF_KEY_OAUTH_TOKEN_SECRET = "pref_oauthTokenSecret";
		private static final String PREF_KEY_USERID = "pref_userId";

		public String getSessionId() {
			final SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// An unset key yields the default "", which is still passed through
			// getDecryptedString.
			return EncryptorUtil.getDecryptedString(mContext, pref.getString(PREF_KEY_SESSIONID, ""));
		}

		public void setSessionId(final String sessionId) {
			final Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			// The whole chain runs in one statement; apply makes the new value visible to
			// getSessionId immediately.
			editor.putString(PREF_KEY_SESSIONID, EncryptorUtil.getEncryptString(mContext, sessionId)).apply();
		}

		public String getAutoLoginToken() {
			final SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, pref.getString(PREF_KEY_AUTO_LOGIN_TOKEN, ""));
		}

		public void setAutoLoginToken(final String autoLoginToken) {
			final Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(PREF_KEY_AUTO_LOGIN_TOKEN, EncryptorUtil.getEncryptString(mContext, autoLoginToken))
					.apply();
		}

		public String getOauthToken() {
			final SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, pref.getString(PREF_KEY_OAUTH_TOKEN, ""));
		}

		public void setOauthToken(final String oauthToken) {
			final Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(PREF_KEY_OAUTH_TOKEN, EncryptorUtil.getEncryptString(mContext, oauthToken)).apply();
		}

		public String getOauthTokenSecret() {
			final SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, pref.getString(PREF_KEY_OAUTH_TOKEN_SECRET, ""));
		}

		public void setOauthTokenSecret(final String oauthTokenSecret) {
			final Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(PREF_KEY_OAUTH_TOKEN_SECRET, EncryptorUtil.getEncryptString(mContext, oauthTokenSecret))
					.apply();
		}

		public String getUserId() {
			final SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, pref.getString(PREF_KEY_USERID, ""));
		}

		public void setUserId(final String userid) {
			final Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(PREF_KEY_USERID, EncryptorUtil.getEncryptString(mContext, userid)).apply();
		}

		/**
		 * Removes the key instead of storing an encrypted empty value, so later reads fall back to
		 * the default "".
		 */
		public void clearAutoLoginToken() {
			final Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.remove(PREF_KEY_AUTO_LOGIN_TOKEN).apply();
		}

	}
}
