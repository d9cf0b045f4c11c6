/*
 * Unchecked. SelravanSdkTest expects the message to begin with the failing meta-data key, for
 * example "sdk_en invalid".
 */
package com.selravan.game.sdk.exception;

/**
 * Thrown when the SDK can't be initialized from the application's meta-data.
 */
public class SelravanSdkInitializationException extends RuntimeException {

    public SelravanSdkInitializationException(String message) {
        super(message);
    }
}
