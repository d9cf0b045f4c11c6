package com.selravan.game.sdk.connection;

import com.selravan.game.sdk.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.SigningStrategy;

public class SelravanSigningStrategy implements SigningStrategy {

    private static final long serialVersionUID = -680898686056443270L;

    /*
     * @see oauth.signpost.signature.SigningStrategy#writeSignature(java.lang.String, oauth.signpost.http.HttpRequest, oauth.signpost.http.HttpParameters)
     */
    @Override
    public String writeSignature(String signature, HttpRequest request, HttpParameters oauthParams) {

        StringBuilder sb = new StringBuilder();
        sb.append("OAuth ");

        Log.d("signature: " + signature);
        if (oauthParams.containsKey("realm")) {
            sb.append(oauthParams.getAsHeaderElement("realm"));
            sb.append(", ");
        }

        HttpParameters sorted = getOAuthParameters(oauthParams);
        sorted.put("oauth_signature", signature, true);
        ArrayList<String> parameterList = new ArrayList<String>(sorted.keySet());
        Collections.sort(parameterList);

        for (Iterator<String> iter = parameterList.iterator(); iter.hasNext();) {
            String param = iter.next();
            sb.append(sorted.getAsHeaderElement(param));
            if (iter.hasNext()) {
                sb.append(", ");
            }
        }

        String header = sb.toString();

        OAuth.debugOut("Auth Header", header);
        request.setHeader("Authorization", header);

        return header;
    }

    /**
     * OAuthに使用するパラメータのマップを返す.
     * @param oauthParams oauthParams
     * @return HttpParameters
     */
    private static HttpParameters getOAuthParameters(HttpParameters oauthParams) {
        HttpParameters oauthParameters = new HttpParameters();
        for (Map.Entry<String, SortedSet<String>> entry : oauthParams.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("oauth_") || key.startsWith("xoauth_")) {
                oauthParameters.put(key, entry.getValue());
            }
        }

        return oauthParameters;
    }

}
