package com.selravan.game.sdk.connection;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public abstract class SelravanApiEntity {

    @SerializedName("code")
    private String mCode;

    @SerializedName("result")
    private Map<String, Object> mResult;

    @SerializedName("error_no")
    private int mErrorNo;

    @SerializedName("error_message")
    private String mErrorMessage;

    public abstract void parseResult();

    public boolean isSuccess() {
        return mCode != null ? mCode.equals("ok") : false;
    }

    public String getCode() {
        return mCode;
    }

    public Map<String, Object> getResult() {
        return mResult;
    }

    public int getErrorNo() {
        return mErrorNo;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
