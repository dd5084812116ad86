package me.garrevo.cheshmakplussdk.advertise;

/**
 * Hears why an ad was refused or failed. network is "is" for IronSource and "un" for Unity Ads.
 */
public interface AdStatusListener {

    void onAdError(String network, String message);
}
