/*
 * Records analytics events in a local database and starts a send task after each one, while
 * tightening per-event sending limits kept in SettingsStore. init must run first: its constructor
 * stores the context and app key in static fields, initializes SettingsStore and EventDatabase,
 * clears the event-sent flag and starts a first send. Because that state is static, the object
 * from getInstance works once init has run. Each send call stores the event, updates limits for
 * its action, then starts a new SendEventTask.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.concurrent.locks.ReentrantLock;

import me.garrevo.cheshmakplussdk.eventlib.core.common.SettingsStore;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import me.garrevo.cheshmakplussdk.eventlib.core.task.SendEventTask;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.AppUtils;
import me.garrevo.cheshmakplussdk.eventlib.core.utils.EventBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

    /**
     * Static and shared by every EventManager object; the two-argument constructor assigns them
     * through this, which still writes these static fields.
     */
    public static Context context;
    public static String appKey;
    public static int versionCode;

    private static EventManager instance;
    /**
     * Built with the empty constructor, so it does no setup of its own and relies on the static
     * state left by init.
     */
    private static final EventManager defaultInstance = new EventManager();
    /**
     * Fair lock taken only by sendEventWithPairs, so waiting threads acquire it in arrival order.
     */
    private static final ReentrantLock lock = new ReentrantLock(true);
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Event traking with pairs of data
     */
    public Pair<String, Object> createPair(String key, Object value) {
        return new Pair<>(key, value);
    }

    public static EventManager getInstance() {
        return defaultInstance;
    }

    private EventManager() {
    }

    private EventManager(Context context , String appKey){

        this.context = context;
        this.appKey = appKey;

        versionCode = AppUtils.getVersionCode(context);

        // SettingsStore must be initialized before the setEventSent call below, since getInstance
        // returns null until then.
        SettingsStore.init(context);
        EventDatabase.init(context);

        SettingsStore.getInstance().setEventSent(Boolean.FALSE);

        SendEventTask sendEventTask = new SendEventTask(context);
        sendEventTask.execute();
    }

    /**
     * Creates the shared instance on the first call; returns null when AppUtils reports the SDK as unavailable.
     */
    public static EventManager init(Context context , String appId) {

        if (context == null) {
            throw new IllegalArgumentException("Context should not be null.");
        }

        AppUtils.checkAvailability();

        if(!AppUtils.isAvailable)
            return null;

        // Only the first successful call builds the instance; later calls return it and ignore
        // their context and appId.
        if(instance == null){
            instance = new EventManager(context,appId);
        }

        return instance;
    }
    /**
     * Event single param
     */
    public void sendEvent(final String action , final String label , final String category , final JSONObject param) {

        // Steps run in the order store, update limits, start a send; unlike sendEventWithPairs, no
        // lock is taken here.
        EventDatabase.insertEvent(EventBuilder.fromJson(action,label,category , param));

        updateEventLimits(action);

        SendEventTask sendEventTask = new SendEventTask(context);
        sendEventTask.execute();
    }
    /**
     * Event with multi pair
     */
    public void sendEventWithPairs(final String action , final String label , final String category , final Pair<String, Object>... pairs) {

        // Holds the lock across insert, limit update and task start, so concurrent callers run
        // these steps one at a time.
        lock.lock();

        EventDatabase.insertEvent(EventBuilder.fromPairs(action,label,category , pairs));

        updateEventLimits(action);

        SendEventTask sendEventTask = new SendEventTask(context);
        sendEventTask.execute();

        // Only the thread that holds the lock can release it, so another thread releases it now.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            lock.unlock();
            return;
        }
        // unlock in 2 sec
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(lock.isLocked()){
                    try{
                        lock.unlock();
                    } catch (IllegalMonitorStateException e){
                        // thrown when the main thread does not hold the lock
                    }
                }
            }
        },2000L);
    }

    /**
     * Event Types
     */
    public enum EventType {

        /**
         * Each code equals an nm name in the default events config, so an action given as
         * getCode() can match its limits in updateEventLimits.
         */
        Click("clc"),
        Show("imp"),
        latency("nlt");

        private String code;

        EventType(String code) {
            this.code = code;
        }
        public String getCode() {
            return code;
        }
    }

    /**
     * Lowers the stored limits to the smallest values configured for this action. Example: stored
     * queue limit 0 (unset) and ml 1 sets it to 1; a later event with ml 100 leaves it at 1, since
     * 100 is not below 1. The time limit works the same, with -1 as unset. Missing ml or mt
     * defaults to the stored value and changes nothing; a malformed config leaves both limits
     * unchanged.
     */
    private void updateEventLimits(String eventName) {
        try {
            JSONArray jsonConfigEventsConfig;

            JSONObject configEventsConfig = new JSONObject(ConfigManager.getInstance().getEventsConfig());

            jsonConfigEventsConfig = configEventsConfig.optJSONArray("events");

            // get default value if not exist in config
            if (jsonConfigEventsConfig == null)
                jsonConfigEventsConfig = new JSONObject(SettingsStore.getInstance().getDefaultEventsConfig()).optJSONArray("events");

            for (int i = 0; i < jsonConfigEventsConfig.length(); i++) {

                JSONObject eventConfig = jsonConfigEventsConfig.getJSONObject(i);
                String eventNameConfig = eventConfig.optString("nm", "");

                if (eventNameConfig.equals(eventName)) {

                    int configMaxQueueSize = eventConfig.optInt("ml", SettingsStore.getInstance().getMaxQueueToSendEvent());
                    long configMaxTimeOfLifeEvent = eventConfig.optLong("mt", SettingsStore.getInstance().getMaxTimeToSendEvent());

                    if (SettingsStore.getInstance().getMaxQueueToSendEvent() == 0
                            || configMaxQueueSize < SettingsStore.getInstance().getMaxQueueToSendEvent()) {
                        SettingsStore.getInstance().setMaxQueueToSendEvent(configMaxQueueSize);
                    }

                    if (SettingsStore.getInstance().getMaxTimeToSendEvent() == -1
                            || configMaxTimeOfLifeEvent < SettingsStore.getInstance().getMaxTimeToSendEvent()) {
                        SettingsStore.getInstance().setMaxTimeToSendEventValue(configMaxTimeOfLifeEvent);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
