// Stand-in for Google Mobile Ads' AppOpenAd (an ad service, not rebuilt here): loads that
// AdsStandIn answers; a shown ad stays on screen until AdsStandIn.closeAd.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;

public class AppOpenAd extends AdsStandIn.FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        AdsStandIn.load(adUnitId, new AppOpenAd(), callback);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
