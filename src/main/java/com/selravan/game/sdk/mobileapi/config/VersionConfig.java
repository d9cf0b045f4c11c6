/*
 * Gson fills versionCode and updateUrl from the versionConfig object. checkUpdateVersion compares
 * versionCode with the APK's version code, and showUpdateDialog opens updateUrl.
 */
package com.selravan.game.sdk.mobileapi.config;

/**
 * The newest version of the game and where to get it, from the mobile API's config.
 */
public class VersionConfig {

    private long versionCode;

    private String updateUrl;

    public long getVersionCode() {
        return versionCode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
