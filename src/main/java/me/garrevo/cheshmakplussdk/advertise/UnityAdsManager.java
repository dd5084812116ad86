/*
 * Holds Unity Ads state for the whole process: the latest interstitial and rewarded callbacks, and
 * a flag that limits SDK initialization to one attempt. Adapters register callbacks and then call
 * initUnityAds. The IUnityAdsListener built on the first initialization reads the callback fields
 * only when an ad finishes, so callbacks registered later still receive close and reward events.
 * The banner placement id is read from GarrevoConfig when the singleton is created.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

public class UnityAdsManager {
    private String bannerPlacementId;
    /**
     * Set by the first initUnityAds call whatever the SDK's state, so every later call returns at
     * once.
     */
    private boolean initialized;
    private RewardedCallback rewardedCallback;
    private InterstitialCallback interstitialCallback;
    private static UnityAdsManager instance;

    private UnityAdsManager() {
        bannerPlacementId = GarrevoConfig.getInstance().getUnityBannerPlacementId();
        initialized = false;
    }

    /**
     * Created lazily on first use; the adapters share this instance and its callback fields.
     */
    public static UnityAdsManager getInstance() {
        if (instance == null)
            instance = new UnityAdsManager();
        return instance;
    }


    /**
     * Close events are forwarded by placement name: "ints" to the interstitial callback and
     * "video" to the rewarded one. Neither is forwarded when the name equals the banner placement
     * id. The statusListener is captured here, so errors only reach the listener passed on the
     * first init.
     * A "video" watched to the end (COMPLETED) reports its reward before it closes.
     */
    public IUnityAdsListener createUnityListener(final AdStatusListener statusListener,
                                                 final long lastShowTime, final boolean rewardedMode,
                                                 final Activity activity) {
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                if (interstitialCallback != null && placementId.equals("ints")
                        && !bannerPlacementId.equals(placementId)) {
                    interstitialCallback.onAdClosed();
                }
                if (rewardedCallback != null && placementId.equals("video")
                        && !bannerPlacementId.equals(placementId)) {
                    if (finishState == UnityAds.FinishState.COMPLETED)
                        rewardedCallback.onRewardedVideoAdRewarded();
                    rewardedCallback.onRewardedVideoAdClosed();
                }
            }


            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                if (statusListener != null)
                    statusListener.onAdError("un", message);
            }
        };
    }

    /**
     * Arguments of every call after the first are dropped. If the SDK was already initialized
     * elsewhere, no listener from here is attached, yet the flag is still set.
     */
    public void initUnityAds(Activity activity, String gameId,
                             AdStatusListener adStatusListener, long lastShowTime,
                             boolean rewardedMode, Activity hostActivity) {
        if (initialized)
            return;
        if (!UnityAds.isInitialized()) {
            // Test mode follows GarrevoPlus.isTestMode() at the moment of the first
            // initialization.
            UnityAds.initialize(activity, gameId, createUnityListener(adStatusListener, lastShowTime, rewardedMode, hostActivity),
                    GarrevoPlus.isTestMode());
        }
        initialized = true;
    }

    /**
     * Keeps only the latest callback of each kind. A null is ignored, and an object that
     * implements both interfaces fills both slots.
     */
    public void registerCallback(Object callback) {
        if (callback != null) {
            if (callback instanceof InterstitialCallback) {
                interstitialCallback = (InterstitialCallback) callback;
            }
            if (callback instanceof RewardedCallback) {
                rewardedCallback = (RewardedCallback) callback;
            }
        }
    }
}
