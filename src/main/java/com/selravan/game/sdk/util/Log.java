/*
 * Writes every SDK debug message to android.util.Log at debug level under one tag, which tests can
 * select through ShadowLog.
 */
package com.selravan.game.sdk.util;

/**
 * The SDK's debug log: android.util.Log under one tag.
 */
public final class Log {

    private static final String TAG = "SelravanSdk";

    private Log() {}

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
