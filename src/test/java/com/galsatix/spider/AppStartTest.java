/*
 * Launches the app once and checks that start-up created the app-open manager, registered one
 * process-lifecycle observer, put a BannerList ad in the slot with a banner paid event, and
 * requested the first interstitial unit.
 */
package com.galsatix.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galsatix.spider.ads.AppLauncher;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Android launches the app; this test run alone is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchShowsBannerLoadsInterstitialAndRegistersAppOpenAds() {
        AppLauncher.reset();
        MainActivity activity = AppLauncher.launch().get();

        assertNotNull(((AppApplication) activity.getApplication()).appOpenManager);
        // Exactly one observer, so a second registration on start would fail here.
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
        AdView banner = (AdView) AppLauncher.bannerSlot(activity).getChildAt(0);
        assertTrue(MainActivity.BannerList.contains(banner.getAdUnitId()));
        assertTrue(AppLauncher.paidEventLogged("banner"));
        // The first InterstitialIds unit is requested during launch.
        assertTrue(AdsStandIn.requests.contains(MainActivity.InterstitialIds.get(0)));
    }
}
