// Stand-in for the Unity Ads SDK, which is not served: no ads are fetched; once initialised,
// every placement is ready and a show finishes at once through the listener.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED
    }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    public static boolean isReady(String placementId) {
        return isInitialized();
    }

    public static void show(Activity activity, String placementId) {
        if (isInitialized())
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }

    /**
     * Called by the adapter after each show to load the placement's next ad; here every placement
     * is ready once initialised, so there is nothing to load.
     */
    public static void load(String placementId) {
    }
}
