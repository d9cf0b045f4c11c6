/*
 * Unchecked. The no-argument form carries a fixed message; the other form carries a specific
 * reason, such as "unknown consumer" when initializeEndpoints receives an error answer.
 */
package com.selravan.game.sdk.exception;

/**
 * Thrown when the SDK, or its endpoints, are used before they are initialized.
 */
public class SelravanSdkNotInitializedException extends RuntimeException {

    public SelravanSdkNotInitializedException() {
        super("Selravan SDK is not initialized.");
    }

    public SelravanSdkNotInitializedException(String message) {
        super(message);
    }
}
