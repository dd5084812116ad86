// Stand-in for the Unity Ads SDK, which is not served: once Unity Ads is initialised, a banner
// load hands the listener a plain coloured block with a word on it.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {

    private static IUnityBannerListener bannerListener;

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, String placementId) {
        if (!UnityAds.isInitialized() || bannerListener == null)
            return;
        TextView banner = new TextView(activity);
        banner.setBackgroundColor(Color.rgb(40, 130, 60));
        banner.setTextColor(Color.WHITE);
        banner.setGravity(Gravity.CENTER);
        banner.setText("Ad");
        bannerListener.onUnityBannerLoaded(placementId, banner);
    }
}
