package com.selravan.game.sdk.connection;

import com.android.volley.toolbox.HurlStack;
import com.selravan.game.sdk.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

public class OAuthPostHurlStack extends HurlStack {

    private final OAuthConsumer mConsumer;

    /**
     * HurlStack を OAuth 化した Stack クラス.
     * @param consumerKey    コンシューマKey
     * @param consumerSecret シークレットKey
     */
    OAuthPostHurlStack(String consumerKey, String consumerSecret) {
        super(null, null);
        this.mConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        this.mConsumer.setSigningStrategy(new SelravanSigningStrategy());
    }

    /**
     * HurlStack を OAuth 化した Stack クラス.
     * @param consumerKey    コンシューマKey
     * @param consumerSecret シークレットKey
     */
    OAuthPostHurlStack(String consumerKey, String consumerSecret, SSLSocketFactory sslSocketFactory) {
        super(null, sslSocketFactory);
        this.mConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        this.mConsumer.setSigningStrategy(new SelravanSigningStrategy());
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        final HttpURLConnection ret = (HttpURLConnection) url.openConnection();
        try {
            HttpPost httpPost = new HttpPost(url.toString());
            this.mConsumer.sign(httpPost);
            for (Header header : httpPost.getAllHeaders()) {
                Log.d(header.getName() + " -> " + header.getValue());
                ret.setRequestProperty(header.getName(), header.getValue());
            }
        } catch (OAuthMessageSignerException exc) {
            exc.printStackTrace();
        } catch (OAuthExpectationFailedException exc) {
            exc.printStackTrace();
        } catch (OAuthCommunicationException exc) {
            exc.printStackTrace();
        }

        return ret;
    }

}
