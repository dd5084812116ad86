package me.garrevo.cheshmakplussdk.core;

import android.app.Activity;

import me.garrevo.cheshmakplussdk.core.utils.NetworkUtils;

/**
 * The library's start. An app calls init in onCreate, before setContentView, so that its banners
 * read the keys and its first start is seen.
 */
public class GarrevoPlus {

    private static boolean testMode;

    public static void init(Activity activity, String ironSourceAppKey, String unityGameId, boolean testMode) {
        GarrevoConfig.getInstance().setIronSourceAppKey(ironSourceAppKey);
        GarrevoConfig.getInstance().setUnityGameId(unityGameId);
        GarrevoPlus.testMode = testMode;
        SdkPreferences.getOrCreateInstance(activity);
        NetworkUtils.init(activity.getApplicationContext());
        activity.getApplication().registerActivityLifecycleCallbacks(new AppStateMonitor());
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
