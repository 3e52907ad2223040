package com.galsatix.spider.ads;

import android.view.View;

import com.galsatix.spider.MainActivity;

/**
 * The screen that holds the banner slot an ad helper fills.
 */
public interface AdsHolderInterface {
    boolean isActive();

    void runOnUIThread(Runnable runnable);

    /**
     * Takes oldView (null when there is none) off the slot and puts a freshly created ad view in.
     */
    void ReCreateAdView(View oldView);

    MainActivity getContext();

    void onAdsLoaded(View view);

    void onAdFailedToLoad(View view, boolean canReLoad);
}
