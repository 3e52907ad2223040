/*
 * Loads and shows one full-screen app-open ad each time the whole app comes to the foreground. The
 * constructor registers the instance for per-activity callbacks, which keep currentActivity
 * pointing at the last started or resumed activity, and for process lifecycle events, whose
 * ON_START runs showAdIfAvailable. That method refetches when an ad is showing, missing, older
 * than four hours or loaded in another orientation; otherwise it checks several MainActivity flags
 * and then shows the ad on currentActivity. The loaded ad, its load time and its orientation are
 * shared fields, set by the load callback and cleared on dismissal, after which the next load
 * starts.
 */
package com.galsatix.spider;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/** Records the activities and initiates application open ads. */

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "main AppOpenManager";

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String AD_UNIT_ID_DEBUG = "ca-app-pub-3940256099942544/3419835294";//test

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final AppApplication myApplication;

    private Activity currentActivity;

    /**
     * Static, so all instances share it. It becomes true only when the ad content is actually
     * displayed and false on dismissal; while it is true, showAdIfAvailable only calls fetchAd,
     * which returns at once because the shown ad is still held.
     */
    private static boolean isShowingAd = false;

    /**
     * Milliseconds since the epoch of the last successful load. The initial 0 never makes an ad
     * look fresh, because isAdAvailable also requires appOpenAd to be non-null.
     */
    private long loadTime = 0;
    /**
     * 1 for portrait and 2 otherwise, as computed in fetchAd; -1 until the first request. It is
     * compared with the current orientation before showing.
     */
    private int loadOrientation=-1;

    /**
     * Sends every paid event of the loaded ad to MainActivity.logPaidEvent tagged "AppOpen"; it is
     * attached to each ad in onAdLoaded.
     */
    private OnPaidEventListener onPaidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            MainActivity.logPaidEvent(adValue, "AppOpen");
        }
    };

    /**
     * Constructor.
     */
    public AppOpenManager(AppApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // Observing ProcessLifecycleOwner means onStart fires once when the app as a whole returns
        // to the foreground, not on every activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Only the activity callbacks are removed; the process observer stays, so onStart keeps
     * running showAdIfAvailable and loading ads.
     */
    public void stop(){
        myApplication.unregisterActivityLifecycleCallbacks(this);
        currentActivity=null;
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: 3 h 59 min after loading the difference is 14,340,000 ms, below 4 × 3,600,000 =
        // 14,400,000, so the ad is fresh; at exactly four hours the strict comparison gives false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // A new callback replaces the field on each request. Success stores the ad, attaches the
        // paid-event listener and stamps loadTime, which starts the four-hour window; failure
        // leaves appOpenAd null, so the next onStart requests again.
        loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    appOpenAd = ad;
                    appOpenAd.setOnPaidEventListener(onPaidEventListener);
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            };
        AdRequest request = MainActivity.getAdRequest();
        // Portrait maps to 1 and any other orientation to 2; this value is both the orientation
        // argument of the load and the value later compared in showAdIfAvailable.
        int curOrientation = this.myApplication.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        // Recorded when the request is made, not when the ad arrives.
        loadOrientation=curOrientation;
        AppOpenAd.load(
            this.myApplication, AD_UNIT_ID, request,
                curOrientation, loadCallback);
    }

    /** ActivityLifecycleCallback methods. */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Start and resume both update the host activity that show will use.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, even one that was not current; the next start
        // or resume sets it again.
        currentActivity=null;
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {

        // The fetch here covers both cases: with no fresh ad it starts a load, and with an ad
        // still held it returns immediately.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
            return;
        }
            try {
                int curOrientation = this.myApplication.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
                // Example: an ad loaded in portrait (1) while the device is now landscape (2) is
                // dropped and a landscape load is requested; nothing is shown on this
                // foregrounding.
                if( loadOrientation!=curOrientation ){
                    Log.w("cocos_main", "sceep AppOpen, cur=" + curOrientation + ", loadOrientation=" + loadOrientation);
                    appOpenAd=null;
                    fetchAd();
                    return;
                }

                // Each check below returns without showing and without fetching, so a loaded ad
                // stays available for the next onStart.
                MainActivity activity = MainActivity.getActivity();
                if (activity == null)
                    return;
                if (!MainActivity.isAdsInited)
                    return; //не показываем, пока не закончена инициализация и не получено разрешение
                if(!activity.isNativeLoaded)
                    return; //не показывать если не загружена нативная

                if(MainActivity.isRewardedShow) return; //не показываем поверх другой рекламы

                // The flag is one-shot: clearing it here skips only this foregrounding.
                if (activity.isSkeepOpenAd) {
                    activity.isSkeepOpenAd = false;
                    Log.w("cocos_main", "sceep AppOpen, isSkeepOpenAd=true");
                    return;
                }
                if (MainActivity.isBuy(activity))
                    return;

                if(activity.isMPNow1)
                    return;


            } catch (Exception e) {
                // An exception from these checks is only logged; execution then continues to the
                // show code below.
                Log.e("cocos_main", "showAdIfAvailable failed", e);
            }

            Log.d(LOG_TAG, "Will show ad.");

            // Dismissal clears the ad and the showing flag and starts the next load; display sets
            // the flag.
            FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;

                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {}

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
            // The callback is set before the activity check, so an ad that is kept unshown already
            // carries it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // This is the last started or resumed activity. It is null after onActivityDestroyed
            // or stop, and then the ad is kept and not shown.
            if (currentActivity == null)
                return;
            appOpenAd.show(currentActivity);

    }
}
