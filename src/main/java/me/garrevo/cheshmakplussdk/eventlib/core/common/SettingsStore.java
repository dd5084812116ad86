/*
 * Persists SDK settings and counters in one private SharedPreferences file through a lazily
 * created singleton. init must be called before getInstance, which returns null until then, and
 * only the first context passed is used. Getters return the stored value, or a built-in default
 * when the key is absent; setters write through one shared editor and commit synchronously. Most
 * accessors synchronize on the singleton; getRetryMaxTry, getRetryInterval, getDefaultEventsConfig
 * and getOrganization do not.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class SettingsStore {
    public SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every setter; each setter commits right after
     * its put, so no edits stay pending between calls.
     */
    public SharedPreferences.Editor editor;
    private static String appKeyPreference = "APPKEY_PREFERENCE";
    /**
     * Null until init runs; every synchronized accessor locks on this object.
     */
    static SettingsStore instance;

    protected SettingsStore(Context context) {
        this.preferences = context.getSharedPreferences("garrevo_storage_preference", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    /**
     * Later calls keep the existing instance and ignore their context.
     */
    public static SettingsStore init(Context context) {

        if (instance == null) {
            instance = new SettingsStore(context);
        }

        return getInstance();
    }

    public String getLogServerAddress() {
        synchronized (instance) {
            return preferences.getString("LOG_SERVER_ADDRESS","https://log.events.example/v1/log");
        }
    }

    public int getRetryMaxTry() {
        return this.preferences.getInt("GARREVO_RETRY_MAXTRY",5);
    }

    public long getRetryInterval() {
        return this.preferences.getLong("GARREVO_RETRY_INTERVAL",7000);
    }

    public String getRetryStatusCodes() {
        synchronized (instance) {
            // Returned as raw text in JSON array form; parsing is left to the caller.
            return this.preferences.getString("GARREVO_RETRY_STATUS_CODES","[408, 429, 502, 503, 504]");
        }
    }

    public int getRequestTimeout() {
        synchronized (instance) {
            // Default is 30 * 1000 = 30000.
            return this.preferences.getInt("GARREVO_REQUEST_TIMEOUT",30 * 1000);
        }
    }

    public int getEndpointCacheLifetime() {
        synchronized (instance) {
            // Default is 1000 * 60 * 6 = 360000.
            return this.preferences.getInt("GARREVO_ENDPOINT_CACHE_LIFETIME", 1000 * 60 * 6);
        }
    }

    public String getEndpointOrder() {
        synchronized (instance) {
            return this.preferences.getString("GARREVO_ENDPOINT_ORDER", "sequential");
        }
    }

    public long getConfigLastUpdateTimeStamp() {
        synchronized (instance) {
            return this.preferences.getLong("GARREVO_CONFIGURATION_LAST_UPDATE_TIME_STAMP",0);
        }
    }

    public String getEndPoints() {
        synchronized (instance) {
            return this.preferences.getString("GARREVO_END_POINTS", "");
        }
    }

    public String getEventsType() {
        synchronized (instance) {
            // The default is the same JSON text getDefaultEventsConfig returns; EventManager reads
            // its events array, matching each nm against an action and taking ml and mt as limits.
            return this.preferences.getString("EVENTS_TYPE", "{\"rc\":10,\"events\":[{\"nm\":\"clc\",\"mt\":0,\"ml\":1},{\"nm\":\"imp\",\"mt\":0,\"ml\":1},{\"nm\":\"nlt\",\"mt\":43200000,\"ml\":100}]}");
        }
    }

    public String getDefaultEventsConfig() {
        return "{\"rc\":10,\"events\":[{\"nm\":\"clc\",\"mt\":0,\"ml\":1},{\"nm\":\"imp\",\"mt\":0,\"ml\":1},{\"nm\":\"nlt\",\"mt\":43200000,\"ml\":100}]}";
    }

    public long getMaxTimeToSendEvent() {
        synchronized (instance) {
            // -1 means no limit is set yet; EventManager replaces it with the first configured
            // value and afterwards only lowers it.
            return this.preferences.getLong("MAX_TIME_TO_SEND_EVENT", -1);
        }
    }

    public void setMaxTimeToSendEventValue(long time) {
        synchronized (instance) {
            // commit() writes before returning; its boolean result is not checked.
            this.editor.putLong("MAX_TIME_TO_SEND_EVENT", time).commit();
        }
    }

    public int getMaxQueueToSendEvent() {
        synchronized (instance) {
            // 0 plays the same unset role for the queue limit in EventManager.
            return this.preferences.getInt("MAX_QUEUE_TO_SEND_EVENT", 0);
        }
    }

    public void setMaxQueueToSendEvent(int maxQueueToSendEvent) {
        synchronized (instance) {
            this.editor.putInt("MAX_QUEUE_TO_SEND_EVENT", maxQueueToSendEvent).commit();
        }
    }

    public long getLastEventCount() {
        synchronized (instance) {
            return this.preferences.getLong("LAST_EVENT_COUNT", 0);
        }
    }

    public void setLastEventCount(long count) {
        synchronized (instance) {
            this.editor.putLong("LAST_EVENT_COUNT", count).commit();
        }
    }

    public void setLastSentTimeStamp(long lastSent) {
        synchronized (instance) {
            this.editor.putLong("LAST_SENT_TIME_STAMP", lastSent).commit();
        }
    }

    public Boolean getEventSent() {
        synchronized (instance) {
            return this.preferences.getBoolean("IS_EVENT_SENT", false);
        }
    }

    public void setEventSent(Boolean eventSent) {
        synchronized (instance) {
            this.editor.putBoolean("IS_EVENT_SENT", eventSent).commit();
        }
    }

    public String getConfigHash() {
        synchronized (instance) {
            return this.preferences.getString("CONFIG_HASH", null);
        }
    }

    public String getSentEventIds() {
        synchronized (instance) {
            return this.preferences.getString("SENT_EVENT_IDS", null);
        }
    }

    public void setSentEventIds(Set<String> ids) {
        synchronized (instance) {
            // Ids are joined with commas in the set's iteration order, e.g. {a, b} gives "a,b"; an
            // empty set stores an empty string, while getSentEventIds returns null only when
            // nothing was stored.
            this.editor.putString("SENT_EVENT_IDS", TextUtils.join(",", ids.toArray())).commit();
        }
    }

    public void setDeviceId(String deviceId) {
        synchronized (instance) {
            this.editor.putString("DEVICE_ID", deviceId).commit();
        }
    }

    public String getDeviceId() {
        synchronized (instance) {
            return this.preferences.getString("DEVICE_ID", null);
        }
    }

    public boolean isSendDeviceIdBroadcast() {
        synchronized (instance) {
            return this.preferences.getBoolean("IS_SEND_DEVICEID_BROADCAST", false);
        }
    }

    public void setSendDeviceIdBroadcast(boolean sendDeviceIdBroadcast) {
        synchronized (instance) {
            this.editor.putBoolean("IS_SEND_DEVICEID_BROADCAST", sendDeviceIdBroadcast).commit();
        }
    }

    public long getDeviceIdBroadcastTimestamp() {
        synchronized (instance) {
            // -1 when no broadcast timestamp has been stored.
            return this.preferences.getLong("DEVICEID_BROADCAST_TIMESTAMP", -1);
        }
    }

    public void setDeviceIdBroadcastTimestamp(long timestamp) {
        synchronized (instance) {
            this.editor.putLong("DEVICEID_BROADCAST_TIMESTAMP", timestamp).commit();
        }
    }

    public String getAppKey() {
        synchronized (instance) {
            return this.preferences.getString(appKeyPreference, null);
        }
    }

    public boolean isInitiated() {
        synchronized (instance) {
            return this.preferences.getBoolean("IS_INITIATE", false);
        }
    }

    public long getLastSentTimeStamp() {
        synchronized (instance) {
            return this.preferences.getLong("LAST_SENT_TIME_STAMP", 0);
        }
    }

    public boolean isSendRequest() {
        synchronized (instance) {
            // Unlike the other flags, this defaults to true when unset.
            return this.preferences.getBoolean("SEND_REQUEST", true);
        }
    }

    public String getOrganization() {
        return this.preferences.getString("ORGANIZATION", null);
    }

}
