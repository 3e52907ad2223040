/*
 * Supplies the settings that AdsNHelper asks for: the banner unit list for the current
 * orientation, a starting rating of 2, the preference key for the stored rating, and the
 * interstitial unit list chosen by a remote setting.
 */
package com.galsatix.spider.ads;

import com.galsatix.spider.FirebaseSettinsItem;
import com.galsatix.spider.MainActivity;

import java.util.List;

public class Ads6Helper extends AdsNHelper {
    public static final String Ads6CurrentRating = "Ads6CurrentRating";

    public Ads6Helper(AdsHolderInterface adsHolderInterface, boolean isLandscape) {
        super(adsHolderInterface, isLandscape);
    }

    @Override
    List<String> getCurrentList() {
        // Landscape layouts take the native banner list; portrait takes the plain banner list.
        return isLandscape ? MainActivity.NativeBannerList : MainActivity.BannerList;
    }

    @Override
    int getStartCurrentRating() {
        return 2;
    }

    @Override
    String getPrefCurrentRating() {
        return Ads6CurrentRating;
    }

    @Override
    List<String> getInterstitialIds() {
        // Read on every call, so the base class's load and failure retry both follow the
        // InterstitialOneUnit setting's current value.
        return FirebaseSettinsItem.InterstitialOneUnit.getValueBoolean(adsHolder.getContext()) ?
                MainActivity.InterstitialOneUnitIds : MainActivity.InterstitialIds;
    }

    @Override
    public AdsType getAdsType() {
        return AdsType.Support6;
    }
}
