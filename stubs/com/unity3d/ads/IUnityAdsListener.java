// Stand-in for the Unity Ads SDK, which is not served.
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
