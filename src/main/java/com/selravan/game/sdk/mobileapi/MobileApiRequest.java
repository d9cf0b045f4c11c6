/*
 * Runs one mobile API command. A subclass sets the command name and response class and adds
 * parameters to mParams. execute() builds the JSON body, signs an Apache HttpPost for the same URL
 * only to obtain the OAuth headers, and copies those headers onto the OkHttp request. It then
 * sends the request and returns the parsed entity. The call blocks the calling thread and needs
 * the SDK initialized for the environment, consumer and client.
 */
package com.selravan.game.sdk.mobileapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.connection.SelravanApiEntity;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import oauth.signpost.exception.OAuthException;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

/**
 * A synchronous POST of {"command", "params"} to the mobile API, OAuth-signed with the SDK's
 * consumer the way OAuthPostHurlStack signs; the answer is read into R.
 */
public abstract class MobileApiRequest<R extends SelravanApiEntity> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String mCommand;

    private final Class<R> mResponseClass;

    /**
     * The LinkedHashMap keeps parameters in insertion order in the JSON. Values are strings only.
     */
    protected final Map<String, String> mParams = new LinkedHashMap<String, String>();

    protected MobileApiRequest(String command, Class<R> responseClass) {
        this.mCommand = command;
        this.mResponseClass = responseClass;
    }

    public R execute() throws IOException {
        final String url = SelravanUtil.getSelravanApiEndpoint(SelravanSdk.getEnvironment());
        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("command", mCommand);
        body.put("params", mParams);
        // For a login the body is {"command":"Login","params":{<token key>:<token>}}.
        final Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, SelravanSdk.GsonHelper.toJson(body)));

        // This HttpPost is never sent and carries no entity, so the JSON body takes no part in the
        // signature; only the URL and the OAuth parameters do.
        final HttpPost httpPost = new HttpPost(url);
        try {
            SelravanSdk.getOAuthConsumer().sign(httpPost);
        } catch (OAuthException e) {
            // Signing failures are rethrown as IOException, the one checked exception execute
            // declares.
            throw new IOException(e);
        }
        for (Header header : httpPost.getAllHeaders()) {
            request.header(header.getName(), header.getValue());
        }

        Log.d("POST: " + url + " " + mCommand);
        // try-with-resources closes the response and its body once they have been read.
        try (Response response = SelravanSdk.getDefaultOkHttpClient().build().newCall(request.build()).execute()) {
            // string() reads the whole body. A body that is not JSON makes Gson throw a
            // JsonSyntaxException.
            final R entity = SelravanSdk.GsonHelper.fromJson(response.body().string(), mResponseClass);
            // parseResult runs only on success. An error answer is returned as is, with its typed
            // fields unset, so callers must check isSuccess() before using them.
            if (entity.isSuccess()) {
                entity.parseResult();
            }
            return entity;
        }
    }
}
