/*
 * Checks the ad schedule and the failure handling of AdsActivity under Robolectric. Ads are
 * counted by UnityAds log lines, and the game's exit is detected through ShadowProcess. The main
 * looper is paused, so each test advances time with idleFor or runs posted tasks by hand, and
 * TestPlatform supplies the SDK setup. Expected behaviour: one ad shortly after start, one more
 * per adsDelay(), an extra ad per proxyShowAd, and a single retry of a failed initialization or
 * load before the game shows a toast and kills its process.
 */
package com.dorravik.arteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selravan.game.sdk.TestPlatform;
import com.unity3d.ads.UnityAds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest extends TestPlatform {

    /**
     * The exact toast text, including the repeated sentence and the two trailing newlines, that
     * the game shows before it stops.
     */
    private static final String ADBLOCK = "Please disable ADSBLOCK. Please disable ADSBLOCK.\n\n";

    private static long adsShown() {
        // Counts only UnityAds log lines that exactly equal the shown message for the
        // Interstitial_Android placement, which matches emtHackLib.UnityAdId().
        return ShadowLog.getLogsForTag("UnityAds").stream().filter(log -> log.msg.equals("shown Interstitial_Android")).count();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean killed() {
        // ShadowProcess only records the kill of this process id; the test JVM keeps running.
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    @Test
    public void theGameShowsAnAdAtTheStartThenOneEveryDelay() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // 200 ms of looper time lets the initialization and the first load finish, so the start ad
        // has been shown.
        idleFor(200);
        assertEquals(1, adsShown());

        // Advancing exactly one delay must add exactly one ad.
        idleFor(emtHackLib.adsDelay());
        assertEquals(2, adsShown());
    }

    @Test
    public void proxyShowAdShowsAnAd() {
        new AdsActivity().proxyStart(Robolectric.buildActivity(Activity.class).setup().get());
        idleFor(200);

        // Each proxyShowAd posts its work to the main looper, so idle() runs that work before the
        // next call. Together with the start ad this makes three.
        AdsActivity.proxyShowAd();
        shadowOf(Looper.getMainLooper()).idle();
        AdsActivity.proxyShowAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, adsShown());
        assertFalse(killed());
    }

    @Test
    public void aFailedInitializationIsRetriedOnceThenTheGameStops() {
        final AdsActivity ads = new AdsActivity();
        ads.proxyStart(Robolectric.buildActivity(Activity.class).setup().get());

        ads.onInitializationFailed(UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT, "failed");
        idleFor(100); // the retry has initialized; no ad has loaded yet
        assertFalse(killed());
        // Two "initialized" log lines: one from the first start and one from the retry.
        assertEquals(2, ShadowLog.getLogsForTag("UnityAds").stream().filter(log -> log.msg.startsWith("initialized")).count());

        // The second failure exceeds the single retry, so the kill and the toast happen before
        // this call returns.
        ads.onInitializationFailed(UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT, "failed");
        assertTrue(killed());
        assertEquals(ADBLOCK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadIsRetriedOnceThenTheGameStops() {
        new AdsActivity().proxyStart(Robolectric.buildActivity(Activity.class).setup().get());

        // Nothing has idled since start, so this show comes before any ad has loaded. The process
        // is still alive right after the call because the handling runs on a posted task.
        AdsActivity.proxyShowAd();
        assertFalse(killed());
        // A single posted task reaches the kill, and no ad was shown in the meantime.
        shadowOf(Looper.getMainLooper()).runOneTask();

        assertTrue(killed());
        assertEquals(ADBLOCK, ShadowToast.getTextOfLatestToast());
        assertEquals(0, adsShown());
    }
}
