/*
 * Sends the Login command with the saved auto-login token as its only parameter, under
 * LoginConnection's key name, and reads the answer as MobileApiLoginResponse.
 */
package com.selravan.game.sdk.mobileapi;

import com.selravan.game.sdk.auth.connection.LoginConnection;

public class MobileApiLoginRequest extends MobileApiRequest<MobileApiLoginResponse> {

    public MobileApiLoginRequest(String autoLoginToken) {
        super("Login", MobileApiLoginResponse.class);
        mParams.put(LoginConnection.API_KEY_AUTOLOGINTOKEN, autoLoginToken);
    }
}
