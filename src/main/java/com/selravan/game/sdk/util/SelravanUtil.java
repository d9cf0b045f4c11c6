/*
 * Static helpers shared by the SDK. They map an environment to the mobile API and menu hosts,
 * apply the platform URL override, find the navigation view in a drawer, and drive the update
 * check and update dialog from the fetched VersionConfig. Any environment other than release
 * counts as development and puts the environment's name into the host.
 */
package com.selravan.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.mobileapi.config.VersionConfig;
import com.selravan.game.sdk.view.SelravanNavigationView;

public final class SelravanUtil {

    /**
     * When set (for example to http://127.0.0.1:8080), this replaces the scheme and host of the API
     * and osapi endpoints; unset, the environment's own hosts stand.
     */
    public static final String PLATFORM_URL_PROPERTY = "selravan.platform.url";

    private SelravanUtil() {}

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isDevelopmentMode(String environment) {
        // Any value other than exactly "release" counts as development, null included, since
        // equals(null) is false; "sandbox" is development.
        return !"release".equals(environment);
    }

    /** https://api.selravan.com/mobileapi/ in release, https://{environment}-api.selravan.com/mobileapi/ else. */
    public static String getSelravanApiEndpoint(String environment) {
        final String host = isDevelopmentMode(environment) ? environment + "-api.selravan.com" : "api.selravan.com";
        // The override replaces the scheme and host, but /mobileapi/ is still appended, so the
        // property must not end with a slash. It is a JVM system property, so it applies to every
        // later endpoint computed in the process.
        final String platformUrl = System.getProperty(PLATFORM_URL_PROPERTY);
        return (isEmpty(platformUrl) ? "https://" + host : platformUrl) + "/mobileapi/";
    }

    /** www.selravan.com (general) or www.selravan-r18.com (adult) in release; the environment's name replaces www else. */
    public static String getMenuDomain(String environment, boolean r18) {
        return (isDevelopmentMode(environment) ? environment : "www") + (r18 ? ".selravan-r18.com" : ".selravan.com");
    }

    public static String getTopUrl(String environment, boolean adult) {
        // Wraps the menu domain in the https scheme and adds a trailing slash.
        return String.format("https://%s/", getMenuDomain(environment, adult));
    }

    /**
     * Returns the first direct child that is a SelravanNavigationView, or null when there is none;
     * nested children are not searched.
     */
    public static SelravanNavigationView getNavigationView(ViewGroup drawerLayout) {
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            if (drawerLayout.getChildAt(i) instanceof SelravanNavigationView) {
                return (SelravanNavigationView) drawerLayout.getChildAt(i);
            }
        }
        return null;
    }

    /** True when the version config names a newer version than this APK's; false before it is fetched. */
    public static boolean checkUpdateVersion(Context context) {
        final VersionConfig versionConfig;
        try {
            versionConfig = SelravanSdk.getVersionConfig();
        } catch (SelravanSdkNotInitializedException e) {
            return false;
        }
        // The comparison is strict, so an equal version code means no update: config 7 against APK
        // 7 gives false, and against APK 6 gives true.
        return versionConfig.getVersionCode() > SelravanSdk.getApkVersionCode();
    }

    public static void showUpdateDialog(final Activity activity) {
        // Unlike checkUpdateVersion, this does not catch SelravanSdkNotInitializedException, so
        // call it only after the version config has been fetched, typically after
        // checkUpdateVersion returned true.
        final Uri updateUrl = Uri.parse(SelravanSdk.getVersionConfig().getUpdateUrl());
        // The dialog has only a positive button, which opens updateUrl with ACTION_VIEW; the
        // dialog remains cancelable.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_update_title)
                .setMessage(R.string.dialog_update_message)
                .setPositiveButton(R.string.dialog_update_button,
                        (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, updateUrl)))
                .show();
    }
}
