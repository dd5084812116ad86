// Stand-in for the Unity Ads SDK, which is not served.
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {

    void onUnityBannerLoaded(String placementId, View view);
}
