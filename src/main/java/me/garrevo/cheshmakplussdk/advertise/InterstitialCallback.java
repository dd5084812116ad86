package me.garrevo.cheshmakplussdk.advertise;

public interface InterstitialCallback {

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    /**
     * Also hears an interstitial that IronSource failed to show.
     */
    void onAdFailedToLoad(String message);
}
