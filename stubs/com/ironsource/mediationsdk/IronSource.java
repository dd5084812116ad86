// Stand-in for the IronSource ad SDK, which is not served: no ads are fetched; it answers the
// adapter's calls through its listeners at once.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static boolean initialized;
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    /**
     * Unlike the real SDK, which starts fetching ads in the background, this stub only records
     * whether the app key is non-empty.
     */
    public static void init(Activity activity, String appKey) {
        initialized = appKey != null && !appKey.isEmpty();
    }

    public static void onResume(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * The listener is called at once on the calling thread, whereas the real SDK reports the
     * result later, after a network load.
     */
    public static void loadInterstitial() {
        interstitialReady = initialized;
        if (interstitialListener == null)
            return;
        if (initialized)
            interstitialListener.onInterstitialAdReady();
        else
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("IronSource is not initialised"));
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady)
            return;
        interstitialReady = false;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static void showRewardedVideo() {
        if (!initialized || rewardedVideoListener == null)
            return;
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.bannerListener == null)
            return;
        if (initialized)
            banner.bannerListener.onBannerAdLoaded();
        else
            banner.bannerListener.onBannerAdLoadFailed(new IronSourceError("IronSource is not initialised"));
    }
}
