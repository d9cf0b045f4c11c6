/*
 * Reads a response completely in its constructor. It stores the status code, then decodes the body
 * as UTF-8 and passes it to the subclass's loadJson.
 */
package com.selravan.game.sdk.osapi;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The response of an osapi request Q: its HTTP status, and the body handed to loadJson.
 */
public abstract class SelravanResponse<Q> {

    private final int mStatusCode;

    protected SelravanResponse(Q request, HttpResponse httpResponse) throws IOException {
        mStatusCode = httpResponse.getStatusLine().getStatusCode();
        // loadJson runs inside this constructor, before the subclass's own field initializers, so
        // a subclass field that has an initializer overwrites whatever loadJson set.
        loadJson(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
    }

    protected abstract void loadJson(String jsonString);

    public boolean isSuccess() {
        // Any 2xx status counts as success: 204 is true, 302 is false.
        return mStatusCode >= 200 && mStatusCode < 300;
    }
}
