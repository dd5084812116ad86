package me.garrevo.cheshmakplussdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities. GarrevoPlus.init registers it on the Application.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private static int startedActivities = 0;

    public static boolean isInBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first start opens the app; the adapters' interstitial limit counts from it.
        if (startedActivities++ == 0)
            SdkPreferences.getOrCreateInstance(activity).setAppOpenTime(TimeProvider.now());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
