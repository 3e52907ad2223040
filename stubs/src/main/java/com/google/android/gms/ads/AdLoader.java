// Stand-in for Google Mobile Ads' AdLoader (an ad service, not rebuilt here): native loads that
// AdsStandIn answers.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        NativeAd nativeAd = AdsStandIn.nativeAds.get(builder.adUnitId);
        AdsStandIn.load(builder.adUnitId,
                nativeAd != null ? nativeAd : new NativeAd(null, null, null, null, null, null, null),
                new AdLoadCallback<NativeAd>() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        loading = false;
                        builder.onNativeAdLoadedListener.onNativeAdLoaded(ad);
                        builder.adListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        builder.adListener.onAdFailedToLoad(loadAdError);
                    }
                });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
        private AdListener adListener;

        /**
         * The context is ignored in this stub.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.onNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /**
         * The options are dropped in this stub, unlike the SDK, which applies the AdChoices
         * placement and media aspect ratio they carry.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
