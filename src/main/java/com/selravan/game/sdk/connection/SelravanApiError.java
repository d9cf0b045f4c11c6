/*
 * Immutable pair of the error number and the message of an API error answer. Both are set once in
 * the constructor and are only read afterwards.
 */
package com.selravan.game.sdk.connection;

/**
 * An error answer of the API: its error number and message.
 */
public class SelravanApiError {

    private final int mErrorNo;

    private final String mErrorMessage;

    public SelravanApiError(int errorNo, String errorMessage) {
        this.mErrorNo = errorNo;
        this.mErrorMessage = errorMessage;
    }

    public int getErrorNo() {
        return mErrorNo;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
