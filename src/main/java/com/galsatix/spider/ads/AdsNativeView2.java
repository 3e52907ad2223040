/*
 * Shows a native ad in a layout inflated from native_ads2. setAds reveals the ad container, looks
 * up the child views and then calls setNativeAd, which fills headline, call to action, secondary
 * text or star rating, icon and body, registers each with the NativeAdView and finally hands it
 * the ad. destroyNativeAd releases the ad held since the last setNativeAd.
 */
package com.galsatix.spider.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.onecmobile.spidersolitaire.R;

public class AdsNativeView2  extends LinearLayout {
    private NativeAd nativeAd;

    private NativeAdView nativeAdView;
    private MediaView mediaView;

    private TextView primaryView;
    private TextView secondaryView;
    private TextView tertiaryView;
    private RatingBar ratingBar;
    private Button callToActionView;
    private ImageView iconView;
    private View background;
    private NativeTemplateStyle styles;

    /**
     * Inflates the layout into this view; the ad parts stay hidden and unbound until setAds.
     */
    public AdsNativeView2(Context context ) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.native_ads2, this);
    }

    /**
     * Must run before setNativeAd, which uses the views looked up here; the first background is
     * shown and the second hidden.
     */
    public void setAds(NativeAd nativeAd, Context context) {
        findViewById(R.id.nativeMain).setVisibility(VISIBLE);
        findViewById(R.id.background1).setVisibility(VISIBLE);
        findViewById(R.id.background2).setVisibility(GONE);


        nativeAdView = findViewById(R.id.native_ad_view);
        nativeAdView.setVisibility(VISIBLE);
        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        tertiaryView = findViewById(R.id.body);
        ratingBar = findViewById(R.id.rating_bar);
        // The rating bar only displays the ad's rating and takes no input.
        ratingBar.setEnabled(false);
        callToActionView = findViewById(R.id.cta);
        iconView = findViewById(R.id.icon);
        background = findViewById(R.id.background);

        setNativeAd(nativeAd, context);
    }

    /**
     * Each shown asset view is registered with nativeAdView as the view for that asset before the
     * ad itself is handed over.
     */
    public void setNativeAd(NativeAd nativeAd, Context context) {
        this.nativeAd = nativeAd;
        // Get the ad assets.
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();

        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);

        nativeAdView.setMediaView(mediaView);

        secondaryView.setVisibility(VISIBLE);

        // The secondary text is the store if only the store is known, otherwise the advertiser,
        // otherwise empty.
        String secondaryText = "";
        // Example: a store with an empty advertiser gives the store; with both set, the advertiser
        // is shown.
        if (adHasOnlyStore(nativeAd)) {
            Log.e("cocos_main", "1secondaryText: " + store);
            nativeAdView.setStoreView(secondaryView);
            secondaryText = store;
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(secondaryView);
            secondaryText = advertiser;
            Log.e("cocos_main", "2secondaryText: " + secondaryText);
        } else {
            Log.e("cocos_main", "secondaryText = \"\"");
            secondaryText = "";
        }

        Log.e("cocos_main", "primaryView.setText: " + headline);
        Log.e("cocos_main", "callToActionView.setText: " + cta);
        primaryView.setText(headline);
        callToActionView.setText(cta);

        // Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0) {
            // A positive rating hides the secondary text and draws the rating on five stars; a
            // null or zero rating shows the secondary text instead.
            Log.e("cocos_main", "ratingBar.setVisibility(VISIBLE): " + starRating.floatValue());
            secondaryView.setVisibility(GONE);
            ratingBar.setVisibility(VISIBLE);
            ratingBar.setRating(starRating.floatValue());
            ratingBar.setNumStars(5);
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            Log.e("cocos_main", "secondaryView.setText: " + secondaryText);
            secondaryView.setText(secondaryText);
            secondaryView.setVisibility(VISIBLE);
            ratingBar.setVisibility(GONE);
        }

        // A missing icon hides the icon view rather than leaving an empty image.
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        Log.e("cocos_main", "tertiaryView: " + tertiaryView  + ", body=" + body);
        // When the body view exists it is selected, filled and registered; otherwise the body is
        // left out.
        if (tertiaryView != null) {
            tertiaryView.setSelected(true);
            tertiaryView.setText(body);
            nativeAdView.setBodyView(tertiaryView);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Returns true if the ad has a store but no advertiser.
     */
    private boolean adHasOnlyStore(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    /**
     * Releases the ad and drops the reference, so a second call does nothing; the child views keep
     * their last content.
     */
    public void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }

}
