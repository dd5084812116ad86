package me.garrevo.cheshmakplussdk.advertise;

public interface InterstitialCallback {

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(String message);
}
