/*
 * Sends osapi requests signed for the user. initialize() builds one shared Apache HttpClient on a
 * TLS socket factory. Each execute() creates a fresh OAuth consumer, sets the saved user's token
 * and secret, signs the POST and sends it through the shared client. initialize() must run before
 * the first execute(), because sHttpClient starts as null. SelravanRequest supplies the URL and
 * body; this class only signs and sends.
 */
package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.UserInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

/**
 * The OpenSocial client: one HTTP client for the SDK, one instance per request, which signs with
 * the SDK's consumer and the signed-in user's oauth token and secret.
 */
public class SelravanApi {

    /**
     * Shared by every instance and set only once; later initialize() calls keep the first client.
     */
    private static HttpClient sHttpClient;

    public static void initialize() {
        if (sHttpClient == null) {
            sHttpClient = HttpClientBuilder.create().setSSLSocketFactory(new TlsSocketFactory()).build();
        }
    }

    HttpResponse execute(HttpPost httpPost) throws IOException {
        // A new UserInfo and a new consumer on every call, so no token state is kept between
        // requests.
        final UserInfo userInfo = new UserInfo(SelravanSdk.getSdkContext());
        final OAuthConsumer consumer = SelravanSdk.newOAuthConsumerInstance();
        // Adding the user's token and secret makes the signature user-level instead of
        // consumer-only.
        consumer.setTokenWithSecret(userInfo.getOauthToken(), userInfo.getOauthTokenSecret());
        try {
            consumer.sign(httpPost);
        } catch (OAuthException e) {
            throw new IOException(e);
        }
        // The caller receives the raw response and must consume its entity, as SelravanResponse
        // does, so that the connection can be released.
        return sHttpClient.execute(httpPost);
    }

    /**
     * TLS from the platform's default socket factory, host names verified. HttpClient's own
     * SSLConnectionSocketFactory can't load beside Android's legacy org.apache.http.conn.ssl classes.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            // A plain, unconnected socket; connectSocket connects it and createLayeredSocket wraps
            // it in TLS.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            // HttpClient may pass in a socket it obtained from createSocket, or null.
            final Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            // connectTimeout is in milliseconds, and zero means wait without limit, as
            // Socket.connect defines.
            plain.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on so that the TLS server name
            // and the certificate check both use the name.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            final SSLSocket sslSocket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory()
                    .createSocket(socket, target, port, true);
            final SSLParameters parameters = sslSocket.getSSLParameters();
            // HTTPS endpoint identification makes the handshake fail when the certificate does not
            // match target.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(parameters);
            // Handshaking now makes certificate and host-name errors raise IOException here
            // instead of on the first read.
            sslSocket.startHandshake();
            return sslSocket;
        }
    }
}
