package com.selravan.game.sdk.connection;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.Map;

public class ApiConnection<T> {

    private Context mContext;
    private String mCommand;
    private Map<String, String> mParams;
    private Class<T> mEntity;
    private SelravanListener<T> mListener;
    private RequestQueue mQueue;
    private String mConsumerKey;
    private String mConsumerSecret;
    private String mEnvironment;
    private String[] mRequiredParamNames;

    private static final String[] API_PARAMS_ERR = {"A001", "A system error has occurred."};

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
            Toast.makeText(mContext, "Error:" + volleyError.toString(), Toast.LENGTH_LONG).show();
        }
    };

    public ApiConnection(Context context, String command, Map<String, String> params, Class<T> entity, SelravanListener<T> listener) {
        this.mContext = context;
        this.mCommand = command;
        this.mParams = params;
        this.mEntity = entity;
        this.mListener = listener;
    }

    public ApiConnection(Context context, String command, Map<String, String> params, Class<T> entity, SelravanListener<T> listener, Response.ErrorListener errorListener) {
        this.mContext = context;
        this.mCommand = command;
        this.mParams = params;
        this.mEntity = entity;
        this.mListener = listener;
        this.mErrorListener = errorListener;
    }

    /**
     * 接続実行.
     */
    public boolean connection() {
        return this.connection(true);
    }

    public boolean connection(boolean appearError) {
        return this.connection(appearError, false, 0);
    }

    public boolean connection(boolean appearError, boolean isCache, int cacheExpiry) {
        if (!this.isCheckData(this.mParams)) {
            if (appearError) {
                Toast.makeText(this.mContext, String.format("%s(%s)", API_PARAMS_ERR[1], API_PARAMS_ERR[0]), Toast.LENGTH_LONG).show();
            }
            return false;
        }
        if (this.mQueue == null) {
            boolean isDevelopment = SelravanUtil.isDevelopmentMode(this.mEnvironment);

            this.mQueue = SelravanRequestHolder.newRequestQueue(this.mContext, isDevelopment, this.mConsumerKey, this.mConsumerSecret);
        }
        SelravanApiRequest<T> request = new SelravanApiRequest<T>(
                SelravanUtil.getSelravanApiEndpoint(this.mEnvironment),
                this.mCommand, this.mParams, this.mEntity,
                this.mListener, this.mErrorListener
        );

        if (isCache) {
            request.setShouldCache(true);
            request.setCacheExpiry(cacheExpiry);
            request.setCacheKey(this.mCommand);
        }

        mQueue.add(request);

        return true;
    }

    /**
     * 指定されたパラメータの存在を保証する
     *
     * @param params
     * @return boolean
     */
    private boolean isCheckData(Map<String, String> params) {
        boolean ret = false;
        boolean noEmpty = true;

        int found = 0;
        for (int i = 0; i < this.mRequiredParamNames.length; i++) {
            String paramName = this.mRequiredParamNames[i];

            // パラメータの存在チェック
            if (params.containsKey(paramName)) {
                found++;
                // パラメータのブランクチェック
                if (SelravanUtil.isEmpty(params.get(paramName))) {
                    noEmpty = false;
                }
            }
        }

        // 全パラメータが存在していないとfalseを返す
        if (found >= this.mRequiredParamNames.length) {
            ret = noEmpty;
        }

        return ret;
    }

    protected void setRequiredParamNames(String[] names) {
        this.mRequiredParamNames = names;
    }

    public void setConsumer(String key, String secret) {
        this.mConsumerKey = key;
        this.mConsumerSecret = secret;
    }

    public void setEnvironment(String environment) {
        this.mEnvironment = environment;
    }

}
