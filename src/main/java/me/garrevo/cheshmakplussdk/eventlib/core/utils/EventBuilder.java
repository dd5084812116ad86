/*
 * fromPairs gathers its pairs into a params object and hands it to fromJson, which stamps the
 * current wall-clock milliseconds. A JSONException is rethrown as the unchecked
 * IllegalArgumentException, so callers need no try.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.utils;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON of one event: action, label, category, params and the time it was made.
 */
public class EventBuilder {

    public static JSONObject fromJson(String action, String label, String category, JSONObject params) {
        try {
            JSONObject event = new JSONObject();
            event.put("action", action);
            event.put("label", label);
            event.put("category", category);
            event.put("params", params);
            // EventDatabase orders rows by this stamp, and SendEventTask measures waiting from it.
            event.put("time", System.currentTimeMillis());
            return event;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SafeVarargs
    public static JSONObject fromPairs(String action, String label, String category, Pair<String, Object>... pairs) {
        JSONObject params = new JSONObject();
        try {
            for (Pair<String, Object> pair : pairs) {
                // A repeated key keeps the value of its last pair.
                params.put(pair.first, pair.second);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return fromJson(action, label, category, params);
    }
}
