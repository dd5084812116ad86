package me.garrevo.cheshmakplussdk.core;

import android.app.Activity;

import me.garrevo.cheshmakplussdk.core.utils.NetworkUtils;

/**
 * The library's start. An app calls init in onCreate, before setContentView, so that its banners
 * read the keys and its first start is seen.
 */
public class GarrevoPlus {

    private static boolean testMode;
    // One monitor for the app: each activity's init registers it again in place of a second count.
    private static final AppStateMonitor appStateMonitor = new AppStateMonitor();

    public static void init(Activity activity, String ironSourceAppKey, String unityGameId, boolean testMode) {
        GarrevoConfig.getInstance().setIronSourceAppKey(ironSourceAppKey);
        GarrevoConfig.getInstance().setUnityGameId(unityGameId);
        GarrevoPlus.testMode = testMode;
        SdkPreferences.getOrCreateInstance(activity);
        NetworkUtils.init(activity.getApplicationContext());
        activity.getApplication().unregisterActivityLifecycleCallbacks(appStateMonitor);
        activity.getApplication().registerActivityLifecycleCallbacks(appStateMonitor);
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
