package me.garrevo.cheshmakplussdk.advertise;

public interface RewardedCallback {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdShowFailed(String message);
}
