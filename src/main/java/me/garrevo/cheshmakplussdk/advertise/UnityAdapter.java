/*
 * Drives Unity Ads for banners, interstitials and rewarded videos, and leaves SDK initialization
 * and callback routing to the UnityAdsManager singleton. Every load goes through loadAd, which
 * checks foreground, network, advertising state and game id, records the callback and asks the
 * manager to initialize. The ready checks also go through loadAd while Unity is not yet
 * initialized. Show calls play a ready placement and at once request the next one. Errors carry
 * source tag "un" and go to the statusListener that showBanner or a load call stored most
 * recently.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.AppStateMonitor;
import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.SdkPreferences;
import me.garrevo.cheshmakplussdk.core.TimeProvider;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLogger;
import me.garrevo.cheshmakplussdk.core.utils.NetworkUtils;

/**
 * Adapter class for Unity Ad
 */
class UnityAdapter {

    private AdStatusListener statusListener;
    /**
     * Created on the first banner request and bound to that request's GarrevoBannerAd, so a banner
     * that loads is added to that first view.
     */
    private IUnityBannerListener bannerListener;
    /**
     * Stamped with TimeProvider.now() at the start of each loadAd, before the checks, and handed
     * on to the manager's initialization.
     */
    private long lastShowTime;
    /**
     * Set by showBanner and passed to the manager as the host activity. It stays null until a
     * banner request has passed the checks.
     */
    private Activity activity;
    private String interstitialPlacementId;
    private boolean rewardedMode;


    /**
     * Fixed to "video", the same name UnityAdsManager matches to forward rewarded close and reward
     * events.
     */
    private String rewardedPlacementId;
    /**
     * Defaults to true; readAttributes turns it off for any banner_size other than "0".
     */
    private Boolean bannerEnabled;

    /**
     * Stays null until Unity delivers a banner; once it is set, showBanner no longer starts loads.
     */
    private View bannerView;

    UnityAdapter() {
        interstitialPlacementId = GarrevoConfig.getInstance().getUnityInterstitialPlacementId();
        rewardedPlacementId = "video";
        bannerEnabled = true;
    }

    /**
     * Once the checks pass, it stores the activity and the listener. While no banner view has
     * arrived, it runs loadAd to start initialization, then sets the banner listener, places the
     * banner at bottom center and loads the configured banner placement. A call made after a
     * banner has loaded only refreshes the stored activity and listener.
     */
    void showBanner(Activity activity, final GarrevoBannerAd garrevoBannerAd,
                    AdStatusListener adStatusListener) {

        // A banner disabled by the attribute reports "Garrevo not available", the same message as
        // a missing network.
        if (AppStateMonitor.isInBackground() || !NetworkUtils.isAvailable() || !bannerEnabled) {
            if (adStatusListener != null)
                adStatusListener.onAdError("un", AppStateMonitor.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }
        // Creates preferences from the banner's context if none exist yet.
        SdkPreferences sdkPreferences = SdkPreferences.getOrCreateInstance(garrevoBannerAd.getContext());
        if (!sdkPreferences.isAdvertiseState()) {
            if (adStatusListener != null)
                adStatusListener.onAdError("un", "Advertise not enable");
            return;
        }
        this.activity = activity;
        statusListener = adStatusListener;
        if (bannerView == null) {
            if (bannerListener == null)
                bannerListener = new UnityBannerAdapter(garrevoBannerAd);
            loadAd(activity, null);
            UnityBanners.setBannerListener(bannerListener);
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(activity, GarrevoConfig.getInstance().getUnityBannerPlacementId());
        }
    }

    /**
     * Uses the same open-time throttle as the IronSource adapter. A ready placement is shown, and
     * a new load of the same placement is requested right away so the next show can find it ready.
     */
    void showInterstitial(final Activity activity, final InterstitialCallback interstitialCallback) {
        SdkPreferences sdkPreferences = SdkPreferences.getInstance();

        if (sdkPreferences.getAppOpenTime() != 0 && (TimeProvider.now() - sdkPreferences.getAppOpenTime()
                < GarrevoConfig.getInstance().getInterstitialInterval())) {
            GarrevoLogger.log("Interstitial", "limit show");
            return;
        }
        if (UnityAds.isReady(interstitialPlacementId)) {
            UnityAds.show(activity, interstitialPlacementId);
            UnityAds.load(interstitialPlacementId);
        }
    }

    void loadInterstitial(final Activity activity, InterstitialCallback interstitialCallback,
                          AdStatusListener adStatusListener) {
        // The callback is registered before loadAd's checks, so it is stored even when the load is
        // rejected.
        statusListener = adStatusListener;
        UnityAdsManager.getInstance().registerCallback(interstitialCallback);
        loadAd(activity, interstitialCallback);
        rewardedMode = false;
    }

    void showRewardedVideo(Activity activity, final RewardedCallback rewardedCallback) {

        if (UnityAds.isReady(rewardedPlacementId)) {
            UnityAds.show(activity, rewardedPlacementId);
            UnityAds.load(rewardedPlacementId);
        }
    }

    void loadRewardedVideo(Activity activity, final RewardedCallback rewardedCallback,
                           AdStatusListener adStatusListener) {
        statusListener = adStatusListener;
        UnityAdsManager.getInstance().registerCallback(rewardedCallback);
        loadAd(activity, rewardedCallback);
        rewardedMode = true;
    }

    /**
     * The checks run in order: foreground and network, then advertising state, then a non-empty
     * game id. The first failure is reported and ends the call. Only after all pass is the
     * callback registered and the manager asked to initialize, which it does only on its first
     * call.
     */
    private void loadAd(final Activity activity, final Object callback) {
        lastShowTime = TimeProvider.now();
        String gameId = GarrevoConfig.getInstance().getUnityGameId();
        if (AppStateMonitor.isInBackground() || !NetworkUtils.isAvailable()) {
            if (statusListener != null)
                statusListener.onAdError("un", AppStateMonitor.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }
        SdkPreferences sdkPreferences = SdkPreferences.getOrCreateInstance(activity);
        if (!sdkPreferences.isAdvertiseState()) {
            if (statusListener != null)
                statusListener.onAdError("un", "Advertise not enable");
            return;
        }
        if (gameId.isEmpty()) {
            if (statusListener != null)
                statusListener.onAdError("un", "gameId is Empty");
            return;
        }
        if (callback != null)
            UnityAdsManager.getInstance().registerCallback(callback);
        // this.activity is the one stored by showBanner, so it can differ from the activity used
        // to initialize.
        UnityAdsManager.getInstance().initUnityAds(activity, gameId,
                statusListener, lastShowTime, rewardedMode, this.activity);
    }

    /**
     * Reuses the banner_size attribute as an on/off switch. A null or empty value keeps the
     * current setting.
     */
    void readAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        String attrBannerSize = typedArray.getString(R.styleable.GarrevoBannerAd_banner_size);
        typedArray.recycle();
        if (attrBannerSize != null && !attrBannerSize.equals("")) {
            bannerEnabled = parseBoolean(attrBannerSize);
        }
    }

    /**
     * Only "0" counts as enabled; "1", "3" or any other text disables the banner.
     */
    private Boolean parseBoolean(String attrBannerSize) {
        if ("0".equals(attrBannerSize)) {
            return true;
        }
        return false;
    }

    /**
     * Also acts as a trigger: while Unity is not initialized it starts loadAd and answers false. A
     * caller polling this method gets true only once Unity is initialized and the interstitial
     * placement is ready.
     */
    Boolean isInterstitialReady(Activity activity, final InterstitialCallback interstitialCallback) {
        if (!UnityAds.isInitialized()) {
            loadAd(activity, interstitialCallback);
            return false;
        } else {
            return UnityAds.isReady(interstitialPlacementId);
        }

    }

    Boolean isRewardedVideoReady(Activity activity, RewardedCallback rewardedCallback) {
        if (!UnityAds.isInitialized()) {
            loadAd(activity, rewardedCallback);
            return false;
        } else {
            return UnityAds.isReady(rewardedPlacementId);
        }

    }


    /**
     * On load it keeps the view, so showBanner stops loading, and adds the view to the
     * GarrevoBannerAd captured when this adapter was created.
     */
    private class UnityBannerAdapter implements IUnityBannerListener {
        private final GarrevoBannerAd garrevoBannerAd;

        UnityBannerAdapter(GarrevoBannerAd garrevoBannerAd) {
            this.garrevoBannerAd = garrevoBannerAd;
        }

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            GarrevoLogger.log("Unity - BANNER", "onUnityBannerLoaded");
            bannerView = view;
            garrevoBannerAd.addView(view);
        }
    }

}
