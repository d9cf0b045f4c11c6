package com.selravan.game.sdk.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AndroidRuntimeException;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Volley の RequestQueue を OAuth 化した Stack で生成し保持する。
 */
public final class SelravanRequestHolder {

    private static RequestQueue sRequestQueue;

    public static RequestQueue newRequestQueue(Context context, boolean isDevelopment, String consumerKey, String consumerSecret) {
        if (sRequestQueue == null) {
            if (isDevelopment) {
                // 開発時のみ証明書チェックを行わない。
                sRequestQueue = Volley.newRequestQueue(
                    context,
                    new OAuthPostHurlStack(consumerKey, consumerSecret, getTrustAllSocketFactory())
                );
            } else {
                sRequestQueue = Volley.newRequestQueue(
                    context,
                    new OAuthPostHurlStack(consumerKey, consumerSecret)
                );
            }
        }

        return sRequestQueue;
    }

    private static SSLSocketFactory getTrustAllSocketFactory() {
        try {
            // Create a trust manager that does not validate certificate chains
            TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                @SuppressLint(value="TrustAllX509TrustManager")
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                }

                @Override
                @SuppressLint(value="TrustAllX509TrustManager")
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                }
            }};

            // Install the all-trusting trust manager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, null);

            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new AndroidRuntimeException(e);
        }
    }

}
