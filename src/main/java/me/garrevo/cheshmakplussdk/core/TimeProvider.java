/*
 * Wall-clock milliseconds; AppStateMonitor stores this as the app's open time.
 */
package me.garrevo.cheshmakplussdk.core;

public class TimeProvider {

    public static long now() {
        return System.currentTimeMillis();
    }
}
