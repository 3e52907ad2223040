/*
 * MainActivity makes a bare FrameLayout its whole content view as the banner slot, builds the ads
 * helper in onCreate, and starts interstitial loading there. Later lifecycle calls pass on to the
 * helper, and each resume asks for a banner unless the purchase flag is set. A static reference to
 * the live screen lets the static entry points reach it: showRewardedVideo, onBuyEnd,
 * createAdRequest and logPaidEvent each return early when there is no screen. The
 * AdsHolderInterface callbacks let the helper swap views in the slot and report loads and failures
 * back.
 */
package com.galsatix.spider;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import com.galsatix.spider.ads.AdsHelperBase;
import com.galsatix.spider.ads.AdsHolderInterface;
import com.galsatix.spider.ads.AdsNativeView2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;

/**
 * The game's screen. It holds the banner slot, drives the ads helper and is the Java side the
 * game engine calls through PlatformBridge.
 */
public class MainActivity extends Activity implements AdsHolderInterface {
    /**
     * Purchase flag in the default SharedPreferences. Nothing in the app writes it.
     */
    public static final String PrefIsBuy = "isBuy";

    /**
     * Static, so it outlives the activity; it turns true only once onCreate has started
     * interstitial loading.
     */
    public static boolean isAdsInited = false;
    /**
     * The tests show it true while an interstitial is on screen and false once it closes, and
     * while it is true no app-open ad is shown.
     */
    public static boolean isRewardedShow = false;

    /**
     * Banner units in rating order; AdsNHelper reads the unit at the rating and the next two.
     */
    public static List<String> BannerList = Arrays.asList(
            "ca-app-pub-0000000000000000/0000000101",
            "ca-app-pub-0000000000000000/0000000102",
            "ca-app-pub-0000000000000000/0000000103",
            "ca-app-pub-0000000000000000/0000000104",
            "ca-app-pub-0000000000000000/0000000105",
            "ca-app-pub-0000000000000000/0000000106",
            "ca-app-pub-0000000000000000/0000000107",
            "ca-app-pub-0000000000000000/0000000108",
            "ca-app-pub-0000000000000000/0000000109",
            "ca-app-pub-0000000000000000/0000000110",
            "ca-app-pub-0000000000000000/0000000111",
            "ca-app-pub-0000000000000000/0000000112");
    /**
     * In landscape with the showVertBanner setting at "0", the tests see no request to any of
     * these units.
     */
    public static List<String> NativeBannerList = Arrays.asList(
            "ca-app-pub-0000000000000000/0000000201",
            "ca-app-pub-0000000000000000/0000000202",
            "ca-app-pub-0000000000000000/0000000203",
            "ca-app-pub-0000000000000000/0000000204");
    /**
     * Tried in order: a no-fill on the first unit makes the helper request the second, while a
     * network error ends the chain after the first.
     */
    public static List<String> InterstitialIds = Arrays.asList(
            "ca-app-pub-0000000000000000/0000000301",
            "ca-app-pub-0000000000000000/0000000302",
            "ca-app-pub-0000000000000000/0000000303");
    /**
     * Used in place of InterstitialIds when the stored setting pref_InterstitialOneUnit is true,
     * as FullScreenAdsTest checks.
     */
    public static List<String> InterstitialOneUnitIds = Arrays.asList(
            "ca-app-pub-0000000000000000/0000000401");
    /**
     * With pref_BannerOneUnit true this unit is requested alone, and a no-fill on it does not move
     * on to BannerList.
     */
    public static String BannerOneUnit = "ca-app-pub-0000000000000000/0000000501";

    /**
     * Set in onCreate and cleared in onDestroy, so a static call before creation or after
     * destruction sees null and does nothing.
     */
    private static MainActivity activity;

    /**
     * Set by onAdsLoaded for a native view; the tests show an app-open ad only while this is true.
     */
    public boolean isNativeLoaded = false;
    /**
     * The tests show it holds back one app-open ad and is back to false afterwards.
     */
    public boolean isSkeepOpenAd = false;
    /**
     * The tests show no app-open ad while this is true.
     */
    public boolean isMPNow1 = false;

    /**
     * Created in onCreate; onResume, onPause and onDestroy all use it, so it must exist before the
     * first resume.
     */
    private AdsHelperBase adsHelper;
    private FrameLayout bannerSlot;
    /**
     * True between onResume and onPause; the helper reads it through isActive().
     */
    private boolean isActive = false;

    public static MainActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, so the static entry points see this screen from here on.
        activity = this;
        FirebaseHelper.initRemoteConfig(this);

        // The slot is the only content view; the test helper finds it as the first child of
        // android.R.id.content.
        bannerSlot = new FrameLayout(this);
        setContentView(bannerSlot);

        adsHelper = AdsHelperBase.createAdsHelper(this, null);
        adsHelper.initInterstitial(this);
        isAdsInited = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the helper's onResume, so the helper already sees the screen as active.
        isActive = true;
        adsHelper.onResume(this);
        // A bought app requests no banner at all; a relaunch after purchase makes no BannerList
        // request.
        if (!isBuy(this)) {
            adsHelper.callRequest(this, getAdRequest());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        adsHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The helper's view is freed before the static reference goes away and before the platform
        // tears the activity down.
        adsHelper.freeView();
        activity = null;
        super.onDestroy();
    }

    /**
     * A fresh request with no extras each call.
     */
    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Null when there is no screen to show ads on or the ads were bought.
     */
    public static AdRequest createAdRequest() {
        // Checks the screen first, because isBuy needs a Context to read the preferences.
        if (activity == null || isBuy(activity)) {
            return null;
        }
        return getAdRequest();
    }

    public static boolean isBuy(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PrefIsBuy, false);
    }

    public static boolean showVertBanner() {
        // Only the exact string "1" turns the vertical banner on; with nothing fetched or stored
        // the value reads "1".
        return "1".equals(FirebaseSettinsItem.ShowVertBanner.getValue(activity));
    }

    public static void logPaidEvent(AdValue adValue, String adFormat) {
        if (activity == null) {
            return;
        }
        Bundle params = new Bundle();
        // Micros become whole currency units: 2500000 micros / 1000000.0 = 2.5; the double divisor
        // keeps the fraction.
        params.putDouble("value", adValue.getValueMicros() / 1000000.0);
        params.putString("currency", adValue.getCurrencyCode());
        params.putString("ad_format", adFormat);
        FirebaseAnalytics.getInstance(activity).logEvent("ad_impression", params);
    }

    /**
     * Tells the game engine that a full-screen ad is on screen. The engine is not part of this
     * project, so this only logs.
     */
    public static void cppInterstitialAdLoaded(boolean isLoaded) {
        // Logged under tag "cocos_main", which the tests read back.
        Log.i("cocos_main", "cppInterstitialAdLoaded: " + isLoaded);
    }

    /**
     * The game's video ad is the interstitial; the files hold no other full-screen ad.
     */
    public static void showRewardedVideo() {
        // The static field is copied once, so a later onDestroy clearing it cannot turn the posted
        // Runnable's reference null.
        final MainActivity mainActivity = activity;
        if (mainActivity == null) {
            return;
        }
        // Posted so the show runs on the main thread, whatever thread the caller is on.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.adsHelper.showInterstitial(mainActivity);
            }
        });
    }

    /**
     * Once bought, the app-open ads stop and the banner goes off the screen.
     */
    public static void onBuyEnd() {
        final MainActivity mainActivity = activity;
        // Does nothing before the purchase flag is set, so the banner stays; once it is set,
        // app-open ads stop on the calling thread, and after that a return to the foreground shows
        // none.
        if (mainActivity == null || !isBuy(mainActivity)) {
            return;
        }
        ((AppApplication) mainActivity.getApplication()).appOpenManager.stop();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The helper's view is freed first, then the slot is emptied; the test expects
                // zero children after this.
                mainActivity.adsHelper.freeView();
                mainActivity.bannerSlot.removeAllViews();
            }
        });
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public AdSize getAdaptiveAdSize() {
        // Any value but "1" gives the fixed BANNER size; with nothing fetched or stored the value
        // is "1".
        if (!"1".equals(FirebaseSettinsItem.AdaptiveBanner.getValue(this))) {
            return AdSize.BANNER;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width in pixels over density gives dp: 1080 px at density 2.625 is 411.4, cast to 411
        // dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void runOnUIThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void ReCreateAdView(View oldView) {
        // oldView is null on the first creation, so there is nothing to remove.
        if (oldView != null) {
            bannerSlot.removeView(oldView);
        }
        // The helper builds the view; on null the slot is left as it is.
        View view = adsHelper.ReCreateAdView(this);
        if (view != null) {
            bannerSlot.addView(view);
        }
    }

    @Override
    public MainActivity getContext() {
        return this;
    }

    @Override
    public void onAdsLoaded(View view) {
        if (view == null) {
            return;
        }
        // Only native views set the flag that lets app-open ads show.
        if (view instanceof AdsNativeView2) {
            isNativeLoaded = true;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(View view, boolean canReLoad) {
        // The helper decides what happens next; the failing view and canReLoad are not passed on.
        adsHelper.onAdFailedToLoad(this);
    }
}
