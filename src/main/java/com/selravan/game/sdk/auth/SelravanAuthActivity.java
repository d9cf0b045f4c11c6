/*
 * Base activity for game screens that need a login. runAutoLogin either calls the Login API with a
 * stored autologin token (callAutoLoginApi) or starts SelravanLoginActivity for a result
 * (callLogin). That result comes back in onActivityResult under request code 30000. On success the
 * session id is read from UserInfo preferences rather than from the returned intent. Subclasses
 * receive outcomes through four abstract callbacks, split between interactive login and autologin.
 * An API-level autologin error falls back to interactive login.
 */
package com.selravan.game.sdk.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.connection.LoginConnection;
import com.selravan.game.sdk.auth.entity.LoginEntity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.connection.SelravanApiError;
import com.selravan.game.sdk.connection.SelravanListener;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Selravan GameSDK Authentication feature class.<br>
 * Implement the SelravanAuthActivity to game app to use the Selravan gamesdk authentication.<br><br>
 * 
 * <DL><DT><B>How to use this class.</B><DD>
 * Inherite this class to your Game Activity class to implement the Selravan authentication feature<br>
 * and implement the abstract methods, e.g.<br>
 * <DL>
 * <DT>onSelravanAuthSuccess<DD>Called when login to portal application succeeds.<br>
 *                            The sessionId do you need is received. 
 * <DT>onSelravanAuthFailed<DD>Called when login to portal application failed
 * <DL>
 * and use <code>SelravanAuthActivity.runAutoLogin()</code> method to try to autologin.<br>
 * In first time or token expired, Selravan portal login screen will be displayed.
 * 
 *
 */
public abstract class SelravanAuthActivity extends Activity {

	/**
	 * Ties the login launched in callLogin to its result in onActivityResult; any other code is
	 * passed to super.
	 */
	private final int mLoginRequestCode = 30000;

	private ProgressDialog mProgress;

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		// Only the home item finishes the activity, yet true is returned for every item, so all
		// menu selections count as handled.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}

		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Dismissed for every request code; mProgress stays null if runAutoLogin was never called.
		if (mProgress != null) {
			mProgress.dismiss();
		}
		if (requestCode == mLoginRequestCode) {
			if (resultCode == RESULT_OK) {
				// SelravanLoginActivity returns RESULT_OK with no data, having already stored the
				// session in shared preferences, so it is read back from there.
				final UserInfo userInfo = new UserInfo(getApplicationContext());
				final String sessionId = userInfo.getSessionId();
				onSelravanAuthSuccess(sessionId);
			} else {
				String errorMessage = null;
				if (data != null) {
					errorMessage = data.getStringExtra("loginErrorMessageFromPortalApp");
					// SelravanLoginActivity sets this value when the user presses back; the
					// activity then closes without calling onSelravanAuthFailed.
					if ("CANCELLED_LOGIN".equals(errorMessage)) {
						finish();
						return;
					}
				}
				// errorMessage is null when no intent or no message extra came back.
				onSelravanAuthFailed(errorMessage);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void runAutoLogin() {
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(getString(R.string.msg_auth_process));
		mProgress.setCancelable(false);
		// The dialog is shown and then dismissed at the end of this method, right after the API
		// call or activity launch is issued, not when its result arrives.
		mProgress.show();

		final UserInfo userInfo = new UserInfo(getApplicationContext());
		final String autoLoginToken = userInfo.getAutoLoginToken();
		if (!SelravanUtil.isEmpty(autoLoginToken)) {
			callAutoLoginApi();
		} else {
			callLogin();
		}
		mProgress.dismiss();
	}

	private void callLogin() {
		final Intent intent = new Intent();
		// Targets the login activity by class name within this app's own package, so it must keep
		// that class name.
		intent.setClassName(getPackageName(), "com.selravan.game.sdk.auth.activity.SelravanLoginActivity");
		intent.setAction(Intent.ACTION_SEND);
		// Without this flag SelravanLoginActivity sets no result on success or back press, and
		// onActivityResult would only ever see RESULT_CANCELED.
		intent.putExtra("loginActivityRefererUserOnResult", true);
		intent.putExtra("extraLoginToR18", true);
		intent.putExtra("appId", SelravanSdk.getAppId());
		intent.putExtra("environment", SelravanSdk.getEnvironment());
		intent.putExtra("consumerKey", SelravanSdk.getOAuthConsumer().getConsumerKey());
		// Of these extras, SelravanLoginActivity reads the two flags, appId, environment and
		// consumerSecret; it uses the secret's first 16 characters to decrypt the login result.
		intent.putExtra("consumerSecret", SelravanSdk.getOAuthConsumer().getConsumerSecret());
		startActivityForResult(intent, mLoginRequestCode);
	}

	/**
	 * Synchronized on this activity, guarding only the building and sending of the request, not
	 * the callbacks that follow.
	 */
	public synchronized void callAutoLoginApi() {

		final UserInfo userInfo = new UserInfo(getApplicationContext());
		final SelravanListener<LoginEntity> listener = new SelravanListener<LoginEntity>() {
			@Override
			public void onResponse(final LoginEntity response) {

				Log.d("AutoLogin Success");

				// parseResult must run before saving, or every LoginEntity getter returns null.
				response.parseResult();
				// Autologin stores session, token and OAuth values but not the user id, which
				// keeps its earlier stored value.
				userInfo.saveAutoLoginInfo(response);

				onSelravanAutoAuthSuccess(userInfo.getSessionId());
			}

			@Override
			public void onErrorResponse(final SelravanApiError error) {
				Log.d("AutoLogin Error");
				// An error reported through SelravanListener falls back to the interactive login
				// screen instead of a failure callback.
				callLogin();
			}
		};

		final Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// A Volley-level error goes straight to onSelravanAutoAuthFailed, with no fallback
				// to interactive login.
				onSelravanAutoAuthFailed(error.getMessage());
			}
		};

		final Map<String, String> params = new LinkedHashMap<String, String>();
		// LoginConnection declares this key as its only required parameter name.
		params.put(LoginConnection.API_KEY_AUTOLOGINTOKEN, userInfo.getAutoLoginToken());

		final LoginConnection<LoginEntity> connection = new LoginConnection<LoginEntity>(getApplicationContext(),
				params, LoginEntity.class, listener, errorListener);
		connection.setConsumer(SelravanSdk.getOAuthConsumer().getConsumerKey(), SelravanSdk.getOAuthConsumer().getConsumerSecret());
		connection.setEnvironment(SelravanSdk.getEnvironment());
		connection.connection();
	}

	/**
	 * Called when login to portal application succeeds.<br>
	 * The sessionId do you need is received.<br>
	 * 
	 * @param sessionId
	 */
	public abstract void onSelravanAuthSuccess(final String sessionId);

	/**
	 * Called when login to portal application failed
	 * 
	 * @param errorMessage
	 */
	public abstract void onSelravanAuthFailed(final String errorMessage);

	/**
	 * Called when autologin to portal application succeeds.<br>
	 * The sessionId do you need is received.<br>
	 * 
	 * @param sessionId
	 */
	public abstract void onSelravanAutoAuthSuccess(final String sessionId);

	/**
	 * Called when autologin to portal application failed
	 * 
	 * @param errorMessage
	 */
	public abstract void onSelravanAutoAuthFailed(final String errorMessage);

}
