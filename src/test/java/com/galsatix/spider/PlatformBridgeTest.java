/*
 * Checks the links the game opens through PlatformBridge and a few small public calls: AdsType
 * parsing and the stored isAds6 banner flag.
 */
package com.galsatix.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galsatix.spider.ads.AdsHelperBase;
import com.galsatix.spider.ads.AdsType;
import com.galsatix.spider.ads.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The links the game opens; the small public calls. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {
    @Test
    public void linksOpenInAViewIntent() {
        AppLauncher.reset();
        ShadowActivity activity = shadowOf(AppLauncher.launch().get());

        // The "*" in the URL is replaced by the encoded text, so the space becomes %20.
        PlatformBridge.openShareUrl("https://share.test/?text=*", "two words");
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://share.test/?text=two%20words", intent.getDataString());
        // With no "*" the text is appended to the URL.
        PlatformBridge.openShareUrl("https://share.test/?text=", "a");
        assertEquals("https://share.test/?text=a", activity.getNextStartedActivity().getDataString());

        PlatformBridge.callRateGame("https://game.test/");
        assertEquals("https://game.test/", activity.getNextStartedActivity().getDataString());
        // With no argument the store page for the app's own package opens.
        PlatformBridge.callRateGame();
        assertEquals("market://details?id=" + MainActivity.getActivity().getPackageName(),
                activity.getNextStartedActivity().getDataString());

        // A null URL starts no activity.
        PlatformBridge.openShareUrl(null, "no url");
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void smallPublicCalls() {
        AppLauncher.reset();
        MainActivity activity = AppLauncher.launch().get();
        PlatformBridge.nativeCrashed();

        assertSame(AdsType.Support6, AdsType.parse(6));
        // An unknown number such as 99 parses to Support6, the same as 6.
        assertSame(AdsType.Support6, AdsType.parse(99));

        // Clearing the cached static makes the next read go to storage; before anything is stored
        // the result is null.
        ReflectionHelpers.setStaticField(AdsHelperBase.class, "isAds6", null);
        assertNull(AdsHelperBase.IsBannerAds6(activity));
        AdsHelperBase.setIsBannerAds6(false, activity);
        ReflectionHelpers.setStaticField(AdsHelperBase.class, "isAds6", null);
        // After a write and a fresh cache clear, false is read back, so the value was stored
        // beyond the static field.
        assertEquals(false, AdsHelperBase.IsBannerAds6(activity));
    }
}
