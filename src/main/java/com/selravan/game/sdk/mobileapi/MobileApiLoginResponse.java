/*
 * Reads the Login answer as a LoginEntity; getLoginResponse returns this same object, not a copy.
 */
package com.selravan.game.sdk.mobileapi;

import com.selravan.game.sdk.auth.entity.LoginEntity;

/**
 * The Login command's answer: the Login API result.
 */
public class MobileApiLoginResponse extends LoginEntity {

    public LoginEntity getLoginResponse() {
        return this;
    }
}
