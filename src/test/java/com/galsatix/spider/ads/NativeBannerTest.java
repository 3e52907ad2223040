package com.galsatix.spider.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galsatix.spider.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.nativead.NativeAd;
import com.onecmobile.spidersolitaire.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The vertical native banner in landscape (NativeBannerList holds 4 units, so rating 2 reads 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class NativeBannerTest {
    @Before
    public void setUp() {
        AppLauncher.reset();
        // The refresh rate of 1 is committed synchronously before any launch, so it is already
        // stored when the app starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("pref_nativeRefreshRate", 1).commit();
    }

    private static String unit(int index) {
        return MainActivity.NativeBannerList.get(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aFillIsBoundAndTheRefreshTimerLoadsTheSameUnitAgain() throws InterruptedException {
        // Only unit 1 gets assets: an icon but no star rating, so the icon shows and the rating
        // bar stays gone below.
        AdsStandIn.nativeAds.put(unit(1), new NativeAd("Headline", "Body", "Install", "Advertiser", "Store", null,
                new NativeAd.Image(new ColorDrawable(0xFF1565C0))));
        MainActivity activity = AppLauncher.launch().get();

        View nativeView = AppLauncher.bannerSlot(activity).getChildAt(0);
        assertTrue(nativeView instanceof AdsNativeView2);
        assertTrue(activity.isNativeLoaded);
        assertEquals("Headline", text(nativeView, R.id.primary));
        assertEquals("Install", text(nativeView, R.id.cta));
        assertEquals("Advertiser", text(nativeView, R.id.secondary));
        assertEquals("Body", text(nativeView, R.id.body));
        assertEquals(View.VISIBLE, nativeView.findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, nativeView.findViewById(R.id.rating_bar).getVisibility());

        // With the rate at 1, the timer reloads the unit that filled, so unit 1 appears twice:
        // once at launch and once on refresh.
        AppLauncher.idleUntil(() -> Collections.frequency(AdsStandIn.requests, unit(1)) == 2);
        assertEquals(2, Collections.frequency(AdsStandIn.requests, unit(1)));
    }

    @Test
    public void aFailedChainArmsTheRefreshTimer() throws InterruptedException {
        for (int index = 1; index <= 3; index++) {
            AdsStandIn.errorCodes.put(unit(index), AdRequest.ERROR_CODE_NO_FILL);
        }
        MainActivity activity = AppLauncher.launch().get();
        // Two other loads come first in the log, so the native chain takes positions 2 to 4 and
        // moves to the next unit after each no-fill.
        assertEquals(Arrays.asList(unit(1), unit(2), unit(3)), AdsStandIn.requests.subList(2, 5));

        // The sixth load is the refresh, and it asks for unit 3, the last unit tried, not for unit
        // 1.
        AppLauncher.idleUntil(() -> AdsStandIn.requests.size() == 6);
        assertEquals(unit(3), AdsStandIn.requests.get(5));
        assertEquals(false, activity.isNativeLoaded);
    }

    @Test
    public void secondaryTextIsTheAdvertiserOrTheStoreUnlessAStarRatingTakesItsPlace() {
        MainActivity activity = AppLauncher.launch().get();
        AdsNativeView2 view = new AdsNativeView2(activity);

        // There is no advertiser, so the store fills the secondary line; there is no icon image,
        // so the icon is hidden.
        view.setAds(new NativeAd("H", "B", "C", null, "Store", null, null), activity);
        assertEquals("Store", text(view, R.id.secondary));
        assertEquals(View.GONE, view.findViewById(R.id.icon).getVisibility());

        // With neither name, the line is emptied, not hidden.
        view.setAds(new NativeAd("H", "B", "C", null, null, null, null), activity);
        assertEquals("", text(view, R.id.secondary));

        // A rating hides the secondary line even when an advertiser is given.
        view.setAds(new NativeAd("H", "B", "C", "Advertiser", null, 4.5, null), activity);
        assertEquals(View.GONE, view.findViewById(R.id.secondary).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rating_bar).getVisibility());
        assertEquals(4.5f, ((android.widget.RatingBar) view.findViewById(R.id.rating_bar)).getRating(), 0.01f);
    }
}
