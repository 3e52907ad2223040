/*
 * Covers the interstitial chain, the game's video ad, app-open ads and the purchase. Each test
 * starts from AppLauncher.reset(), and foreground() sends the app through pause, stop, restart and
 * resume to show an app-open ad. The app-open unit is read by reflection from
 * AppOpenManager.AD_UNIT_ID.
 */
package com.galsatix.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.galsatix.spider.ads.AdsHelperBase;
import com.galsatix.spider.ads.AppLauncher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** The interstitial, the game's video ad, the app-open ad and the purchase. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {
    private static final String APP_OPEN_UNIT = ReflectionHelpers.getStaticField(AppOpenManager.class, "AD_UNIT_ID");

    @Before
    public void setUp() {
        AppLauncher.reset();
    }

    private static String interstitial(int index) {
        return MainActivity.InterstitialIds.get(index);
    }

    /** The app goes to the background and comes back to the foreground. */
    private static void foreground(ActivityController<MainActivity> controller) {
        // Pause, stop, restart, resume is what a trip to the background and back looks like;
        // idle() then runs what was posted.
        controller.pause().stop().restart().resume();
        AppLauncher.idle();
    }

    private static void setBought() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MainActivity.PrefIsBuy, true).commit();
    }

    @Test
    public void interstitialFallsBackShowsReloadsAndResets() {
        // A no-fill on unit 0 during launch makes the chain request unit 1 next.
        AdsStandIn.errorCodes.put(interstitial(0), AdRequest.ERROR_CODE_NO_FILL);
        MainActivity activity = AppLauncher.launch().get();
        assertEquals(Arrays.asList(interstitial(0), interstitial(1)), AppLauncher.requestsOf(MainActivity.InterstitialIds));
        AdsHelperBase adsHelper = ReflectionHelpers.getField(activity, "adsHelper");
        AdsStandIn.requests.clear();

        // Showing reloads unit 0, so the chain goes back to its head after a show.
        adsHelper.showInterstitial(activity);
        assertTrue(AdsStandIn.onScreen instanceof InterstitialAd);
        assertTrue(MainActivity.isRewardedShow);
        assertTrue(AppLauncher.paidEventLogged("Interstitial"));
        assertTrue(AppLauncher.logged("cppInterstitialAdLoaded: true"));
        assertEquals(Collections.singletonList(interstitial(0)), AdsStandIn.requests);
        // Closing the ad clears isRewardedShow again.
        AdsStandIn.closeAd();
        assertFalse(MainActivity.isRewardedShow);

        AppLauncher.idle();
        AdsStandIn.requests.clear();
        // After the reset, the next show has no ad ready: nothing is shown and unit 1 is
        // requested.
        adsHelper.resetInterstitial();
        adsHelper.showInterstitial(activity);
        assertNull(AdsStandIn.onScreen);
        assertEquals(Collections.singletonList(interstitial(1)), AdsStandIn.requests);
    }

    @Test
    public void interstitialStopsOnANetworkErrorAndTakesTheOneUnitListWhenFlagged() {
        // A network error stops the chain at unit 0, unlike a no-fill.
        AdsStandIn.errorCodes.put(interstitial(0), AdRequest.ERROR_CODE_NETWORK_ERROR);
        AppLauncher.launch();
        assertEquals(Collections.singletonList(interstitial(0)), AppLauncher.requestsOf(MainActivity.InterstitialIds));

        AppLauncher.reset();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_InterstitialOneUnit", true).commit();
        AppLauncher.launch();
        // With the one-unit setting, no InterstitialIds unit is requested at all.
        assertTrue(AppLauncher.requestsOf(MainActivity.InterstitialIds).isEmpty());
        assertEquals(MainActivity.InterstitialOneUnitIds, AppLauncher.requestsOf(MainActivity.InterstitialOneUnitIds));
    }

    @Test
    public void theGamesVideoAdShowsTheInterstitial() {
        AppLauncher.launch();
        // The game's video call ends up showing the interstitial.
        PlatformBridge.showVideoAds();
        assertTrue(AdsStandIn.onScreen instanceof InterstitialAd);
    }

    @Test
    @Config(qualifiers = "land")
    public void appOpenAdShowsWhenTheAppComesBackAndIsFetchedAgainAfterIt() {
        ActivityController<MainActivity> controller = AppLauncher.launch();
        // In landscape the native banner loads during launch, which sets isNativeLoaded and lets
        // app-open ads show.
        assertTrue(controller.get().isNativeLoaded);
        assertEquals(1, Collections.frequency(AdsStandIn.requests, APP_OPEN_UNIT));

        foreground(controller);
        assertTrue(AdsStandIn.onScreen instanceof AppOpenAd);
        assertTrue(AppLauncher.paidEventLogged("AppOpen"));
        AdsStandIn.closeAd();
        // Closing the app-open ad fetches another, so the unit has been requested twice.
        assertEquals(2, Collections.frequency(AdsStandIn.requests, APP_OPEN_UNIT));
    }

    @Test
    @Config(qualifiers = "land")
    public void appOpenAdIsHeldBackByEachCheck() {
        ActivityController<MainActivity> controller = AppLauncher.launch();
        MainActivity activity = controller.get();

        // Each flag below is set before one trip to the foreground and cleared after it; each one
        // alone keeps the app-open ad off the screen.
        activity.isSkeepOpenAd = true;
        foreground(controller);
        assertNull(AdsStandIn.onScreen);
        assertFalse(activity.isSkeepOpenAd);

        activity.isMPNow1 = true;
        foreground(controller);
        assertNull(AdsStandIn.onScreen);
        activity.isMPNow1 = false;

        MainActivity.isRewardedShow = true;
        foreground(controller);
        assertNull(AdsStandIn.onScreen);
        MainActivity.isRewardedShow = false;

        activity.isNativeLoaded = false;
        foreground(controller);
        assertNull(AdsStandIn.onScreen);
        activity.isNativeLoaded = true;

        setBought();
        foreground(controller);
        assertNull(AdsStandIn.onScreen);
        // While bought, no further app-open request is made either.
        assertEquals(1, Collections.frequency(AdsStandIn.requests, APP_OPEN_UNIT));

        // Clearing the preferences removes the purchase flag, and the next foreground shows the ad
        // again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        foreground(controller);
        assertTrue(AdsStandIn.onScreen instanceof AppOpenAd);
    }

    @Test
    @Config(qualifiers = "land")
    public void appOpenAdLoadedForTheOtherOrientationIsDroppedAndFetchedAgain() {
        ActivityController<MainActivity> controller = AppLauncher.launch();
        // Switching to portrait after a landscape load drops that ad: nothing shows, and a second
        // request is made.
        RuntimeEnvironment.setQualifiers("port");
        foreground(controller);
        assertNull(AdsStandIn.onScreen);
        assertEquals(2, Collections.frequency(AdsStandIn.requests, APP_OPEN_UNIT));
    }

    @Test
    public void boughtAppRequestsNoBannerAndOnBuyEndTakesTheAdsDown() {
        ActivityController<MainActivity> controller = AppLauncher.launch();
        MainActivity activity = controller.get();
        ViewGroup slot = AppLauncher.bannerSlot(activity);
        // Before purchase onBuyEnd leaves the banner in the slot.
        PlatformBridge.onBuyEnd();
        AppLauncher.idle();
        assertEquals(1, slot.getChildCount());

        setBought();
        assertNull(MainActivity.createAdRequest());
        PlatformBridge.onBuyEnd();
        AppLauncher.idle();
        assertEquals(0, slot.getChildCount());
        foreground(controller);
        // After onBuyEnd the manager keeps no current activity across a foreground trip.
        assertNull(ReflectionHelpers.getField(((AppApplication) activity.getApplication()).appOpenManager, "currentActivity"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        // Even with the purchase flag cleared and the native flag set, stopped app-open ads stay
        // off.
        activity.isNativeLoaded = true;
        foreground(controller);
        assertNull(AdsStandIn.onScreen);
        setBought();

        AppLauncher.reset();
        AppLauncher.launch();
        // A relaunch with the flag set requests no banner.
        assertTrue(AppLauncher.requestsOf(MainActivity.BannerList).isEmpty());
    }
}
