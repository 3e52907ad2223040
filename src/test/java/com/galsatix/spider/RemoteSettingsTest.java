/*
 * Checks remote settings: values fetched at launch are applied, stored under "pref_" plus the key
 * in the default preferences, and read back through FirebaseSettinsItem. Built-in defaults hold
 * where nothing was fetched or stored, and a failed fetch or a missing FirebaseApp stores nothing.
 * reset() clears the items' cached values between steps.
 */
package com.galsatix.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galsatix.spider.ads.AppLauncher;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Remote settings fetched at start, applied, stored under "pref_" + key, and read back. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        AppLauncher.reset();
    }

    @Test
    public void fetchedValuesAreAppliedStoredAndReadBack() {
        // The server sends a string, a number, a boolean, an empty value and a key no item knows.
        FirebaseRemoteConfig.serverValues.put("showVertBanner", "0");
        FirebaseRemoteConfig.serverValues.put("nativeRefreshRate", "30");
        FirebaseRemoteConfig.serverValues.put("InterstitialOneUnit", "true");
        FirebaseRemoteConfig.serverValues.put("generate_lead_days", "");
        FirebaseRemoteConfig.serverValues.put("unknownKey", "x");
        // A value stored before launch is read back by key, though the server sent none.
        prefs.edit().putString("pref_dailyDifAlg", "7").commit();
        MainActivity activity = AppLauncher.launch().get();

        assertEquals("0", FirebaseSettinsItem.ShowVertBanner.getValue(activity));
        assertEquals("0", prefs.getString("pref_showVertBanner", null));
        // A numeric setting is stored as a long.
        assertEquals(30, FirebaseSettinsItem.NativeRefreshRate.getValueLong(activity));
        assertEquals(30, prefs.getLong("pref_nativeRefreshRate", 0));
        assertTrue(FirebaseSettinsItem.InterstitialOneUnit.getValueBoolean(activity));
        assertTrue(prefs.getBoolean("pref_InterstitialOneUnit", false));
        // An empty server value keeps the default "2" and is not stored.
        assertEquals("2", FirebaseSettinsItem.GenerateLeadDays.getValue(activity));
        assertFalse(prefs.contains("pref_generate_lead_days"));
        // Nothing fetched or stored, so the default "1" holds.
        assertEquals("1", FirebaseSettinsItem.AdaptiveBanner.getValue(activity));
        assertEquals("7", FirebaseSettinsItem.getValue(activity, "dailyDifAlg"));
        assertEquals("0", FirebaseSettinsItem.getValue(activity, "showVertBanner"));
        assertEquals("30", FirebaseSettinsItem.getValue(activity, "nativeRefreshRate"));
        assertEquals("true", FirebaseSettinsItem.getValue(activity, "InterstitialOneUnit"));
        // Read by key, the default for a flag comes back as the string "false".
        assertEquals("false", FirebaseSettinsItem.getValue(activity, "BannerOneUnit"));
        // An unknown key reads "" until a pref under "pref_" plus that key exists; then that value
        // is returned.
        assertEquals("", FirebaseSettinsItem.getValue(activity, "unknownKey"));
        prefs.edit().putString("pref_unknownKey", "y").commit();
        assertEquals("y", FirebaseSettinsItem.getValue(activity, "unknownKey"));
    }

    @Test
    public void aFailedFetchOrNoFirebaseAppChangesNothing() {
        FirebaseRemoteConfig.serverReachable = false;
        FirebaseRemoteConfig.serverValues.put("showVertBanner", "0");
        MainActivity activity = AppLauncher.launch().get();
        // A failed fetch is logged and leaves the default "1".
        assertTrue(AppLauncher.logged("Fetch Failed"));
        assertEquals("1", FirebaseSettinsItem.ShowVertBanner.getValue(activity));

        FirebaseRemoteConfig.serverReachable = true;
        // With every FirebaseApp deleted, initRemoteConfig logs that the list is empty and stores
        // nothing.
        for (FirebaseApp app : FirebaseApp.getApps(activity)) {
            app.delete();
        }
        FirebaseHelper.initRemoteConfig(activity);
        AppLauncher.idle();
        assertTrue(AppLauncher.logged("FirebaseApp.getApps(context).isEmpty"));
        assertFalse(prefs.contains("pref_showVertBanner"));
    }

    @Test
    @Config(qualifiers = "land")
    public void settingsSwitchTheVerticalAndTheAdaptiveBanner() {
        // Both settings "0": in landscape no native banner unit is requested, and the fixed BANNER
        // size is used.
        prefs.edit().putString("pref_showVertBanner", "0").putString("pref_adaptiveBanner", "0").commit();
        MainActivity activity = AppLauncher.launch().get();
        assertTrue(AppLauncher.requestsOf(MainActivity.NativeBannerList).isEmpty());
        assertSame(AdSize.BANNER, activity.getAdaptiveAdSize());

        // Removing the pref and clearing the cached values brings back the default "1", so an
        // adaptive size is built.
        prefs.edit().remove("pref_adaptiveBanner").commit();
        AppLauncher.reset();
        assertNotSame(AdSize.BANNER, activity.getAdaptiveAdSize());
    }
}
