/*
 * Callbacks an app passes to GarrevoAdvertise to hear each stage of a rewarded video.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface RewardedCallback {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdShowFailed(String message);
}
