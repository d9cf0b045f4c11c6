/*
 * Request class for the "Login" API on top of ApiConnection. Both constructors pass the API name,
 * the parameter map, the result type and the listeners to the parent. They also declare
 * autologin_token as a required parameter. The second constructor adds a Volley error listener,
 * which SelravanAuthActivity uses.
 */
package com.selravan.game.sdk.auth.connection;

import android.content.Context;

import com.android.volley.Response;
import com.selravan.game.sdk.connection.ApiConnection;
import com.selravan.game.sdk.connection.SelravanListener;

import java.util.Map;

/**
 * Selravan GameSDK API class.<br>
 * 
 * Api connection class(Login)<br>
 * 
 */
public class LoginConnection<T> extends ApiConnection<T> {

	/** The parameter autologin_token **/
	public static final String API_KEY_AUTOLOGINTOKEN = "autologin_token";

	/**
	 * API name handed to ApiConnection for every request built by this class.
	 */
	private static final String API_VAL_MESSAGE = "Login";

	public LoginConnection(final Context context, final Map<String, String> values, final Class<T> clazz,
			final SelravanListener<T> listener) {
		super(context, API_VAL_MESSAGE, values, clazz, listener);
		setRequiredParamNames(getRequiredParamNames(values));
	}

	public LoginConnection(final Context context, final Map<String, String> values, final Class<T> clazz,
			final SelravanListener<T> listener, final Response.ErrorListener errorListener) {
		super(context, API_VAL_MESSAGE, values, clazz, listener, errorListener);
		setRequiredParamNames(getRequiredParamNames(values));
	}

	/**
	 * Ignores values and always returns the single autologin_token name.
	 */
	private String[] getRequiredParamNames(final Map<String, String> values) {
		return new String[] { API_KEY_AUTOLOGINTOKEN };
	}
}
