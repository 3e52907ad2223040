// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt here): a blank view whose
// loads AdsStandIn answers.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The unit id can be set once only. */
    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    /**
     * The size is dropped in this stub, and loadAd never checks that a size was set, unlike the
     * SDK, which needs both size and unit id before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdsStandIn.load(adUnitId, this, new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                if (destroyed) {
                    return;
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(AdsStandIn.paidValue);
                }
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (!destroyed) {
                    adListener.onAdFailedToLoad(loadAdError);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
