// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt here): loads that
// AdsStandIn answers; a shown ad stays on screen until AdsStandIn.closeAd.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;

public class InterstitialAd extends AdsStandIn.FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdsStandIn.load(adUnitId, new InterstitialAd(), callback);
    }
}
