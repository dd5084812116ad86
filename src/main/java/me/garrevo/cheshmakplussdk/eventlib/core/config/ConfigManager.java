/*
 * Gives one eagerly created instance that forwards each read to SettingsStore.getInstance()
 * without caching or changing the value, so SettingsStore.init must have run first.
 * getEventsConfig returns the stored EVENTS_TYPE JSON text, which EventManager parses for
 * per-event limits.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.config;

import me.garrevo.cheshmakplussdk.eventlib.core.common.SettingsStore;

public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public String getLogServerAddress() {
        return SettingsStore.getInstance().getLogServerAddress();
    }

    public long getRetryInterval() {
        return SettingsStore.getInstance().getRetryInterval();
    }

    public int getRetryMaxTry() {
        return SettingsStore.getInstance().getRetryMaxTry();
    }

    public String getRetryStatusCodes() {
        return SettingsStore.getInstance().getRetryStatusCodes();
    }

    public int getRequestTimeout() {
        return SettingsStore.getInstance().getRequestTimeout();
    }

    public String getEventsConfig(){
        return SettingsStore.getInstance().getEventsType();
    }

    public String getConfigHash(){
        return SettingsStore.getInstance().getConfigHash();
    }

}
