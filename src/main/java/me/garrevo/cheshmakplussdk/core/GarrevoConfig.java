package me.garrevo.cheshmakplussdk.core;

/**
 * The ad networks' keys and placements. GarrevoPlus.init sets the keys.
 */
public class GarrevoConfig {

    private static final GarrevoConfig instance = new GarrevoConfig();

    private String ironSourceAppKey = "";
    private String unityGameId = "";

    private GarrevoConfig() {
    }

    public static GarrevoConfig getInstance() {
        return instance;
    }

    public String getIronSourceAppKey() {
        return ironSourceAppKey;
    }

    public void setIronSourceAppKey(String ironSourceAppKey) {
        this.ironSourceAppKey = ironSourceAppKey;
    }

    public String getUnityGameId() {
        return unityGameId;
    }

    public void setUnityGameId(String unityGameId) {
        this.unityGameId = unityGameId;
    }

    /**
     * UnityAdsManager forwards close events by the literal "ints", so this and its handler change
     * together.
     */
    public String getUnityInterstitialPlacementId() {
        return "ints";
    }

    public String getUnityBannerPlacementId() {
        return "banner";
    }

    /**
     * No interstitial is shown within this many ms after the app opened.
     */
    public long getInterstitialInterval() {
        return 30000;
    }
}
