package com.galsatix.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galsatix.spider.ads.AppLauncher;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsStandIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: Android launches the app; this test run alone is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchShowsBannerLoadsInterstitialAndRegistersAppOpenAds() {
        AppLauncher.reset();
        MainActivity activity = AppLauncher.launch().get();

        AppApplication app = (AppApplication) activity.getApplication();
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
        ViewGroup slot = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        AdView banner = (AdView) slot.getChildAt(0);
        assertTrue(MainActivity.BannerList.contains(banner.getAdUnitId()));
        boolean paid = false;
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(app).events) {
            paid |= "banner".equals(event.second.getString("ad_format"));
        }
        assertTrue(paid);
        assertTrue(AdsStandIn.requests.contains(MainActivity.InterstitialIds.get(0)));
    }
}
