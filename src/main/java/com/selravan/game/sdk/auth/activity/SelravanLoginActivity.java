/*
 * Runs the interactive login started by SelravanAuthActivity.callLogin. onCreate stores the intent
 * extras and opens the login page in an external viewer. The login result arrives through
 * onNewIntent, so this activity expects to be brought back with a new intent rather than
 * recreated. That intent's "loginResult" extra is decrypted with the first 16 characters of the
 * consumer secret, parsed into a LoginEntity and saved through UserInfo before the activity
 * finishes. A back press reports a cancellation to the caller.
 */
package com.selravan.game.sdk.auth.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selravan.game.R;
import com.selravan.game.sdk.auth.entity.LoginEntity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.util.EncryptorUtil;
import com.selravan.game.sdk.util.SelravanUtil;

public class SelravanLoginActivity extends Activity {

	private boolean isR18;
	private boolean isUseOnResult;
	private String mEnvironment;
	private String mAppId;
	private String mConsumerSecret;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		isR18 = intent.getBooleanExtra("extraLoginToR18", false);
		isUseOnResult = intent.getBooleanExtra("loginActivityRefererUserOnResult", false);
		mEnvironment = intent.getStringExtra("environment");
		mAppId = intent.getStringExtra("appId");
		mConsumerSecret = intent.getStringExtra("consumerSecret");

		goToLoginMemberScreen();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// A cancel result is set only when the caller asked for one; super then handles the key as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && isUseOnResult) {
			final Intent intent = new Intent();
			intent.putExtra("loginErrorMessageFromPortalApp", "CANCELLED_LOGIN");
			setResult(RESULT_CANCELED, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);

		// success login
		final Gson gson = new Gson();
		final String loginResultString = intent.getStringExtra("loginResult");
		// The consumer secret must be non-null and at least 16 characters long, or substring
		// throws.
		final String secretKey = mConsumerSecret.substring(0, 16);
		final String loginResultStringDecrypted = EncryptorUtil.decrypt(loginResultString, secretKey);
		// Gson fills the entity's result map, which doAuthInit turns into fields through
		// parseResult.
		final LoginEntity loginEntity = gson.fromJson(loginResultStringDecrypted, LoginEntity.class);
		doAuthInit(loginEntity);
		if (isUseOnResult) {
			// No data intent is attached; the caller reads the stored session from UserInfo.
			setResult(RESULT_OK);
		}
		Toast.makeText(getApplicationContext(), getString(R.string.msg_login_success), Toast.LENGTH_LONG).show();
		dismissLoading();
		finish();
	}

	private void doAuthInit(final LoginEntity loginEntity) {
		loginEntity.parseResult();
		final UserInfo userInfo = new UserInfo(getApplicationContext());
		userInfo.saveUserInfo(loginEntity);
	}

	private void forwardUrl(final String url) {
		final Uri uri = Uri.parse(url);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void goToLoginMemberScreen() {

		showLoading();

		// Values are concatenated without encoding; for package "com.example.game" and app id "42"
		// the query is "?prompt=consent&scheme=com.example.game&appId=42".
		final String loginQuery = "?prompt=consent&scheme=" + getPackageName() + "&appId=" + mAppId;
		final String urlFormat = "https://%1$s/login/";
		final String menuDomain = SelravanUtil.getMenuDomain(mEnvironment, isR18);
		final String url = String.format(urlFormat, menuDomain) + loginQuery;
		forwardUrl(url);
	}

	protected void showLoading() {
		// Created once and reused on later calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.dialog_msg_loading));
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.show();
	}

	protected void dismissLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

}
