/*
 * Base class for the Robolectric tests of the SDK. Before each test it clears the non-final static
 * fields of the SDK classes through reflection. It then starts a PlatformStandIn HTTP server keyed
 * by the sdk_ck and sdk_cs manifest metadata and sets a system property so the SDK uses that
 * server's address; after each test it stops the server. The static helpers drive the login flow.
 * signIn builds MainActivity, builds the login screen from the intent MainActivity started,
 * fetches the login page from the server in place of a browser and delivers the answer as a new
 * intent. saveAutoLoginToken writes a user straight into UserInfo storage, and waitFor polls while
 * idling the main looper.
 */
package com.selravan.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.dorravik.arteam.MainActivity;
import com.google.gson.Gson;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.auth.activity.SelravanLoginActivity;
import com.selravan.game.sdk.auth.entity.LoginEntity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.connection.SelravanRequestHolder;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.platform.PlatformStandIn;
import com.unity3d.ads.UnityAds;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Base of the tests: a fresh SDK (Robolectric keeps static state between tests), the stand-in, the browser's part. */
public abstract class TestPlatform {

    /**
     * A new server for every test; subclasses read what it recorded or stop it early to make
     * network calls fail.
     */
    protected PlatformStandIn platform;

    /**
     * The Robolectric application, set before the server starts so subclasses can use it in any
     * test.
     */
    protected Context context;

    /** Clears the SDK's and the ad stand-in's static state, then starts the platform stand-in and points the SDK at it. */
    @Before
    public void startPlatform() throws Exception {
        // Must run before anything else touches the SDK, or values cached by an earlier test (such
        // as a signed-in user or initialized endpoints) would leak into this one.
        reset(SelravanSdk.class, SelravanUserInfo.class, SelravanRequestHolder.class, UnityAds.class);
        context = RuntimeEnvironment.getApplication();
        // The server uses the same key and secret as the manifest. It rejects requests whose
        // Authorization header names another consumer key, and it encrypts the login result with
        // this secret.
        platform = new PlatformStandIn(metaData().getString("sdk_ck"), metaData().getString("sdk_cs"));
        // Set after the server starts, because it listens on a port picked by the system (port 0)
        // that is only known once it is bound.
        System.setProperty(SelravanUtil.PLATFORM_URL_PROPERTY, platform.getUrl());
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    public static Bundle metaData() throws Exception {
        // Reads the metadata Bundle that Robolectric parsed from the manifest, through the shadow
        // package manager's own package info.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
    }

    /** What the browser hands back after the login page that the login screen opened (asked of the stand-in). */
    public static Intent browserReturn(PlatformStandIn platform, SelravanLoginActivity login) throws Exception {
        // Consumes the intent the login screen started to open the browser. Only the page's path
        // and query are kept and aimed at the local server, for example its address plus
        // "/login/?prompt=consent&...".
        final Uri page = shadowOf(login).getNextStartedActivity().getData();
        try (InputStream in = new URL(platform.getUrl() + page.getPath() + "?" + page.getQuery()).openStream()) {
            // The body is the server's encrypted login result, handed to the login screen under
            // the "loginResult" extra.
            return new Intent().putExtra("loginResult", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs a new user in through the game's login screen and the stand-in's login page. */
    public static MainActivity signIn(PlatformStandIn platform) throws Exception {
        // At setup, MainActivity starts the login screen; that started intent is what the login
        // activity is built from.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ActivityController<SelravanLoginActivity> login =
                Robolectric.buildActivity(SelravanLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The login screen's result is not handed back to main here; callers rely only on what the
        // login screen stored, as the autologin test does.
        login.newIntent(browserReturn(platform, login.get()));
        return main;
    }

    /** Saves a user whose autologin token is the given one. */
    public static void saveAutoLoginToken(String token) {
        // The token is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes. The JSON shapes an "ok" Login answer that carries only autologin_token.
        final LoginEntity user = new Gson().fromJson("{\"code\":\"ok\",\"result\":{\"autologin_token\":\"" + token + "\"}}", LoginEntity.class);
        user.parseResult();
        new UserInfo(RuntimeEnvironment.getApplication()).saveUserInfo(user);
    }

    /** Idles the main looper until the condition holds, for work done on other threads (Volley). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. On timeout it returns without failing,
        // so callers assert the condition again afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Runs the callbacks that network threads posted to the main looper, which Robolectric
            // would otherwise leave queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gives every static, non-final field its default value: false for boolean, a boxed 0 (which
     * Field.set widens) for other primitives, and null for references. Final fields are skipped
     * because reflection cannot set them.
     */
    private static void reset(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> cls : classes) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : field.getType().isPrimitive() ? (Object) 0 : null);
                }
            }
        }
    }
}
