/*
 * Writes a message to Android's debug log under the given tag.
 */
package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;

public class GarrevoLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
