/*
 * Template for osapi calls. execute() starts from the osapi base URL, lets the subclass add its
 * path through buildEndpoint, and posts getJson() as a JSON entity through the given SelravanApi.
 * It then hands the raw response to getSelravanResponse to build R. The call is synchronous, and
 * getOsapiEndpointConfig must already be set, which initializeEndpoints or the Unity recovery path
 * does.
 */
package com.selravan.game.sdk.osapi;

import android.net.Uri;

import com.google.gson.Gson;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * An osapi request: POSTs getJson() to the osapi base URL with the path that buildEndpoint adds,
 * and makes its response R of the HTTP response.
 */
public abstract class SelravanRequest<R> {

    private final SelravanApi mSelravanApi;

    protected SelravanRequest(SelravanApi selravanApi) {
        this.mSelravanApi = selravanApi;
    }

    protected abstract String getJson();

    protected abstract void buildEndpoint(Uri.Builder builder);

    protected abstract R getSelravanResponse(HttpResponse httpResponse) throws IOException;

    /**
     * Subclasses may override this to use their own Gson; the default is the SDK's shared
     * instance.
     */
    protected Gson getGson() {
        return SelravanSdk.GsonHelper;
    }

    public R execute() throws IOException {
        final Uri.Builder builder = Uri.parse(SelravanSdk.getOsapiEndpointConfig().getBaseUrl()).buildUpon();
        buildEndpoint(builder);
        final HttpPost httpPost = new HttpPost(builder.build().toString());
        // ContentType.APPLICATION_JSON carries a UTF-8 charset, so the JSON is sent UTF-8 encoded
        // with that content type.
        httpPost.setEntity(new StringEntity(getJson(), ContentType.APPLICATION_JSON));
        Log.d("POST: " + httpPost.getURI());
        return getSelravanResponse(mSelravanApi.execute(httpPost));
    }
}
