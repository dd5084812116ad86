package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    /**
     * Set by checkAvailability; EventManager.init returns null while it is false.
     */
    public static boolean isAvailable;

    /**
     * The app's versionCode, or 0 when the package is not found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The library runs from API 16, the manifest's minSdkVersion.
     */
    public static void checkAvailability() {
        isAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
