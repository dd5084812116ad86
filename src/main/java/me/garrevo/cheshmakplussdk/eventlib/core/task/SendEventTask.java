/*
 * Runs on an AsyncTask background thread and checks SettingsStore's send switch and limits. It
 * then reads every stored event and posts them as one JSON body, with EventManager's app key and
 * version code, to ConfigManager's log server address. A 2xx reply deletes exactly the ids that
 * were sent and records the send time and the sent flag. A status in the retry list is posted
 * again after a sleep, until the try limit is reached.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.eventlib.EventManager;
import me.garrevo.cheshmakplussdk.eventlib.core.common.SettingsStore;
import me.garrevo.cheshmakplussdk.eventlib.core.config.ConfigManager;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;

/**
 * Sends the stored events to the log server once the queue or the oldest event's wait reaches the
 * limits in SettingsStore. Events that are not sent stay stored for the next task.
 */
public class SendEventTask extends AsyncTask<Void, Void, Void> {

    /**
     * The stores it reads are static and set up by EventManager, so the context is not kept.
     */
    public SendEventTask(Context context) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SettingsStore settings = SettingsStore.getInstance();
        // With sending off nothing is read, and events keep accumulating.
        if (!settings.isSendRequest())
            return null;

        List<Pair<Long, JSONObject>> events = EventDatabase.getEvents();
        if (events.isEmpty())
            return null;

        long maxTime = settings.getMaxTimeToSendEvent();
        // The first entry is the oldest by the database's time order; stamped at 1,000 and read at
        // 13,000, it has waited 12,000 ms.
        long waited = System.currentTimeMillis() - events.get(0).second.optLong("time");
        // Holds back only while both limits do. With a queue limit of 3 and a time limit of 9000,
        // two events that waited 5000 ms stay; a third event or a wait of 9000 sends them. A time
        // limit of -1 leaves only the count.
        if (events.size() < settings.getMaxQueueToSendEvent() && (maxTime == -1 || waited < maxTime))
            return null;

        try {
            send(events);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void send(List<Pair<Long, JSONObject>> events) throws IOException, JSONException {
        ConfigManager config = ConfigManager.getInstance();
        List<Long> ids = new ArrayList<>();
        JSONArray eventArray = new JSONArray();
        for (Pair<Long, JSONObject> event : events) {
            ids.add(event.first);
            eventArray.put(event.second);
        }
        JSONObject body = new JSONObject();
        body.put("appKey", EventManager.appKey);
        body.put("versionCode", EventManager.versionCode);
        body.put("events", eventArray);

        JSONArray retryStatusCodes = new JSONArray(config.getRetryStatusCodes());
        // tries counts the posts made so far. With a limit of 2 and 503 in the retry list, replies
        // 503 then 200 post twice and delete; 400 stops after one post; 503 then 503 stops at two.
        for (int tries = 1; ; tries++) {
            int status = post(config, body.toString());
            if (status >= 200 && status < 300) {
                EventDatabase.deleteEvents(ids);
                SettingsStore.getInstance().setLastSentTimeStamp(System.currentTimeMillis());
                SettingsStore.getInstance().setEventSent(Boolean.TRUE);
                return;
            }
            if (tries >= config.getRetryMaxTry() || !contains(retryStatusCodes, status))
                return;
            SystemClock.sleep(config.getRetryInterval());
        }
    }

    private static boolean contains(JSONArray codes, int status) {
        for (int i = 0; i < codes.length(); i++) {
            // optInt gives 0 for a non-numeric entry, which no HTTP status equals.
            if (codes.optInt(i) == status)
                return true;
        }
        return false;
    }

    private int post(ConfigManager config, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getLogServerAddress()).openConnection();
        try {
            connection.setConnectTimeout(config.getRequestTimeout());
            connection.setReadTimeout(config.getRequestTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // An error status such as 503 is returned, not thrown, so it reaches the retry check.
            return connection.getResponseCode();
        } finally {
            // Runs on each path, including an IOException from the write.
            connection.disconnect();
        }
    }
}
