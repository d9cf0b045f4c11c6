package com.selravan.game.sdk.connection;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SelravanApiRequest<T> extends Request<T> {

    private SelravanListener<T> mListener;

    private Map<String, String> mHeaders;

    private String mRequestBody;

    private String mCacheKey;

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private static final int DEFAULT_TIMEOUT_MS = 20000;

    private static final int DEFAULT_CACHE_EXPIRY = 1000 * 60 * 60;

    /** 有効なキャッシュ期間 */
    private int mCacheExpiry;

    /** Json変換用 */
    private final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private Class<T> mResponseObjectClass;

    protected SelravanApiRequest(String url, String command, Map<String, String> params, Class<T> cls, SelravanListener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mRequestBody = this.getRequestBody(command, params);

        Log.d("POST: " + url);
        Log.d("RequestBody: " + this.mRequestBody);

        this.mResponseObjectClass = cls;

        this.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        this.setShouldCache(false);
    }

    @Override
    protected void deliverResponse(T response) {
        SelravanApiEntity entity = (SelravanApiEntity) response;
        if (entity.isSuccess()) {
            mListener.onResponse(response);
        } else {
            mListener.onErrorResponse(new SelravanApiError(entity.getErrorNo(), entity.getErrorMessage()));
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> ret = null;

        try {
            String result = new String(response.data, PROTOCOL_CHARSET);
            Log.d("Response Json: " + result);

            ret = Response.success(
                mGson.fromJson(result, this.mResponseObjectClass),
                this.enforceClientCaching(HttpHeaderParser.parseCacheHeaders(response), response)
            );
        } catch (Exception exc) {
            exc.printStackTrace();
            ret = Response.error(new ParseError(exc));
        }

        return ret;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] ret = null;
        try {
            ret = this.mRequestBody == null ? null : this.mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
        }
        return ret;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * @param command
     * @param params
     * @return String
     */
    private String getRequestBody(String command, Map<String, String> params) {
        RequestJsonObject object = new RequestJsonObject();
        object.setCommand(command);
        object.setParams(params);
        return this.mGson.toJson(object);
    }

    /**
     * enforce client side caching.<br>
     *
     * @param entry
     * @param networkResponse
     * @return Cache.Entry
     */
    private Cache.Entry enforceClientCaching(Cache.Entry entry, NetworkResponse networkResponse) {
        if (this.getClientCacheExpiry() == 0) {
            return entry;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = networkResponse.data;
            entry.etag = networkResponse.headers.get("ETag");
            entry.softTtl = currentTimeMillis + this.getClientCacheExpiry();
            entry.ttl = entry.softTtl;
            entry.serverDate = currentTimeMillis;
            entry.responseHeaders = networkResponse.headers;
            return entry;
        }
        // フレッシュなキャッシュを生成
        if (entry.isExpired()) {
            entry.softTtl = currentTimeMillis + this.getClientCacheExpiry();
            entry.ttl = entry.softTtl;
            return entry;
        }
        return entry;
    }

    private Integer getClientCacheExpiry() {
        return this.mCacheExpiry == 0 ? DEFAULT_CACHE_EXPIRY : this.mCacheExpiry;
    }

    /**
     * キャッシュキーのセット.
     * @param key
     */
    public void setCacheKey(String key) {
        this.mCacheKey = key;
    }

    /*
     * @see com.android.volley.Request#getCacheKey()
     */
    @Override
    public String getCacheKey() {
        if (this.mCacheKey != null) {
            return this.mCacheKey;
        }
        return super.getCacheKey();
    }

    /**
     * ヘッダ情報をセット.
     * @param headers Map<String, String>
     */
    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    /**
     * @see com.android.volley.Request#getHeaders()
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mHeaders != null) {
            return this.mHeaders;
        }
        return super.getHeaders();
    }

    /**
     * キャッシュ期間をセット.
     * @param expiry
     */
    public void setCacheExpiry(int expiry) {
        this.mCacheExpiry = expiry;
    }

    private class RequestJsonObject {
        /** command */
        @SerializedName("command")
        private String mCommand;

        /** params */
        @SerializedName("params")
        private Map<String, String> mParams = new HashMap<String, String>();

        /**
         * setter for command.
         * @param command
         */
        public void setCommand(String command) {
            this.mCommand = command;
        }

        /**
         * setter for params.
         * @param params
         */
        public void setParams(Map<String, String> params) {
            this.mParams = params;
        }

    }
}
