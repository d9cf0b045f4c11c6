/*
 * Derives the osapi base URL once, when the object is constructed. It keeps the mobile API
 * endpoint's scheme and host and replaces the path with /osapi/, so the SDK must be initialized
 * before construction. With the platform URL property set, the result is that URL plus /osapi/, as
 * SelravanSdkTest checks.
 */
package com.selravan.game.sdk.mobileapi.config;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;

/**
 * The osapi base URL of the SDK's environment: /osapi/ on the mobile API's host.
 */
public class OsapiEndpointConfig {

    private final String mBaseUrl = Uri.parse(SelravanUtil.getSelravanApiEndpoint(SelravanSdk.getEnvironment()))
            .buildUpon().path("/osapi/").build().toString();

    public String getBaseUrl() {
        return mBaseUrl;
    }
}
