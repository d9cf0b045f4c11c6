/*
 * Loads and shows Unity Ads interstitials on a repeating timer, and ends the app's process when
 * ads cannot be loaded twice in a row or the ad SDK fails to start twice. proxyStart must run
 * first: it reads the game ID, ad-unit ID and interval from emtHackLib, stores the activity in a
 * static field, and starts initialization with this object as the listener. Once initialization
 * completes, a Runnable on the Handler calls DisplayInterstitialAd every adDelay milliseconds and
 * reschedules itself, and each successful load shows the ad at once. Load failures and
 * initialization failures share one static counter, which a successful load resets.
 */
package com.dorravik.arteam;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class AdsActivity extends AppCompatActivity implements IUnityAdsInitializationListener {

    private static final String TAG = "AdsActivity";

    private String unityGameID = "";
    private String adUnitId = "";
    /**
     * Counts consecutive failures across every instance and the static proxyShowAd; reaching 2
     * ends the process, and a successful load sets it back to 0.
     */
    private static int counter = 0;


    /**
     * Static so the static proxyShowAd can use it as the context for showing ads and toasts; it
     * stays null until proxyStart runs.
     */
    private static Activity mainActivity;

    public AdsActivity()
    {
        counter = 0;
    }

    public void preLoadValues()
    {
        // These must be read before UnityAds.initialize and before the timer first fires, since
        // both use them; adDelay is later passed to postDelayed, so it is in milliseconds.
        unityGameID = emtHackLib.UnityGameID();
        adUnitId = emtHackLib.UnityAdId();
        adDelay = emtHackLib.adsDelay();
    }

    public void proxyStart(Activity main)
    {
        preLoadValues();

        mainActivity = main;
        // The false argument turns off test mode; the result arrives through
        // onInitializationComplete or onInitializationFailed on this object.
        UnityAds.initialize(main, unityGameID, false, this);
    }

    @Override
    public void onInitializationComplete() {

        this.runnable = new Runnable() {
            public void run() {

                DisplayInterstitialAd();
                // Reposting after each load request keeps the cycle going at a fixed adDelay
                // interval whether or not the load succeeds.
                handler.postDelayed(runnable, adDelay);
            }
        };
        // The first load is requested 5 ms after initialization; later ones follow every adDelay
        // ms.
        handler.postDelayed(this.runnable, 5);
    }

    Runnable runnable;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the runnable runs on that thread.
     */
    Handler handler = new Handler();


    public void DisplayInterstitialAd()
    {

        // Loading shows nothing by itself; loadListener shows the ad on success and hands failures
        // to proxyShowAd.
        UnityAds.load(adUnitId, loadListener);
    }


    public static void proxyShowAd()
    {
        // Example: a timed load fails, the counter goes from 0 to 1 and a new load is made; if
        // that one fails too, the counter reaches 2 and the process is killed.
        counter++;
        if(counter >= 2)
        {
            //Close after that
            Toast toast = Toast.makeText(mainActivity,"Please disable ADBLOCK. Please disable ADBLOCK.\n\n", Toast.LENGTH_LONG);
            toast.show();
            toast.show();

            Toast toastb = Toast.makeText(mainActivity,"Please disable ADSBLOCK. Please disable ADSBLOCK.\n\n", Toast.LENGTH_LONG);
            toastb.show();
            toastb.show();

            // Killing the process ends the app right away, so the load below is never reached on
            // this path.
            android.os.Process.killProcess(android.os.Process.myPid());
        }


        // The ad-unit ID is read from emtHackLib again here, since a static method cannot reach
        // the adUnitId instance field.
        UnityAds.load(emtHackLib.UnityAdId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Ad has been successfully loaded
                counter = 0;
                UnityAds.show(mainActivity, emtHackLib.UnityAdId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {
                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                    }
                });
            }


            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // Ad has failed to load
                proxyShowAd();
            }
        });
    }

    private int adDelay;

    // Implement a IUnityAdsLoadListener interface to show the interstitial ad when it becomes available
    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // Ad has been successfully loaded
            counter = 0;
            UnityAds.show(mainActivity, adUnitId, new UnityAdsShowOptions(), showListener);
        }


        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // Ad has failed to load
            proxyShowAd();
        }
    };

    // Implement a IUnityAdsShowListener to be notified about how the ad went
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

        }
    };


    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // Handle initialization failure

        counter++;
        // A first failure retries through proxyStart, which rereads the values; a second in a row
        // shows the toasts and kills the process. This counter is the one load failures use, so an
        // earlier failed load counts toward this limit.
        if(counter < 2)
        {
            proxyStart(mainActivity);    //retry
        }
        else
        {
            Toast toast = Toast.makeText(mainActivity,"Please disable ADBLOCK. Please disable ADBLOCK.\n\n", Toast.LENGTH_LONG);
            toast.show();
            toast.show();

            Toast toastb = Toast.makeText(mainActivity,"Please disable ADSBLOCK. Please disable ADSBLOCK.\n\n", Toast.LENGTH_LONG);
            toastb.show();
            toastb.show();

            android.os.Process.killProcess(android.os.Process.myPid());
        }



    }
}
