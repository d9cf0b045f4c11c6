/*
 * Hands out the Unity Ads settings through static getters. The delay is in milliseconds:
 * AdsActivityTest idles the main looper for adsDelay() between two ads, so 90000 means 90 seconds.
 */
package com.dorravik.arteam;

/**
 * The game's Unity Ads settings: its game id, the interstitial placement and the delay between ads.
 */
public final class emtHackLib {

    private emtHackLib() {}

    public static String UnityGameID() {
        return "5093101";
    }

    public static String UnityAdId() {
        return "Interstitial_Android";
    }

    public static int adsDelay() {
        return 90000;
    }
}
