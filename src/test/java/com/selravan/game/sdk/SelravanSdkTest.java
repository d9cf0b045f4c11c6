/*
 * Covers SelravanSdk's lifecycle against TestPlatform's server and manifest meta-data. It checks
 * that initialize reads and validates the meta-data, that initializeEndpoints fetches the config
 * over the mobile API, and that the Unity recovery path sets defaults without using the network.
 * It also checks that auto-login sends the saved token and that the basic security token is kept.
 * context and platform are inherited from TestPlatform, and the first test shows that the SDK
 * starts uninitialized.
 */
package com.selravan.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Bundle;

import com.selravan.game.sdk.auth.entity.LoginEntity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.platform.PlatformStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelravanSdkTest extends TestPlatform {

    @Test
    public void initializeReadsTheManifestMetaData() {
        // Before initialize, these getters throw instead of returning null.
        assertThrows(SelravanSdkNotInitializedException.class, SelravanSdk::getEnvironment);
        assertThrows(SelravanSdkNotInitializedException.class, SelravanSdk::getOAuthConsumer);

        SelravanSdk.initialize(context, null);

        // The expected values are the test manifest's meta-data: app id, environment, game main
        // activity and consumer key.
        assertEquals("1001", SelravanSdk.getAppId());
        assertEquals("sandbox", SelravanSdk.getEnvironment());
        assertEquals("com.dorravik.arteam.MainActivity", SelravanSdk.getGameMainActivityClassName());
        assertEquals("selravan-game-consumer", SelravanSdk.getOAuthConsumer().getConsumerKey());
    }

    @Test
    public void missingOrInvalidMetaDataStopsInitialize() throws Exception {
        // Removing a key from this bundle changes what the next initialize reads, so it is the
        // bundle initialize uses; manifest is a copy for restoring it.
        final Bundle metaData = TestPlatform.metaData();
        final Bundle manifest = new Bundle(metaData);
        // One required key is removed at a time and the bundle is restored afterwards, so each
        // failure names only that key, as the first word of its message.
        for (String key : new String[] { "sdk_ai", "sdk_ma", "sdk_ck", "sdk_cs" }) {
            metaData.remove(key);
            Exception e = assertThrows(SelravanSdkInitializationException.class, () -> SelravanSdk.initialize(context, null));
            assertEquals(key, e.getMessage().split(" ")[0]);
            metaData.putAll(manifest);
        }
        // All keys are present but the environment value is one initialize refuses. Here the
        // message is the whole text, not only key-first.
        metaData.putString("sdk_en", "production");
        Exception e = assertThrows(SelravanSdkInitializationException.class, () -> SelravanSdk.initialize(context, null));
        assertEquals("sdk_en invalid", e.getMessage());
    }

    @Test
    public void initializeEndpointsFetchesTheConfig() throws Exception {
        // The server's newest version code, which ConfigGet returns as versionConfig.versionCode.
        platform.setNewestVersionCode(7);
        SelravanSdk.initialize(context, null);

        SelravanSdk.initializeEndpoints();

        assertFalse(SelravanSdk.isMaintenance());
        assertNotNull(SelravanSdk.getMaintenanceConfig());
        assertEquals(7, SelravanSdk.getVersionConfig().getVersionCode());
        // The osapi base follows the platform URL property: that URL plus /osapi/.
        assertEquals(platform.getUrl() + "/osapi/", SelravanSdk.getOsapiEndpointConfig().getBaseUrl());
    }

    @Test
    public void anErrorAnswerLeavesTheEndpointsUninitialized() throws Exception {
        // A second server that does not know this app's consumer answers with an error, and the
        // exception message carries the error text.
        final PlatformStandIn otherPlatform = new PlatformStandIn("another-consumer", "0123456789abcdef");
        System.setProperty(SelravanUtil.PLATFORM_URL_PROPERTY, otherPlatform.getUrl());
        SelravanSdk.initialize(context, null);
        try {
            Exception e = assertThrows(SelravanSdkNotInitializedException.class, SelravanSdk::initializeEndpoints);
            assertEquals("unknown consumer", e.getMessage());
            // No config was kept after the failure, so getVersionConfig still throws.
            assertThrows(SelravanSdkNotInitializedException.class, SelravanSdk::getVersionConfig);
        } finally {
            otherPlatform.stop();
        }
    }

    @Test
    public void unityRecoverySetsTheDefaultsWithoutTheNetwork() throws Exception {
        // With the server stopped, any network call would fail, so this test passing shows that
        // the recovery path makes none.
        platform.stop();
        SelravanSdk.initialize(context, null);

        SelravanSdk.initializeEndpointsAndUserForUnityRecovery();

        // The recovery default version code is 0, so checkUpdateVersion reports no update for any
        // APK version code of 0 or more.
        assertEquals(0, SelravanSdk.getVersionConfig().getVersionCode());
        assertEquals(platform.getUrl() + "/osapi/", SelravanSdk.getOsapiEndpointConfig().getBaseUrl());
    }

    @Test
    public void autoLoginSendsTheSavedToken() throws Exception {
        // signIn saves a user whose token the server knows. The UserInfo is read afterwards, so it
        // holds exactly what auto-login sends.
        TestPlatform.signIn(platform);
        final UserInfo userInfo = new UserInfo(context);

        SelravanSdk.callAutoLoginApiIfNeeded();

        final LoginEntity response = SelravanSdk.getAutoLoginResponse();
        // The login answer must return the same user, session and oauth token that signIn saved.
        assertEquals(userInfo.getUserId(), response.getUserId());
        assertEquals(userInfo.getSessionId(), response.getSessionId());
        assertEquals(userInfo.getOauthToken(), response.getOauthToken());
    }

    @Test
    public void autoLoginWithATokenTheServerRefusesGivesNoResponse() throws Exception {
        // A token the server refuses produces an error answer, and getAutoLoginResponse stays null
        // instead of holding the error entity.
        TestPlatform.saveAutoLoginToken("unknown");
        SelravanSdk.initialize(context, null);

        SelravanSdk.callAutoLoginApiIfNeeded();

        assertNull(SelravanSdk.getAutoLoginResponse());
    }

    @Test
    public void theBasicSecurityTokenIsFetchedOnceAndKept() throws Exception {
        SelravanSdk.initialize(context, null);

        final String token = SelravanSdk.getBasicSecurityToken();

        assertNotNull(token);
        // The test checks only that a second call returns an equal token.
        assertEquals(token, SelravanSdk.getBasicSecurityToken());
    }
}
