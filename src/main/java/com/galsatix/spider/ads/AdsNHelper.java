/*
 * Loads a banner ad through the Google Mobile Ads SDK, falling back along a ranked list of ad unit
 * IDs supplied by a subclass and learning a persisted start index from the results. callRequest
 * throttles requests, then initCallBanners reads the stored index, picks the unit at that index
 * and queues the next two as fallbacks. onAdFailedToLoad moves on to a queued unit, or raises the
 * stored index once the queue is empty; onAdsLoaded lowers it after a first-try success. In
 * landscape with a vertical banner the view is an AdsNativeView2 fed by an AdLoader and reloaded
 * by a refresh timer; otherwise it is an adaptive AdView. SessionStart lets only the first
 * callback after each load count.
 */
package com.galsatix.spider.ads;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.galsatix.spider.FirebaseSettinsItem;
import com.galsatix.spider.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AdsNHelper extends AdsHelperBase {
    /**
     * Pairs an ad unit ID with the kind of view needed to show it; the type decides which view
     * createAdsView builds and whether a fallback is delayed.
     */
    class NextBannerInfo {
        NextBanner type;
        String id;

        public NextBannerInfo(NextBanner type, String id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public String toString() {
            return "NextBannerInfo{" +
                    "type=" + type +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

    enum NextBanner {
        AdMob,
        AdMobNative,
    }

    /**
     * Compile-time switch for the verbose trace logs; with false, every log guarded by it is
     * skipped.
     */
    public static final boolean TRACE_ADS = false;

    /**
     * Minimum time in milliseconds between starting a load and requesting a same-type fallback
     * after that load fails.
     */
    public static int CALL_TIMEOUT = 2500;
    /**
     * Static, so the 2000 ms throttle in callRequest is shared by every helper instance in the
     * process.
     */
    static long lastCall;
    private long startCall = 0;
    /**
     * True while a load is in flight; the first result callback clears it so later callbacks for
     * the same load are ignored.
     */
    private boolean SessionStart = true;
    private Timer callAdsRequest = null;
    private Timer callNativeRequest = null;

    /**
     * Persisted index into getCurrentList() of the first unit to try; a higher value starts
     * further down the list.
     */
    private int CurrentRatingN = 5;
    /**
     * Number of failovers to AdMob-type fallbacks in the current attempt; onAdsLoaded acts on the
     * values 0 and 2.
     */
    private int CurrentRatingNLocal = 0;
    /**
     * Fallback units still to try in the current attempt, taken from the front by callRequestNew.
     */
    private List<NextBannerInfo> callBanners = new ArrayList<>();
    final boolean isLandscape;

    public AdsNHelper(AdsHolderInterface adsHolder, boolean isLandscape) {
        super();
        this.isLandscape = isLandscape;
        this.adsHolder = adsHolder;
    }

    private AdView mAdView;
    private AdsNativeView2 nativeView;
    private AdLoader adLoaderNative;
    private NextBannerInfo curBanner;

    @Override
    public void onResume(Context context) {
        // Failover count is per resume, so ratings from one session do not leak into the
        // next.
        CurrentRatingNLocal = 0;

        // The next load's callback is accepted again, and pending fallback and refresh timers are
        // cancelled so they cannot fire into the resumed state.
        SessionStart = true;
        stopTimer();
        stopNativeTimer();
        super.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        // Results arriving while paused are ignored, and no timer is left to start a new load.
        SessionStart = false;
        stopTimer();
        stopNativeTimer();
    }

    /**
     * Cancels a pending fallback request; errors are only logged so that pause and resume go on.
     */
    private void stopTimer() {
        try {
            if (callAdsRequest != null) {
                if (TRACE_ADS) Log.i("cocos_main_ads", "stopTimer");
                callAdsRequest.cancel();
                callAdsRequest = null;
            }
        } catch (Exception e) {
            Log.i("cocos_main_ads", "stopTimer failed", e);
        }
    }

    private void stopNativeTimer() {
        try {
            if (callNativeRequest != null) {
                if (TRACE_ADS) Log.i("cocos_main_ads", "stopTimer");
                callNativeRequest.cancel();
                callNativeRequest = null;
            }
        } catch (Exception e) {
            Log.i("cocos_main_ads", "stopTimer failed", e);
        }
    }

    /**
     * The native type is chosen in exactly the case where createAdsView builds the native view.
     */
    private NextBannerInfo getAdMobInfo(List<String> list, int pos) {
        return new NextBannerInfo(
                (isLandscape && MainActivity.showVertBanner()) ? NextBanner.AdMobNative : NextBanner.AdMob,
                list.get(pos)
        );
    }

    /**
     * Re-reads the stored index on every request, so adjustments from earlier callbacks or
     * sessions take effect. With the BannerOneUnit setting on, one fixed unit is used with an
     * empty queue, so its failure goes straight to the index-raising path.
     */
    private void initCallBanners() {
        FirebaseSettinsItem.NativeRefreshRate.getValueLong(adsHolder.getContext());

        List<String> currentList = getCurrentList();

        CurrentRatingN = PreferenceManager.getDefaultSharedPreferences(adsHolder.getContext()).getInt(
                getPrefCurrentRating(), getStartCurrentRating());
        CurrentRatingN = Math.max(0, CurrentRatingN);
        // Clamping keeps the unit and its two fallbacks inside the list. Example: with 12 units
        // and a stored 15, the index becomes 9, so units 9, 10 and 11 are used.
        CurrentRatingN = Math.min(currentList.size() - 3, CurrentRatingN);

        CurrentRatingNLocal = 0;

        callBanners.clear();

        if (FirebaseSettinsItem.BannerOneUnit.getValueBoolean(adsHolder.getContext())){
            if (AdsNHelper.TRACE_ADS) Log.i("cocos_main_ads", "ONE UNIT: " + MainActivity.BannerOneUnit);
            curBanner = new NextBannerInfo(NextBanner.AdMob, MainActivity.BannerOneUnit);
        } else {
            curBanner = getAdMobInfo(currentList, CurrentRatingN);

            callBanners.add(getAdMobInfo(currentList, CurrentRatingN + 1));
            callBanners.add(getAdMobInfo(currentList, CurrentRatingN + 2));
        }
    }

    abstract List<String> getCurrentList();

    abstract String getPrefCurrentRating();

    abstract int getStartCurrentRating();

    /**
     * Attached only to the banner AdView; forwards paid-event revenue tagged as banner.
     */
    OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            MainActivity.logPaidEvent(adValue, "banner");
        }
    };

    @Override
    public void callRequest(final AdsHolderInterface adsHolder, final AdRequest adRequest) {
        if (isLandscape && !MainActivity.showVertBanner()){
            return;
        }
        // The first call sets lastCall; a later call within 2000 ms of the previous one is
        // dropped. lastCall is updated even for a dropped call, so requests arriving less than 2 s
        // apart keep being dropped.
        if (lastCall == 0){
            lastCall = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            boolean isTooSoon = (currentTime - lastCall) < 2000;
            lastCall = currentTime;
            if (isTooSoon){
                return;
            }
        }
        super.callRequest(adsHolder, adRequest);

        if (adsHolder == null || adsHolder.getContext() == null) {
            return;
        }

        this.adsHolder = adsHolder;

        initCallBanners();
        if (curBanner == null) {
            return;
        }

        // Asks the holder to build a view if none exists; the second check catches a holder that
        // could not create one.
        if (this.getAdsView() == null) {
            adsHolder.ReCreateAdView(null);
        }

        if (this.getAdsView() == null) {
            Log.e("cocos_main_ads", "error!");
            return;
        }

        String unitId = getAdUnitId();

        // An empty unit ID means the view is new and can take curBanner's ID; a different ID means
        // the view is rebuilt before the new ID is set.
        if (unitId == null || unitId.isEmpty()) {
            setAdUnitId(curBanner.id);
        } else if (!curBanner.id.equals(unitId)) {
            adsHolder.ReCreateAdView(getAdsView());
            if (getAdsView() == null) {
                return;
            }
            try {
                setAdUnitId(curBanner.id);
            } catch (Exception e) {
                Log.e("cocos_main_ads", "setAdUnitId afiled", e);
                return;
            }
        }

        // Marks a new load so its first callback is processed; startCall feeds the fallback delay.
        SessionStart = true;
        try {
            loadAd(adRequest);
            startCall = System.currentTimeMillis();
            if (TRACE_ADS)Log.i("cocos_pub_ads", "loadAds " + curBanner);

        } catch (Exception e) {
            Log.e("cocos_main_ads", "loadAd failed", e);
        }
    }

    /**
     * In native mode the ID is tracked in nativeId, because the AdLoader's unit is fixed when it
     * is built; a new native view starts with an empty ID.
     */
    private String getAdUnitId() {
        if (nativeView != null){
            return nativeId;
        }
        return mAdView != null ? mAdView.getAdUnitId() : "";
    }

    /**
     * Updates whichever view exists; in native mode only the tracked ID changes.
     */
    private void setAdUnitId(String nextAdId) {
        if (nativeView!= null){
            nativeId = nextAdId;
        }
        if (mAdView != null) {
            mAdView.setAdUnitId(nextAdId);
        }
    }

    @Override
    public View createAdsView(final AdsHolderInterface adsHolder) {
        this.adsHolder = adsHolder;

        if (adsHolder == null || adsHolder.getContext() == null) {
            return null;
        }

        if (curBanner == null) {
            initCallBanners();
        }
        this.adsHolder = adsHolder;

        if (curBanner.type == NextBanner.AdMobNative){
            nativeView = new AdsNativeView2(adsHolder.getContext());
            nativeId = "";

            if (TRACE_ADS)Log.e("cocos_main", "nativeView2 = " + nativeView);
            // The loader is bound to curBanner.id here and reused by every later loadAd until the
            // view is rebuilt.
            adLoaderNative = new AdLoader.Builder(adsHolder.getContext(), curBanner.id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(final NativeAd nativeAd) {
                        if (TRACE_ADS)Log.e("cocos_main", "onNativeAdLoaded: adLoaderNative=" + adLoaderNative +", nativeView2=" + nativeView);
                        // Drops results that arrive after the holder went inactive or the view was
                        // freed.
                        if (adsHolder == null || !adsHolder.isActive() || adLoaderNative == null || nativeView == null){
                            if (TRACE_ADS) Log.e("cocos_main", "onNativeAdLoaded: ABORTED");
                            return;
                        }
                        Log.e("cocos_main", "onNativeAdLoaded: " + adLoaderNative.isLoading());
                        // Acts only once the loader has finished: the refresh timer is restarted,
                        // and the ad is bound through the view's message queue.
                        if (!adLoaderNative.isLoading()) {

                            callNativeTimer(false);

                            nativeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("cocos_main", "nativeView.setAds");
                                    try {
                                        nativeView.setAds(nativeAd, adsHolder.getContext());
                                    } catch (Exception ex){
                                        Log.e("cocos_main", "nativeView.setAds", ex);
                                    }
                                }
                            });
                        }
                    }
                })
                .withAdListener(adListener)
                    .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(1)
                            .setMediaAspectRatio(3)
                            .build()
                    )
                    .build();
            return nativeView;
        } else {
            // Banner path: an AdView sized by the holder's adaptive ad size, sharing adListener
            // with the native loader.
            mAdView = new AdView(adsHolder.getContext());
            mAdView.setVisibility(View.VISIBLE);
            mAdView.setAdListener(adListener);
            mAdView.setOnPaidEventListener(paidEventListener);
            AdSize adSize = adsHolder.getContext().getAdaptiveAdSize();

            Log.i("cocos_", "adSize=" + adSize);
            mAdView.setAdSize(adSize);
            return mAdView;
        }
    }

    /**
     * Unit ID tracked for the native view; null until a native view is created.
     */
    private String nativeId = null;

    /**
     * Returns false while a fallback is being tried and true once the queue is exhausted.
     */
    @Override
    public boolean onAdFailedToLoad(AdsHolderInterface adsHolder) {
        super.onAdFailedToLoad(adsHolder);

        if (!SessionStart) {
            Log.w("cocos_main_ads", "onAdFailedToLoad skeep");
            return false;
        }
        SessionStart = false;

        if (adsHolder == null){
            return false;
        }

        // Example with CALL_TIMEOUT 2500: a same-type fallback after a failure 1000 ms into the
        // load is requested 1500 ms later; after 3000 ms, or for a different type, it is requested
        // at once.
        if (callBanners.size() > 0) {
            if (callBanners.get(0).type == NextBanner.AdMob){
                CurrentRatingNLocal++;
            }
            final long timeDiff = (System.currentTimeMillis() - startCall);
            if (timeDiff <= CALL_TIMEOUT && callBanners.get(0).type == curBanner.type) {
                stopTimer();
                if (TRACE_ADS) Log.i("cocos_main_ads", "onAdFailedToLoad NEW timer full=" + CALL_TIMEOUT + ", call over=" +  timeDiff);
                callAdsRequest = new Timer();
                callAdsRequest.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        callRequestNew(adsHolder);
                    }
                }, CALL_TIMEOUT - timeDiff);
            } else {
                callRequestNew(adsHolder);
            }
            return false;
        }

        if (TRACE_ADS) Log.e("cocos_main_ads", "onAdFailedToLoad FAILED");

        // Queue exhausted, so the next attempt starts further down the list. Example with 12 units
        // and index 5: it rises to 8, each step checked against size-3 = 9; with fewer than 12
        // units it rises by one.
        if (CurrentRatingN < getCurrentList().size() - 3) {
            CurrentRatingN++;

            int listSize = getCurrentList().size();
            if (listSize >= 4 + 4 + 4) {
                if (CurrentRatingN < listSize - 3) {
                    CurrentRatingN++;
                }
                if (CurrentRatingN < listSize - 3) {
                    CurrentRatingN++;
                }
            }

            updateRating(adsHolder.getContext());
        }

        // A native view retries on the refresh timer after a full failure.
        if (curBanner.type == NextBanner.AdMobNative){
            callNativeTimer(true);
        }

        return true;
    }

    @Override
    public void onAdsLoaded(Context context) {
        super.onAdsLoaded(context);
        if (!SessionStart) {
            if (TRACE_ADS) Log.w("cocos_main_ads", "onAdsLoaded skeep");
            return;
        }
        SessionStart = false;

        int listSize = getCurrentList().size();
        // Success on the first unit moves the index toward the list start: with 12 units, 5
        // becomes 3, with fewer units one step, stopping at 0. Success after two AdMob failovers
        // moves it one step further down, only for lists of 12 or more.
        if (CurrentRatingNLocal == 0 && CurrentRatingN > 0) {
            CurrentRatingN--;
            if (listSize >= 4 + 4 + 4) {
                if (TRACE_ADS) Log.e("cocos_main_ads", "onAdsLoaded p1");
                if (CurrentRatingN > 0) {
                    CurrentRatingN--;
                }
            }

            updateRating(context);
        } else if (CurrentRatingNLocal == 2) {
            if (listSize >= 4 + 4 + 4) {
                if (TRACE_ADS)Log.e("cocos_main_ads", "onAdsLoaded p2");
                if (CurrentRatingN < listSize - 3) {
                    CurrentRatingN++;
                    updateRating(context);
                }
            }
        }
    }

    /**
     * Persists the index under the subclass's key so the next initCallBanners and later sessions
     * start from it; apply writes in the background.
     */
    private void updateRating(Context context) {
        if (context == null) {
            return;
        }
        if (TRACE_ADS)Log.i("cocos_main_ads", "updateRating: setAdMobNoFill " + CurrentRatingN);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(getPrefCurrentRating(), CurrentRatingN)
                .apply();
    }

    /**
     * Pops the next queued unit and loads it on the UI thread; reached from a failure callback,
     * the fallback timer or the native refresh timer.
     */
    private void callRequestNew(final AdsHolderInterface adsHolder){

        if (adsHolder == null || !adsHolder.isActive() ) {
            Log.i("cocos_main_ads", "skeep loadAds");
            return;
        }

        this.adsHolder = adsHolder;
        if (callBanners.size() == 0) {
            return;
        }
        curBanner = callBanners.get(0);
        callBanners.remove(0);

        final AdRequest adRequest = MainActivity.createAdRequest();
        if (adRequest == null) {
            return;
        }

        if (TRACE_ADS)Log.i("cocos_pub_ads", "loadAd2=" + curBanner);

        adsHolder.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                // Checked again because the holder may go inactive between posting and running.
                if (adsHolder == null || !adsHolder.isActive()) {
                    Log.i("cocos_main_ads", "skeep loadAds2");
                    return;
                }
                if (AdsNHelper.this.getAdsView() == null) {
                    adsHolder.ReCreateAdView(null);
                    if (AdsNHelper.this.getAdsView() == null) {
                        return;
                    }
                }

                String unitId = getAdUnitId();
                if (unitId == null || unitId.isEmpty()) {
                    setAdUnitId(curBanner.id);
                } else if (!curBanner.id.equals(unitId)) {
                    adsHolder.ReCreateAdView(AdsNHelper.this.getAdsView());
                    unitId = getAdUnitId();
                    if (unitId != null && !unitId.isEmpty()) {
                        adsHolder.ReCreateAdView(AdsNHelper.this.getAdsView());
                        unitId = getAdUnitId();
                    }
                    if (unitId == null || unitId.isEmpty()) {
                        try {
                            setAdUnitId(curBanner.id);
                        } catch (Exception e) {
                            Log.e("cocos_main_ads", "setAdUnitId afiled", e);
                            return;
                        }
                    } else {
                        return;
                    }
                }

                SessionStart = true;
                try {
                    loadAd(adRequest);
                    startCall = System.currentTimeMillis();
                    if (TRACE_ADS) Log.i("cocos_main_ads", "loadAds2 " + curBanner.id);
                } catch (Exception e) {
                    Log.e("cocos_main_ads", "loadAd failed", e);
                }
            }
        });
    }

    /**
     * Requires a view; callers check getAdsView first. A native load is skipped while one is in
     * progress.
     */
    private void loadAd(AdRequest request) {
        if (nativeView != null){
            if (!adLoaderNative.isLoading()) {
                if (TRACE_ADS)Log.e("cocos_main", "adLoaderNative.loadAd");
                adLoaderNative.loadAd(request);
            }
        } else {
            mAdView.loadAd(request);
        }
    }

    /**
     * Destroys whichever view exists and clears both references, so getAdsView returns null until
     * a view is created again.
     */
    @Override
    public void freeView() {
        if (TRACE_ADS) Log.i("cocos_main_ads", "freeView");
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (nativeView != null) {
            if (TRACE_ADS) Log.i("cocos_main_ads", "nativeView.destroyNativeAd");
            nativeView.destroyNativeAd();
        }
        nativeView = null;
        mAdView = null;
    }

    /**
     * The new view follows curBanner's current type, which can differ from the freed view after a
     * fallback.
     */
    @Override
    public View ReCreateAdView(AdsHolderInterface adsHolder) {
        if (TRACE_ADS)Log.i("cocos_main_ads", "ReCreateAdView");
        freeView();
        return createAdsView(adsHolder);
    }

    /**
     * Schedules a reload of the current native unit after NativeRefreshRate seconds, replacing any
     * pending refresh. Example: 30 gives 30000 ms; 0 gives less than 100 ms, so no timer is set.
     */
    private void callNativeTimer(final boolean fromStart){
        stopNativeTimer();

        long natibeRefresh = FirebaseSettinsItem.NativeRefreshRate.getValueLong(adsHolder.getContext()) * 1000L;
        if (natibeRefresh < 100){
            return;
        }
        callNativeRequest = new Timer();

        if (TRACE_ADS)Log.e("cocos_main", "AdsLoadRequester::openWaitNextAdsDialog SET TIMER=" + natibeRefresh);
        callNativeRequest.schedule(new TimerTask() {
            @Override
            public void run() {
                if (adsHolder == null || !adsHolder.isActive()) {
                    stopNativeTimer();
                    if (TRACE_ADS)Log.e("cocos_main", "AdsLoadRequester::openWaitNextAdsDialog run FAILED!");
                    return;
                }
                if (TRACE_ADS)Log.e("cocos_main", "AdsLoadRequester::openWaitNextAdsDialog run");
                // Runs on the Timer's thread; the queue is reset to the current unit, and
                // callRequestNew moves to the UI thread before loading.
                callBanners.clear();
                callBanners.add(curBanner);

                callRequestNew(adsHolder);
            }
        }, natibeRefresh);
    }

    /**
     * Returns the native view if one exists, else the AdView, which may be null.
     */
    @Override
    public View getAdsView() {
        return nativeView != null ? nativeView : mAdView;
    }
}
