/*
 * Sends the ConfigGet command with no parameters and reads the answer as
 * MobileApiConfigGetResponse.
 */
package com.selravan.game.sdk.mobileapi;

public class MobileApiConfigGetRequest extends MobileApiRequest<MobileApiConfigGetResponse> {

    public MobileApiConfigGetRequest() {
        super("ConfigGet", MobileApiConfigGetResponse.class);
    }
}
