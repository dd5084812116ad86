/*
 * Routes each interstitial and rewarded-video call to one of two adapters, picking the network
 * anew on every call from the IronSource key in GarrevoConfig. The pick is not cached, so a later
 * GarrevoPlus.init with a different key moves the very next call to the other network. Each
 * adapter object, once made, stays in its static field for the rest of the process.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import me.garrevo.cheshmakplussdk.core.GarrevoConfig;

/**
 * The app's door to interstitial and rewarded ads. Like the banner, it goes through IronSource when
 * GarrevoPlus.init gave an IronSource app key, and through Unity Ads otherwise.
 */
public class GarrevoAdvertise {

    // Created on first use, after GarrevoPlus.init has set the keys they read.
    private static IronSourceAdapter ironSourceAdapter;
    private static UnityAdapter unityAdapter;

    /**
     * Package-private so GarrevoBannerAd chooses the same way; only emptiness is tested, so any
     * non-empty key selects IronSource.
     */
    static boolean isIronSource() {
        return !GarrevoConfig.getInstance().getIronSourceAppKey().isEmpty();
    }

    /**
     * Keeps one adapter for all later calls, so a load and the show that follows it reach the same
     * object.
     */
    private static IronSourceAdapter ironSource() {
        if (ironSourceAdapter == null)
            ironSourceAdapter = new IronSourceAdapter();
        return ironSourceAdapter;
    }

    private static UnityAdapter unity() {
        if (unityAdapter == null)
            unityAdapter = new UnityAdapter();
        return unityAdapter;
    }

    /**
     * Both adapters get the same callback and listener; a refusal reaches the listener tagged with
     * the chosen network.
     */
    public static void loadInterstitial(Activity activity, InterstitialCallback interstitialCallback,
                                        AdStatusListener adStatusListener) {
        if (isIronSource())
            ironSource().loadInterstitial(activity, interstitialCallback, adStatusListener);
        else
            unity().loadInterstitial(activity, interstitialCallback, adStatusListener);
    }

    public static Boolean isInterstitialReady(Activity activity, InterstitialCallback interstitialCallback) {
        if (isIronSource())
            return ironSource().isInterstitialReady(activity, interstitialCallback);
        return unity().isInterstitialReady(activity, interstitialCallback);
    }

    /**
     * The IronSource adapter's show takes no activity, so the activity argument only matters on
     * the Unity path.
     */
    public static void showInterstitial(Activity activity, InterstitialCallback interstitialCallback) {
        if (isIronSource())
            ironSource().showInterstitial(interstitialCallback);
        else
            unity().showInterstitial(activity, interstitialCallback);
    }

    public static void loadRewardedVideo(Activity activity, RewardedCallback rewardedCallback,
                                         AdStatusListener adStatusListener) {
        if (isIronSource())
            ironSource().loadRewardedVideo(activity, rewardedCallback, adStatusListener);
        else
            unity().loadRewardedVideo(activity, rewardedCallback, adStatusListener);
    }

    public static Boolean isRewardedVideoReady(Activity activity, RewardedCallback rewardedCallback) {
        if (isIronSource())
            return ironSource().isRewardedVideoReady(activity, rewardedCallback);
        return unity().isRewardedVideoReady(activity, rewardedCallback);
    }

    public static void showRewardedVideo(Activity activity, RewardedCallback rewardedCallback) {
        if (isIronSource())
            ironSource().showRewardedVideo(activity, rewardedCallback);
        else
            unity().showRewardedVideo(activity, rewardedCallback);
    }
}
