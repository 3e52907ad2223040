/*
 * Base for ad helpers, holding banner callbacks, a cached banner-mode flag and an interstitial
 * waterfall. The banner AdListener forwards load results to the active AdsHolderInterface set by
 * createAdsView or ReCreateAdView. loadInterstitial requests the unit at the static
 * currentInterstitialLevel; a non-network failure moves to the next unit, and showing an ad resets
 * the level to 0 and preloads again. mInterstitialAd and waitInterstitialLoad together keep at
 * most one load in flight per helper.
 */
package com.galsatix.spider.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galsatix.spider.MainActivity;

import java.util.List;

public abstract class AdsHelperBase implements AdsInterface {
    public static final String TAG = "cocos_main_ads";
    private static AdsType currentAdsType = null;
    protected AdsHolderInterface adsHolder;

    /**
     * Static, so the level reached is shared by every helper instance and carries over when a new
     * helper is created.
     */
    private static int currentInterstitialLevel = 0;
    /**
     * Null until read from preferences or set; stays null while nothing has been stored.
     */
    private static Boolean isAds6 = null;
    private static final String prefIsAds6 = "prefIsAds6";
    private Boolean IsAdsLoaded = null;

    @Override
    public AdsType getAdsType() {
        return AdsType.Support6;
    }

    private static final String prefCurrentAdsType = "prefCurrentAdsType";


    public static AdsType getCurrentAdsType() {
        return currentAdsType;
    }

    /**
     * Reads preferences only while the cache is null: stored "1" gives true, "0" gives false, and
     * an empty value leaves null so the next call reads again.
     */
    public static Boolean IsBannerAds6(Context context) {
        if (isAds6 == null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String value = sp.getString(prefIsAds6, "");
            if (!value.isEmpty()) {
                isAds6 = value.equals("1");
            }
        }
        Log.i("cocos_main", "IsBannerAds6: " + isAds6);
        return isAds6;
    }

    public static void setIsBannerAds6(boolean isBannerAds6, Context context) {
        Log.i("cocos_main", "setIsBannerAds6: " + isBannerAds6);
        AdsHelperBase.isAds6 = isBannerAds6;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Persisted as "1" or "0" so an empty string can keep meaning unset; apply writes
        // asynchronously.
        sp.edit().putString(prefIsAds6, isAds6 ? "1" : "0").apply();
    }

    @Override
    public void onResume(Context context) {
        if (IsAdsLoaded == null) {
            IsAdsLoaded = true;
        }
    }

    @Override
    public void onPause(Context context) {
    }

    public View createAdsView(AdsHolderInterface adsHolderInterface) {
        this.adsHolder = adsHolderInterface;
        return null;
    }

    /**
     * Stores the holder, then dispatches to createAdsView, which runs a subclass override if there
     * is one.
     */
    public View ReCreateAdView(AdsHolderInterface adsHolderInterface) {
        this.adsHolder = adsHolderInterface;
        return createAdsView(adsHolderInterface);
    }

    public static AdsHelperBase createAdsHelper(MainActivity mainActivity, AdsHelperBase lastAdsHelper) {
        // lastAdsHelper is not consulted; every call yields a fresh Ads6Helper sized for the
        // activity's current orientation.
        return new Ads6Helper(mainActivity, mainActivity.isLandscape());
    }

    @Override
    public void callRequest(AdsHolderInterface adsHolderInterface, AdRequest adRequest) {
    }

    @Override
    public boolean onAdFailedToLoad(AdsHolderInterface adsHolderInterface) {
        return false;
    }

    @Override
    public void onAdsLoaded(Context context) {
    }

    @Override
    public void freeView() {
    }

    abstract List<String> getInterstitialIds();

    public View getAdsView() {
        return null;
    }

    public void showInterstitial(MainActivity mainActivity) {
        // With no ready ad this only starts a load and nothing is shown; the caller gets no signal
        // either way.
        if (mInterstitialAd == null) {
            loadInterstitial();
        } else {
            mInterstitialAd.show(mainActivity);
        }
    }

    public void resetInterstitial() {
        mInterstitialAd = null;
        // Clearing the pending flag makes the following load go ahead even if an earlier request
        // never called back; the waterfall level is kept.
        waitInterstitialLoad = false;
        loadInterstitial();
    }

    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // Callbacks that arrive after the holder is gone or inactive are dropped.
            if (adsHolder == null || !adsHolder.isActive()) {
                return;
            }

            onAdsLoaded(adsHolder.getContext());
            adsHolder.onAdsLoaded(getAdsView());
        }

        @Override
        public void onAdFailedToLoad(final LoadAdError error) {
            super.onAdFailedToLoad(error);
            final int errorCode = error.getCode();

            if (adsHolder == null || !adsHolder.isActive()) {
                Log.i(TAG, "onAdFailedToLoad out");
                return;
            }

            // Network errors are reported as not worth reloading; any other code lets the holder
            // retry.
            boolean canReLoad = errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR;
            adsHolder.onAdFailedToLoad(getAdsView(), canReLoad);
        }
    };

    private InterstitialAd mInterstitialAd = null;

    private OnPaidEventListener onPaidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            MainActivity.logPaidEvent(adValue, "Interstitial");
        }
    };

    public void loadInterstitial() {
        List<String> interstitialIds = getInterstitialIds();
        // Falls back to the first unit when the level is out of range
        String adUnitId = interstitialIds.get(currentInterstitialLevel < interstitialIds.size() ?
                currentInterstitialLevel : 0);

        if (mInterstitialAd == null && !waitInterstitialLoad) {
            MainActivity activity = MainActivity.getActivity();
            if (activity == null) {
                return;
            }

            // Set before the asynchronous load so repeated calls are skipped until a callback
            // clears it or an ad is held.
            waitInterstitialLoad = true;
            InterstitialAd.load(activity, adUnitId, MainActivity.getAdRequest(), interstitialAdLoadCallback);
        } else {
            Log.e(TAG, "loadInterstitial skeep waitInterstitialLoad");
        }
    }

    private boolean waitInterstitialLoad = false;

    private InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The mInterstitialAd reference will be null until
            // an ad is loaded.
            mInterstitialAd = interstitialAd;
            // Listeners are attached at load time because the show happens later through
            // showInterstitial.
            mInterstitialAd.setOnPaidEventListener(onPaidEventListener);
            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            Log.i(TAG, "interstitial.onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.i(TAG, "interstitial.onAdFailedToLoad: " + loadAdError.getMessage());
            mInterstitialAd = null;
            waitInterstitialLoad = false;

            // A network error keeps the current level, so the next load retries the same unit.
            if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) return;

            // Try the next ad unit in the list
            if (currentInterstitialLevel < getInterstitialIds().size() - 1) {
                // Example with three units: failures at levels 0 and 1 retry at 1 and 2; a failure
                // at 2 stops, and later loads stay on the last unit until the level is reset.
                currentInterstitialLevel++;
                loadInterstitial();
            }
        }
    };

    public void initInterstitial(MainActivity activity) {
        // Restarts the waterfall from the first unit; nothing loads if an ad is already held or a
        // load is pending.
        currentInterstitialLevel = 0;
        loadInterstitial();
    }

    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // The true value is sent as soon as the ad is on screen, before it is dismissed.
            MainActivity.cppInterstitialAdLoaded(true);

            // A shown interstitial cannot be shown again, so it is dropped and a new load starts
            // from the first unit while this one is still displayed.
            mInterstitialAd = null;
            waitInterstitialLoad = false;
            currentInterstitialLevel = 0;
            loadInterstitial();
            // Stays true while the ad is on screen and is cleared only when it is dismissed.
            MainActivity.isRewardedShow = true;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            MainActivity.isRewardedShow = false;
        }
    };
}
