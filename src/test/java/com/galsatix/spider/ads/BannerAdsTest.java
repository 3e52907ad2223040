/*
 * Checks the portrait banner chain: each launch requests the unit at the stored rating and, on
 * no-fill, up to the next two, then moves the rating. With no rating stored the chain starts at
 * unit 2. Failing units are set through fail(), and rating() reads the stored value, -1 meaning
 * none.
 */
package com.galsatix.spider.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.galsatix.spider.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The portrait banner's unit chain and its stored rating (12 banner units by default). */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        AppLauncher.reset();
    }

    private static void fail(int... units) {
        for (int unit : units) {
            AdsStandIn.errorCodes.put(MainActivity.BannerList.get(unit), AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    private static List<String> bannerRequests() {
        return AppLauncher.requestsOf(MainActivity.BannerList);
    }

    private static List<String> units(int... units) {
        List<String> ids = new ArrayList<>();
        for (int unit : units) {
            ids.add(MainActivity.BannerList.get(unit));
        }
        return ids;
    }

    private int rating() {
        return prefs.getInt(Ads6Helper.Ads6CurrentRating, -1);
    }

    @Test
    public void failedUnitsFallBackAndAFillOnTheThirdMovesTheRatingDown() {
        // Units 2 and 3 fail, 4 fills: it stays in the slot and the rating moves from 2 down to 3.
        fail(2, 3);
        MainActivity activity = AppLauncher.launch().get();

        assertEquals(units(2, 3, 4), bannerRequests());
        AdView banner = (AdView) AppLauncher.bannerSlot(activity).getChildAt(0);
        assertEquals(MainActivity.BannerList.get(4), banner.getAdUnitId());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, rating());
    }

    @Test
    public void ratingMovesDownWhenAllFailAndTowardTheHeadOnAFirstFill() {
        // All three failing moves the rating by three, from 2 to 5.
        fail(2, 3, 4);
        AppLauncher.launch();
        assertEquals(units(2, 3, 4), bannerRequests());
        assertEquals(5, rating());

        AppLauncher.reset();
        // The next launch starts at 5; a fill there moves it two toward the head, to 3.
        AppLauncher.launch();
        assertEquals(units(5), bannerRequests());
        assertEquals(3, rating());
    }

    @Test
    public void ratingStaysWithinTheList() {
        // At 0 a fill cannot move the rating lower.
        prefs.edit().putInt(Ads6Helper.Ads6CurrentRating, 0).commit();
        AppLauncher.launch();
        assertEquals(0, rating());

        AppLauncher.reset();
        // A rating past the end requests the last three units, 9, 10 and 11, and stays 40 when
        // they all fail.
        prefs.edit().putInt(Ads6Helper.Ads6CurrentRating, 40).commit();
        fail(9, 10, 11);
        AppLauncher.launch();
        assertEquals(units(9, 10, 11), bannerRequests());
        assertEquals(40, rating());
    }

    @Test
    public void shortListsMoveTheRatingOneStep() {
        // With only six units, a full failure from 2 moves the rating by one, to 3, and a first
        // fill moves it one back, to 2.
        MainActivity.BannerList = MainActivity.BannerList.subList(0, 6);
        fail(2, 3, 4);
        AppLauncher.launch();
        assertEquals(3, rating());

        AppLauncher.reset();
        MainActivity.BannerList = MainActivity.BannerList.subList(0, 6);
        AppLauncher.launch();
        assertEquals(2, rating());
    }

    @Test
    public void aFastFailureWaitsOutTheCallTimeout() throws InterruptedException {
        // With a 600 ms timeout, the fallback to unit 3 waits for a timer thread instead of
        // loading at once.
        AdsNHelper.CALL_TIMEOUT = 600;
        fail(2);
        AppLauncher.launch();
        assertEquals(units(2), bannerRequests());

        AppLauncher.idleUntil(() -> bannerRequests().size() == 2);
        assertEquals(units(2, 3), bannerRequests());
    }

    @Test
    public void bannerOneUnitLoadsThatUnitAlone() {
        prefs.edit().putBoolean("pref_BannerOneUnit", true).commit();
        // Even after a no-fill on BannerOneUnit, no BannerList unit is tried.
        AdsStandIn.errorCodes.put(MainActivity.BannerOneUnit, AdRequest.ERROR_CODE_NO_FILL);
        AppLauncher.launch();
        assertTrue(bannerRequests().isEmpty());
        assertEquals(1, Collections.frequency(AdsStandIn.requests, MainActivity.BannerOneUnit));
    }
}
