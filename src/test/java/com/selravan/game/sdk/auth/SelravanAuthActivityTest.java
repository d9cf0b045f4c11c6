/*
 * Robolectric tests of sign-in between the game's MainActivity, SelravanLoginActivity and the
 * local server. They cover the browser-based login, the back key, autologin with a saved token
 * (accepted, refused, or failing on the network) and LoginConnection's check of its required
 * parameters. At setup, MainActivity either starts the login screen for a result or, with a saved
 * token, tries autologin in the background. The tests therefore feed activity results back by hand
 * and wait on toasts for outcomes that arrive from other threads.
 */
package com.selravan.game.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;

import com.dorravik.arteam.MainActivity;
import com.selravan.game.sdk.TestPlatform;
import com.selravan.game.sdk.auth.activity.SelravanLoginActivity;
import com.selravan.game.sdk.auth.connection.LoginConnection;
import com.selravan.game.sdk.auth.entity.LoginEntity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.connection.SelravanApiError;
import com.selravan.game.sdk.connection.SelravanListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelravanAuthActivityTest extends TestPlatform {

    @Test
    public void theLoginScreenSignsInThroughTheBrowser() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken as a request for a result, so the same intent can later be matched in
        // receiveResult.
        final ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        final ActivityController<SelravanLoginActivity> login =
                Robolectric.buildActivity(SelravanLoginActivity.class, started.intent).setup();
        // Peeked, not taken, so browserReturn can still consume this browser intent.
        assertEquals("https://sandbox.selravan-r18.com/login/?prompt=consent&scheme=com.selravan.game&appId=1001",
                shadowOf(login.get()).peekNextStartedActivity().getDataString());

        login.newIntent(TestPlatform.browserReturn(platform, login.get()));

        assertTrue(login.get().isFinishing());
        assertTrue(ShadowToast.showedToast("Logged in."));
        // Robolectric does not route results between separately built activities, so the login
        // screen's code and data are delivered to main by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        final String sessionId = new UserInfo(context).getSessionId();
        assertEquals("Signed in: " + sessionId, ShadowToast.getTextOfLatestToast());
        // The id must be non-empty. The raw value stored under pref_sessionId must also differ
        // from what UserInfo returns, so UserInfo does not keep the session id as is in its
        // preferences.
        assertFalse(sessionId.isEmpty());
        assertNotEquals(sessionId, context.getSharedPreferences("SelravanUserInfo", Context.MODE_PRIVATE).getString("pref_sessionId", ""));
    }

    @Test
    public void backOnTheLoginScreenClosesTheGame() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        final SelravanLoginActivity login = Robolectric.buildActivity(SelravanLoginActivity.class, started.intent).setup().get();

        // Both the down and up events are sent, as a real back press would send them.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLoginWithASavedTokenSignsInAgain() throws Exception {
        // The JVM-wide HTTPS defaults are captured before the network calls so the last two
        // asserts can check that autologin leaves the same objects in place.
        final SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The first MainActivity signs in and saves a token; the second one, built below, finds
        // that token and signs in on its own.
        TestPlatform.signIn(platform);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // String.valueOf turns a missing toast into "null", which never matches, so the loop keeps
        // waiting instead of throwing.
        TestPlatform.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Signed in again"));

        assertEquals("Signed in again: " + new UserInfo(context).getSessionId(), ShadowToast.getTextOfLatestToast());
        // A successful autologin must not open the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(socketFactory, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertSame(hostnameVerifier, HttpsURLConnection.getDefaultHostnameVerifier());
    }

    @Test
    public void aTokenTheServerRefusesOpensTheLoginScreen() throws Exception {
        // The server never issued this token, so its Login command finds no user and answers with
        // an error.
        TestPlatform.saveAutoLoginToken("unknown");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for main to start an activity after the refusal; the assert then checks that it is
        // the login screen.
        TestPlatform.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(SelravanLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNetworkFailureFailsTheAutoLogin() throws Exception {
        TestPlatform.saveAutoLoginToken("unknown");
        // Stopping the server makes the request fail at connection, which must be reported
        // differently from a refusal.
        platform.stop();

        Robolectric.buildActivity(MainActivity.class).setup();
        TestPlatform.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Automatic sign-in failed"));

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Automatic sign-in failed"));
    }

    @Test
    public void onlyAMissingOrBlankRequiredParameterSendsNothing() {
        // Either callback throws, so any request that reaches the network fails the test.
        final SelravanListener<LoginEntity> listener = new SelravanListener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity response) {
                throw new AssertionError("sent");
            }

            @Override
            public void onErrorResponse(SelravanApiError error) {
                throw new AssertionError("sent");
            }
        };
        // Two rejected inputs, no parameters and a blank token; each must make connection() return
        // false and show the A001 toast.
        for (Map<String, String> params : new Map[] { Collections.emptyMap(),
                Collections.singletonMap(LoginConnection.API_KEY_AUTOLOGINTOKEN, "") }) {
            // Clears earlier toasts so the assert sees only the toast from this round.
            ShadowToast.reset();

            assertFalse(new LoginConnection<LoginEntity>(context, params, LoginEntity.class, listener).connection());

            assertEquals("A system error has occurred.(A001)", ShadowToast.getTextOfLatestToast());
        }
        // A non-blank token is enough to send; an extra parameter such as prompt does not block
        // it.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("prompt", "none");
        params.put(LoginConnection.API_KEY_AUTOLOGINTOKEN, "token");
        assertTrue(new LoginConnection<LoginEntity>(context, params, LoginEntity.class, listener).connection());
    }
}
