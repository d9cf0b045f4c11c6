/*
 * Stand-in for the Unity Ads SDK, which no registry serves: no ad is fetched or drawn. It answers
 * its listeners on the main looper and logs what it does under the tag "UnityAds".
 * Initialization ends 100 ms after it is asked for, failing for an empty game id; loading fails
 * before initialization has ended or for an empty placement; showing starts and completes.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class UnityAds {

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static final String TAG = "UnityAds";

    private static final long INITIALIZATION_MS = 100;

    private static boolean sInitialized;

    private UnityAds() {}

    public static void initialize(Context context, String gameId, boolean testMode,
            IUnityAdsInitializationListener listener) {
        // Context and testMode are ignored here, while the real SDK serves test ads in test mode.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
                return;
            }
            sInitialized = true;
            Log.i(TAG, "initialized game " + gameId);
            listener.onInitializationComplete();
        }, INITIALIZATION_MS);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (!sInitialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "empty placement");
            } else {
                Log.i(TAG, "loaded " + placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions,
            IUnityAdsShowListener listener) {
        // Unlike the real SDK, which fails with NOT_READY for an unloaded placement, this never
        // checks loading and always completes.
        post(() -> {
            Log.i(TAG, "shown " + placementId);
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
