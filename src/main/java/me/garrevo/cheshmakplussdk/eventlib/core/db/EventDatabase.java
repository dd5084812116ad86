/*
 * Persists events as JSON text next to their creation time in one SQLite table until a send
 * succeeds. A single helper, made by init, backs the static insert, read and delete calls.
 * SendEventTask reads every row, posts the rows and deletes the ids it read, so rows inserted
 * while a send runs stay for the next one.
 */
package me.garrevo.cheshmakplussdk.eventlib.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored events waiting to be sent. init must run before the static calls.
 */
public class EventDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "events";
    static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, "garrevo_events.db", null, 1);
    }

    public static void init(Context context) {
        // Only the first context is used, as in SettingsStore.
        if (instance == null) {
            instance = new EventDatabase(context);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing a deleted row's id, so a list of read ids cannot
        // match a newer event.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, event TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void insertEvent(JSONObject event) {
        ContentValues values = new ContentValues();
        // optLong gives 0 when the event has no time, which sorts that event first.
        values.put("time", event.optLong("time"));
        values.put("event", event.toString());
        instance.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every stored event with its id, oldest first.
     */
    public static List<Pair<Long, JSONObject>> getEvents() {
        List<Pair<Long, JSONObject>> events = new ArrayList<>();
        // Sorted by time, then by id for events stamped in the same millisecond; SendEventTask
        // measures the wait from the first entry.
        try (Cursor cursor = instance.getReadableDatabase().query(TABLE, new String[]{"id", "event"},
                null, null, null, null, "time, id")) {
            while (cursor.moveToNext()) {
                try {
                    // A row that fails to parse is left out along with its id, so no deleteEvents
                    // call built from this list removes it.
                    events.add(new Pair<>(cursor.getLong(0), new JSONObject(cursor.getString(1))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return events;
    }

    public static void deleteEvents(List<Long> ids) {
        SQLiteDatabase db = instance.getWritableDatabase();
        // One transaction: if any delete throws, endTransaction undoes them all; an id with no row
        // deletes nothing.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
