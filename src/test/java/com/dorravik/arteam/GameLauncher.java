/*
 * Builds a PlatformStandIn from two manifest meta-data entries and routes the SDK's endpoints to
 * it through the platform URL system property. It then starts MainActivity, lets the main looper
 * run for one second, and prints every activity the game started plus the last toast. Log output
 * goes to standard output for the whole run.
 */
package com.dorravik.arteam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.platform.PlatformStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as its host does, under Robolectric: the platform stand-in on this machine, the
 * SDK pointed at it, then the main activity. Prints the log and what the game started.
 * Not a test (surefire leaves it out): mvn -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        // Sends all Robolectric log output, including the SDK and UnityAds tags, to standard
        // output.
        ShadowLog.stream = System.out;
        final Application application = RuntimeEnvironment.getApplication();
        final Bundle metaData = application.getPackageManager()
                .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        final PlatformStandIn platform = new PlatformStandIn(metaData.getString("sdk_ck"), metaData.getString("sdk_cs"));
        // Set before MainActivity starts, so every endpoint the SDK computes from then on points
        // to platform.getUrl(); the property stays set for the rest of the JVM.
        System.setProperty(SelravanUtil.PLATFORM_URL_PROPERTY, platform.getUrl());
        System.out.println("Platform stand-in: " + platform.getUrl());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time runs the sign-in and ad work posted during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // getNextStartedActivity removes each recorded start in order and returns null once none
        // remain.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            System.out.println("Started: " + started);
        }
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        platform.stop();
    }
}
