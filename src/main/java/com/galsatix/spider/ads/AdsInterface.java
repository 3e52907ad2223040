package com.galsatix.spider.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * A banner ad helper as its holder drives it: resume and pause, requests, and the
 * load callbacks.
 */
public interface AdsInterface {
    AdsType getAdsType();

    void onResume(Context context);

    void onPause(Context context);

    void callRequest(AdsHolderInterface adsHolderInterface, AdRequest adRequest);

    /**
     * Returns true when the whole unit chain failed.
     */
    boolean onAdFailedToLoad(AdsHolderInterface adsHolderInterface);

    void onAdsLoaded(Context context);

    void freeView();
}
