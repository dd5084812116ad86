package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static Context context;

    /**
     * Called by GarrevoPlus.init with the application context.
     */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Whether the active network is connected; false before init.
     */
    public static boolean isAvailable() {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
