/*
 * Starts the game screen. onCreate initializes the SDK before it sets the layout, then asks the
 * inherited auth activity to sign in automatically, and then starts the ads with this activity.
 * Each of the four auth callbacks reports its outcome as a long toast through show().
 */
package com.dorravik.arteam;

import android.os.Bundle;
import android.widget.Toast;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.SelravanAuthActivity;

/**
 * The game's main activity: starts the SDK, its side menu, the portal login and the ads.
 */
public class MainActivity extends SelravanAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes before any sign-in work because SDK getters such as getEnvironment throw
        // SelravanSdkNotInitializedException until initialize has run, as SelravanSdkTest checks.
        SelravanSdk.initialize(getApplicationContext(), null);
        setContentView(R.layout.activity_main);
        runAutoLogin();
        // AdsActivityTest expects this call to show one ad within 200 ms of setup and one more
        // after each emtHackLib.adsDelay().
        new AdsActivity().proxyStart(this);
    }

    @Override
    public void onSelravanAuthSuccess(String sessionId) {
        show("Signed in: " + sessionId);
    }

    @Override
    public void onSelravanAuthFailed(String errorMessage) {
        show("Sign-in failed: " + errorMessage);
    }

    @Override
    public void onSelravanAutoAuthSuccess(String sessionId) {
        show("Signed in again: " + sessionId);
    }

    @Override
    public void onSelravanAutoAuthFailed(String errorMessage) {
        show("Automatic sign-in failed: " + errorMessage);
    }

    private void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
