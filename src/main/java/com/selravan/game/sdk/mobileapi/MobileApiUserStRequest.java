/*
 * Sends the UserSt command with no parameters and reads the answer as MobileApiUserStResponse.
 */
package com.selravan.game.sdk.mobileapi;

public class MobileApiUserStRequest extends MobileApiRequest<MobileApiUserStResponse> {

    public MobileApiUserStRequest() {
        super("UserSt", MobileApiUserStResponse.class);
    }
}
