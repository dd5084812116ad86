// Stand-in for the Unity Ads SDK, which is not served.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
