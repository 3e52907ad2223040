// Stand-in only, not part of Google Mobile Ads: the controls with which a caller (a test) plays
// the ad network, and the loading and showing that the stand-in ad classes share.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdsStandIn {
    /** Units that answer a load with an error, and its code; every other unit fills. */
    public static final Map<String, Integer> errorCodes = new HashMap<>();
    /** The native ad each unit fills with; a unit without one fills with no assets. */
    public static final Map<String, NativeAd> nativeAds = new HashMap<>();
    /** Unit ids in the order their loads were asked for. */
    public static final List<String> requests = new ArrayList<>();
    /** What a filled banner or a shown full-screen ad pays. */
    public static AdValue paidValue = new AdValue("USD", 1500);
    /** The full-screen ad on screen, or null. */
    public static FullScreenAd onScreen;

    private AdsStandIn() {
    }

    public static void reset() {
        errorCodes.clear();
        nativeAds.clear();
        requests.clear();
        onScreen = null;
    }

    /** Plays the user closing the full-screen ad on screen. */
    public static void closeAd() {
        FullScreenAd ad = onScreen;
        onScreen = null;
        if (ad != null && ad.callback != null) {
            ad.callback.onAdDismissedFullScreenContent();
        }
    }

    /** Answers a load of unitId later on the main thread, like a network. */
    public static <T> void load(final String unitId, final T ad, final AdLoadCallback<T> callback) {
        requests.add(unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer code = errorCodes.get(unitId);
                if (code == null) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(code, "stand-in error " + code + " for " + unitId));
                }
            }
        });
    }

    /** What the stand-in InterstitialAd and AppOpenAd share: it stays on screen until closeAd. */
    public static class FullScreenAd {
        private FullScreenContentCallback callback;
        private OnPaidEventListener onPaidEventListener;

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        public void setOnPaidEventListener(OnPaidEventListener listener) {
            this.onPaidEventListener = listener;
        }

        public void show(Activity activity) {
            onScreen = this;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(paidValue);
            }
        }
    }
}
