/*
 * Caches one UserInfo built from the SDK context. getAutoLoginToken builds it lazily on first use,
 * and restoreUserInfoFromLocal replaces it with a fresh instance whenever it is called.
 */
package com.selravan.game.sdk.auth;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.UserInfo;

/**
 * The signed-in user for SDK calls, read through UserInfo on the SDK's context.
 */
public final class SelravanUserInfo {

    private static UserInfo sUserInfo;

    private SelravanUserInfo() {}

    public static void restoreUserInfoFromLocal() {
        sUserInfo = new UserInfo(SelravanSdk.getSdkContext());
    }

    public static String getAutoLoginToken() {
        // The first call builds the UserInfo, so the SDK context must be available by then.
        if (sUserInfo == null) {
            restoreUserInfoFromLocal();
        }
        return sUserInfo.getAutoLoginToken();
    }
}
