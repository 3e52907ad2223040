package com.galsatix.spider.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;

import com.galsatix.spider.FirebaseSettinsItem;
import com.galsatix.spider.MainActivity;
import com.google.android.gms.ads.AdsStandIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper. Robolectric keeps static fields from one test to the next, where Android would
 * start a new process: reset() clears them, launch() starts the app as Android does.
 */
public final class AppLauncher {
    private static final List<String> BANNER_LIST = MainActivity.BannerList;
    private static ActivityController<MainActivity> last;

    public static void reset() {
        if (last != null) {
            last.pause();
            last = null;
        }
        AdsStandIn.closeAd();
        AdsStandIn.reset();
        AdsNHelper.lastCall = 0;
        AdsNHelper.CALL_TIMEOUT = -1; // each fallback loads at once, with no timer
        MainActivity.BannerList = BANNER_LIST;
        FirebaseRemoteConfig.serverValues.clear();
        FirebaseRemoteConfig.serverReachable = true;
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.clear();
        FirebaseCrashlytics.getInstance().logs.clear();
        FirebaseCrashlytics.getInstance().exceptions.clear();
        for (FirebaseSettinsItem item : FirebaseSettinsItem.allItems) {
            ReflectionHelpers.setField(item, "curValue", null);
            ReflectionHelpers.setField(item, "curValueLong", null);
            ReflectionHelpers.setField(item, "curValueBoolean", null);
        }
    }

    public static ActivityController<MainActivity> launch() {
        last = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return last;
    }

    /** The loads asked for of the given units, in order. */
    public static List<String> requestsOf(List<String> units) {
        List<String> requests = new ArrayList<>(AdsStandIn.requests);
        requests.retainAll(units);
        return requests;
    }

    /** The frame MainActivity shows its banner in. */
    public static ViewGroup bannerSlot(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Whether analytics got a paid event of that ad format. */
    public static boolean paidEventLogged(String adFormat) {
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            if (adFormat.equals(event.second.getString("ad_format"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app logged that message under its tag "cocos_main". */
    public static boolean logged(String message) {
        return ShadowLog.getLogsForTag("cocos_main").stream().anyMatch(log -> log.msg.equals(message));
    }

    /** Runs what is due on the main thread, answers of the ad and settings stand-ins included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for timer threads, running the main thread meanwhile, until done holds or 5 s pass. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
