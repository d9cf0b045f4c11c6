/*
 * Holds the SDK's process-wide configuration in static fields and hands it to the rest of the SDK.
 * initialize must run first: it reads the app ID, environment, main activity class and OAuth
 * consumer key and secret from the application's manifest meta-data, and throws an initialization
 * exception when a required entry is missing or invalid. Endpoint, maintenance and version
 * settings come later, either from a remote config request in initializeEndpoints or from local
 * defaults in initializeEndpointsAndUserForUnityRecovery. Several getters throw a not-initialized
 * exception while their field is null, while the security token is fetched lazily and cached for a
 * day.
 */
package com.selravan.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.auth.entity.LoginEntity;
import com.selravan.game.sdk.connection.SelravanSigningStrategy;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.mobileapi.MobileApiConfigGetRequest;
import com.selravan.game.sdk.mobileapi.MobileApiConfigGetResponse;
import com.selravan.game.sdk.mobileapi.MobileApiLoginRequest;
import com.selravan.game.sdk.mobileapi.MobileApiLoginResponse;
import com.selravan.game.sdk.mobileapi.MobileApiUserStRequest;
import com.selravan.game.sdk.mobileapi.MobileApiUserStResponse;
import com.selravan.game.sdk.mobileapi.config.MaintenanceConfig;
import com.selravan.game.sdk.mobileapi.config.OsapiEndpointConfig;
import com.selravan.game.sdk.mobileapi.config.VersionConfig;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import okhttp3.OkHttpClient;

public final class SelravanSdk {

    private static OAuthConsumer _oAuthConsumer;
    private static String _appId;
    private static String _environment;
    private static String _basicSecurityToken;
    private static Date _basicSecurityTokenExpireDate;
    private static OsapiEndpointConfig _osapiEndpointConfig;
    private static boolean _isSdkInitialized = false;
    private static Context _applicationContext;
    private static String _gameMainActivityClassName;
    private static OkHttpClient.Builder _defaultOkHttpClient;
    // If _areEndpointsInitialized is set to false, it will try to fetch the mobileapi config endpoint.
    private static boolean _areEndpointsInitialized = false;
    private static MaintenanceConfig _maintenanceConfig;
    private static boolean _isMaintenance;
    private static VersionConfig _versionConfig;
    /**
     * Set during initialize from the installed package; -1 when the package info could not be
     * read.
     */
    private static long _apkVersionCode;

    /**
     * Shared Gson: dates use the yyyy-MM-dd pattern, and a Java field such as autoLoginToken maps
     * to the JSON key auto_login_token.
     */
    public static final Gson GsonHelper = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static final int CONNECTION_TIMEOUT_MS = 30 * 1000;

    /**
     * Shared by callAutoLoginApiIfNeeded and initializeEndpointsAndUserForUnityRecovery; once
     * either sets it, the other skips its login or restore step.
     */
    private static boolean _autoLoginAlreadyCalled = false;
    private static LoginEntity _autoLoginResponse;

    /**
     * Public mutable flag; nothing in this class reads or writes it.
     */
    public static boolean isGameRunning = false;

    private SelravanSdk() {}

    public static void initialize(final Context applicationContext, String gameMainActivityClassName) {

        // After one successful run, later calls return at once and ignore new arguments. A run
        // that throws leaves the flag false so initialize can be tried again, though fields set
        // before the throw keep their values.
        if (_isSdkInitialized) {
            return;
        }

        _applicationContext = applicationContext;
        // Read before the meta-data checks, so the version code is set even if a check below
        // throws.
        setApkVersionCode(applicationContext);
        Bundle bundle = null;

        try {

            PackageManager packageManager = applicationContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;

        } catch (Exception e) {

            throw new SelravanSdkInitializationException("could not read application meta-data.");
        }
        if (bundle == null) {
            throw new SelravanSdkInitializationException("could not read application meta-data.");
        }

        // 0 is the default for a missing key, so an ID of 0 counts as absent; a value of 1234 is
        // stored as the string "1234".
        int selravanApplicationId = bundle.getInt("sdk_ai", 0);
        if (selravanApplicationId == 0) {
            throw new SelravanSdkInitializationException("sdk_ai not found.");
        } else {
            _appId = Integer.toString(selravanApplicationId);
        }

        String environment = bundle.getString("sdk_en");
        // A missing or empty value falls back to release; any value other than sandbox, stage or
        // release stops initialization.
        if (SelravanUtil.isEmpty(environment)) {
            _environment = "release";
        } else {
            switch (environment) {
                case "sandbox":
                case "stage":
                case "release":
                    _environment = environment;
                    break;
                default:
                    throw new SelravanSdkInitializationException("sdk_en invalid");
            }
        }

        // A non-empty argument takes precedence, and the sdk_ma meta-data entry is read only as a
        // fallback.
        if (SelravanUtil.isEmpty(gameMainActivityClassName)) {
            _gameMainActivityClassName = bundle.getString("sdk_ma");
            if (SelravanUtil.isEmpty(_gameMainActivityClassName)) {
                throw new SelravanSdkInitializationException("sdk_ma not found");
            }
        } else {
            _gameMainActivityClassName = gameMainActivityClassName;
        }

        String consumerKey = bundle.getString("sdk_ck");
        if (SelravanUtil.isEmpty(consumerKey)) {
            throw new SelravanSdkInitializationException("sdk_ck not found.");
        }

        String consumerSecret = bundle.getString("sdk_cs");
        if (SelravanUtil.isEmpty(consumerSecret)) {
            throw new SelravanSdkInitializationException("sdk_cs not found");
        }

        // The shared consumer signs with the SDK's own signing strategy; newOAuthConsumerInstance
        // copies its key and secret.
        _oAuthConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        _oAuthConsumer.setSigningStrategy(new SelravanSigningStrategy());

        SelravanApi.initialize();

        // Set last, so it is true only when every check above passed and the API layer was
        // initialized.
        _isSdkInitialized = true;

    }

    private static void setApkVersionCode(Context context) {
        // Get version code of the application
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            _apkVersionCode =  -1;
        } else {
            // Build.VERSION_CODES.P - Android API Level 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                _apkVersionCode = packageInfo.getLongVersionCode();
            } else {
                _apkVersionCode = packageInfo.versionCode;
            }
        }
    }

    public static long getApkVersionCode() {
        return _apkVersionCode;
    }

    public static String getGameMainActivityClassName() {
        if (_gameMainActivityClassName == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _gameMainActivityClassName;
    }

    public static String getEnvironment() {
        if (_environment == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _environment;
    }

    public static boolean isDevelopmentMode() {
        // True for sandbox and stage, and also before initialize, while _environment is still
        // null.
        return !"release".equals(_environment);
    }

    public static boolean isMaintenance() {
        return _isMaintenance;
    }

    public static String getAppId() {
        // Unlike getEnvironment, this returns null instead of throwing before initialize.
        return _appId;
    }

    public static OAuthConsumer newOAuthConsumerInstance() {
        if (_oAuthConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        // Builds a separate consumer with the same key, secret and signing strategy, so a caller
        // can set its own token without touching the shared consumer from getOAuthConsumer.
        OAuthConsumer oAuthConsumer = new CommonsHttpOAuthConsumer(_oAuthConsumer.getConsumerKey(), _oAuthConsumer.getConsumerSecret());
        oAuthConsumer.setSigningStrategy(new SelravanSigningStrategy());
        return oAuthConsumer;
    }

    public static String getBasicSecurityToken() throws IOException {

        // Refreshes when no token is cached or the current time is past the expiry; the null check
        // runs first, so compareTo never sees the expiry date while it is still unset.
        if (_basicSecurityToken == null || new Date().compareTo(_basicSecurityTokenExpireDate) > 0) {

            MobileApiUserStRequest stRequest = new MobileApiUserStRequest();
            MobileApiUserStResponse stResponse = stRequest.execute();

            // On an unsuccessful response the cached value, possibly null or expired, is returned
            // unchanged; exceptions from execute propagate to the caller.
            if (stResponse.isSuccess()) {

                setBasicSecurityToken(stResponse.getSt());
                Log.d("st updated");
            }

        }

        return _basicSecurityToken;
    }

    /**
     * The expiry is counted from the moment of storing: 86400000 ms is 24 × 60 × 60 × 1000.
     */
    private static void setBasicSecurityToken(final String basicSecurityToken) {

        _basicSecurityToken = basicSecurityToken;
        // token expires after 24 hours
        _basicSecurityTokenExpireDate = new Date(new Date().getTime() + 86400000L);

    }

    public static OkHttpClient.Builder getDefaultOkHttpClient() {

        // Created lazily once with 30-second connect, write and read timeouts; the same builder
        // object is returned on every call, so changes one caller makes to it also reach later
        // callers.
        if (_defaultOkHttpClient == null) {

            _defaultOkHttpClient = new OkHttpClient.Builder();
            _defaultOkHttpClient
                .connectTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        }

        return _defaultOkHttpClient;
    }

    public static Context getSdkContext() {
        return _applicationContext;
    }

    public static OAuthConsumer getOAuthConsumer() {
        if (_oAuthConsumer == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _oAuthConsumer;
    }

    public static void initializeEndpoints() throws IOException {
        // Only a successful fetch sets the flag, so after a failure the next call tries again.
        if (_areEndpointsInitialized) {
            return;
        }

        MobileApiConfigGetResponse configGetResponse = null;
        try {
            // Any exception on the first request leads to one retry after sleeping 1 s on the
            // calling thread; if the retry throws, that exception reaches the caller.
            configGetResponse = new MobileApiConfigGetRequest().execute();
        } catch (Exception e) {
            // retry once after a short pause
            SystemClock.sleep(1000);
            configGetResponse = new MobileApiConfigGetRequest().execute();
        }

        // An unsuccessful response raises a not-initialized exception carrying the server's error
        // message and leaves the config fields unchanged.
        if (!configGetResponse.isSuccess()) {
            throw new SelravanSdkNotInitializedException(configGetResponse.getErrorMessage());
        }

        _isMaintenance = configGetResponse.isMaintenance();
        _maintenanceConfig = configGetResponse.getMaintenanceConfig();
        _versionConfig = configGetResponse.getVersionConfig();

        // The endpoint config is built with its default constructor rather than from the response.
        _osapiEndpointConfig = new OsapiEndpointConfig();
        _areEndpointsInitialized = true;

    }

    /**
     * Fills every config with defaults, maintenance off, without any network request, and marks
     * the endpoints initialized so a later initializeEndpoints returns at once.
     */
    public static void initializeEndpointsAndUserForUnityRecovery() {
        if (!_areEndpointsInitialized) {
            _isMaintenance = false;
            _maintenanceConfig = new MaintenanceConfig();
            _versionConfig = new VersionConfig();
            _osapiEndpointConfig = new OsapiEndpointConfig();
            _areEndpointsInitialized = true;
        }
        // Restoring the user from local storage stands in for the auto-login call; setting the
        // shared flag then makes callAutoLoginApiIfNeeded return at once.
        if(!_autoLoginAlreadyCalled) {
            SelravanUserInfo.restoreUserInfoFromLocal();
            _autoLoginAlreadyCalled = true;
        }
    }

    public static void callAutoLoginApiIfNeeded() {

        if (_autoLoginAlreadyCalled) {
            return;
        }

        // Set before the attempt, so a failed or throwing login is not retried by later calls.
        _autoLoginAlreadyCalled = true;

        try {
            String autoLoginToken = SelravanUserInfo.getAutoLoginToken();
            if (!SelravanUtil.isEmpty(autoLoginToken)) {
                MobileApiLoginRequest autoLoginRequest = new MobileApiLoginRequest(autoLoginToken);
                MobileApiLoginResponse loginResponse = autoLoginRequest.execute();
                // A rejected token is only logged; since this method runs at most once, the
                // response stays null in that case.
                if (loginResponse.isSuccess()) {
                    _autoLoginResponse = loginResponse.getLoginResponse();
                    _autoLoginResponse.parseResult();
                } else {
                    Log.d("Autologin failed. Server did not accept the token");
                }
            } else {
                _autoLoginResponse = null;
            }
        } catch (Exception e) {
            _autoLoginResponse = null;
            Log.d("Exception while attempting to autologin: " + e.getMessage());
        }
    }

    /**
     * This getter and the two below throw until initializeEndpoints or the recovery method has set
     * their fields.
     */
    public static OsapiEndpointConfig getOsapiEndpointConfig() {
        if (_osapiEndpointConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _osapiEndpointConfig;
    }

    public static MaintenanceConfig getMaintenanceConfig() {
        if (_maintenanceConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _maintenanceConfig;
    }

    public static VersionConfig getVersionConfig() {
        if (_versionConfig == null) {
            throw new SelravanSdkNotInitializedException();
        }
        return _versionConfig;
    }

    /**
     * Null unless the single auto-login attempt succeeded and its result parsed without an
     * exception.
     */
    public static LoginEntity getAutoLoginResponse() {
        return _autoLoginResponse;
    }

}
