package com.selravan.game.sdk.connection;

import com.android.volley.Response;

public interface SelravanListener<T> extends Response.Listener<T> {
    public void onErrorResponse(SelravanApiError error);
}
