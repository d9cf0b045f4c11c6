/*
 * Keeps the result's st value once parseResult has run. getSt returns null before that, and an st
 * that is not a string makes the cast throw ClassCastException.
 */
package com.selravan.game.sdk.mobileapi;

import com.selravan.game.sdk.connection.SelravanApiEntity;

/**
 * The UserSt command's answer: a new security token.
 */
public class MobileApiUserStResponse extends SelravanApiEntity {

    private transient String mSt;

    @Override
    public void parseResult() {
        mSt = (String) getResult().get("st");
    }

    public String getSt() {
        return mSt;
    }
}
