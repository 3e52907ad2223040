/*
 * Checks that analytics receives FirebaseHelper's lead event and MainActivity's paid event in call
 * order, with the paid value converted from micros, and that Crashlytics gets logs and exceptions
 * in call order.
 */
package com.galsatix.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.galsatix.spider.ads.AppLauncher;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics events and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eventsAndCrashReportsReachFirebase() {
        AppLauncher.reset();
        MainActivity activity = AppLauncher.launch().get();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Events from launch are cleared, so indexes 0 and 1 are the two events sent below.
        analytics.events.clear();

        FirebaseHelper.sendGenerateLeadEvent();
        MainActivity.logPaidEvent(new AdValue("EUR", 2500000), "banner");
        assertEquals("generate_lead", analytics.events.get(0).first);
        Pair<String, Bundle> paid = analytics.events.get(1);
        // 2500000 micros / 1000000 = 2.5.
        assertEquals(2.5, paid.second.getDouble("value"), 1e-9);
        assertEquals("EUR", paid.second.getString("currency"));
        assertEquals("banner", paid.second.getString("ad_format"));

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        Throwable crash = new IllegalStateException("crash");
        Exception caught = new RuntimeException("caught");
        FirebaseHelper.uncaughtException(crash);
        FirebaseHelper.logExcepcion("while saving", caught);
        // uncaughtException adds no log line, so the first log comes from logExcepcion, and both
        // throwables land in the order they were passed.
        assertEquals("while saving", crashlytics.logs.get(0));
        assertEquals(crash, crashlytics.exceptions.get(0));
        assertEquals(caught, crashlytics.exceptions.get(1));
    }
}
