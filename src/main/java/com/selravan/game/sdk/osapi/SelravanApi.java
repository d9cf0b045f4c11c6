package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.UserInfo;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The OpenSocial client: one HTTP client for the SDK, one instance per request, which signs with
 * the SDK's consumer and the signed-in user's oauth token and secret.
 */
public class SelravanApi {

    private static HttpClient sHttpClient;

    public static void initialize() {
        if (sHttpClient == null) {
            sHttpClient = HttpClientBuilder.create().build();
        }
    }

    HttpResponse execute(HttpPost httpPost) throws IOException {
        final UserInfo userInfo = new UserInfo(SelravanSdk.getSdkContext());
        final OAuthConsumer consumer = SelravanSdk.newOAuthConsumerInstance();
        consumer.setTokenWithSecret(userInfo.getOauthToken(), userInfo.getOauthTokenSecret());
        try {
            consumer.sign(httpPost);
        } catch (OAuthException e) {
            throw new IOException(e);
        }
        return sHttpClient.execute(httpPost);
    }
}
