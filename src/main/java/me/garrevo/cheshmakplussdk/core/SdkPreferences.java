package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the ad SDK's own SharedPreferences file, in the style of SettingsStore.
 */
public class SdkPreferences {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    static SdkPreferences instance;

    protected SdkPreferences(Context context) {
        this.preferences = context.getSharedPreferences("garrevo_sdk_preference", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public static SdkPreferences getInstance() {
        return instance;
    }

    public static SdkPreferences getOrCreateInstance(Context context) {
        // Only the first context is used.
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return getInstance();
    }

    public boolean isAdvertiseState() {
        synchronized (instance) {
            return this.preferences.getBoolean("ADVERTISE_STATE", true);
        }
    }

    public long getAppOpenTime() {
        synchronized (instance) {
            // 0 means the app has not opened yet and turns the interstitial limit off.
            return this.preferences.getLong("APP_OPEN_TIME", 0);
        }
    }

    public void setAppOpenTime(long appOpenTime) {
        synchronized (instance) {
            this.editor.putLong("APP_OPEN_TIME", appOpenTime).commit();
        }
    }
}
