/*
 * Robolectric tests of the event pipeline, from EventManager to a local MockWebServer whose URL is
 * stored as the log server address. AsyncTask work runs inline, so a send finishes before the next
 * assertion. The EventManager, SettingsStore and EventDatabase singletons are cleared, so each
 * test starts from its own preferences and database. Each queued status answers one request, in
 * order, and sentEvents reads the body of the next request.
 */
package me.garrevo.cheshmakplussdk.eventlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import me.garrevo.cheshmakplussdk.eventlib.EventManager.EventType;
import me.garrevo.cheshmakplussdk.eventlib.core.common.SettingsStore;
import me.garrevo.cheshmakplussdk.eventlib.core.db.EventDatabase;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    private final MockWebServer logServer = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each SendEventTask runs its background work inside execute().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port on the loopback address.
        logServer.start(InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        // Written before init reads its settings, so events go to this server.
        context.getSharedPreferences("garrevo_storage_preference", 0).edit()
                .putString("LOG_SERVER_ADDRESS", logServer.url("/log").toString()).commit();
        // Otherwise the singletons would keep the previous test's context and open database.
        ReflectionHelpers.setStaticField(EventManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
        ReflectionHelpers.setStaticField(EventDatabase.class, "instance", null);
    }

    @After
    public void tearDown() {
        // The main thread lets go of the send lock 2 s after sendEventWithPairs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        logServer.close();
        // Null when no init created a database in this test.
        EventDatabase database = ReflectionHelpers.getStaticField(EventDatabase.class, "instance");
        if (database != null) database.close();
    }

    /**
     * Each code answers one request, in queue order.
     */
    private void answer(int... statusCodes) {
        for (int code : statusCodes)
            logServer.enqueue(new MockResponse.Builder().code(code).build());
    }

    private JSONArray sentEvents() throws Exception {
        // Waits up to 1 s for the next request and checks the app key in the body.
        JSONObject body = new JSONObject(logServer.takeRequest(1, TimeUnit.SECONDS).getBody().utf8());
        assertEquals("app-key", body.getString("appKey"));
        return body.getJSONArray("events");
    }

    @Test
    public void eventsAreStoredAndPostedToTheLogServer() throws Exception {
        // A click allows one queued event, so each send posts at once.
        answer(200, 200);
        EventManager.init(context, "app-key");
        EventManager events = EventManager.getInstance();

        events.sendEvent(EventType.Click.getCode(), "buy", "shop", new JSONObject().put("item", "sword"));
        JSONObject event = sentEvents().getJSONObject(0);
        assertEquals("clc", event.getString("action"));
        assertEquals("shop", event.getString("category"));
        assertEquals("sword", event.getJSONObject("params").getString("item"));
        // The 200 reply deleted the row and set the sent flag.
        assertTrue(EventDatabase.getEvents().isEmpty());
        assertTrue(SettingsStore.getInstance().getEventSent());

        events.sendEventWithPairs(EventType.Click.getCode(), "buy", "shop",
                events.createPair("item", "shield"), events.createPair("count", 2));
        JSONObject params = sentEvents().getJSONObject(0).getJSONObject("params");
        assertEquals("shield", params.getString("item"));
        assertEquals(2, params.getInt("count"));
        // Two requests in all, one for each click.
        assertEquals(2, logServer.getRequestCount());
    }

    @Test
    public void eventsWithPairsFromTwoBackgroundThreadsAreBothSent() throws Exception {
        answer(200, 200);
        EventManager.init(context, "app-key");

        for (String label : new String[] {"first", "second"}) {
            // Both sends run off the main thread, whose looper the test does not run.
            Thread sender = new Thread(() -> EventManager.getInstance().sendEventWithPairs(
                    EventType.Click.getCode(), label, "shop", EventManager.getInstance().createPair("item", label)));
            // Daemon, so a stuck sender cannot keep the JVM alive; join caps each wait at 5 s and
            // the next line fails the test if the thread still runs.
            sender.setDaemon(true);
            sender.start();
            sender.join(5000);
            assertFalse(sender.isAlive());
        }
        // Each event went out in its own request.
        assertEquals(2, logServer.getRequestCount());
    }

    @Test
    public void eventsWaitUntilTheStrictestLimitIsReached() throws Exception {
        answer(200);
        EventManager.init(context, "app-key");

        // nlt allows 100 events or 12 hours: one event stays stored.
        EventManager.getInstance().sendEvent(EventType.latency.getCode(), "load", "net", new JSONObject());
        assertEquals(0, logServer.getRequestCount());
        assertEquals(1, EventDatabase.getEvents().size());

        // clc allows 1 event: both go in one request.
        EventManager.getInstance().sendEvent(EventType.Click.getCode(), "buy", "shop", new JSONObject());
        JSONArray sent = sentEvents();
        assertEquals(2, sent.length());
        // The nlt event comes first because rows are ordered by time.
        assertEquals("nlt", sent.getJSONObject(0).getString("action"));
        assertTrue(EventDatabase.getEvents().isEmpty());
    }

    @Test
    public void theSmallerLimitsOfTwoConfigEntriesAreKept() throws Exception {
        // Two entries for "lvl", with limits of 5 events and 9000 ms and of 3 events and 60000 ms;
        // the kept limits are 3 and 9000.
        context.getSharedPreferences("garrevo_storage_preference", 0).edit().putString("EVENTS_TYPE",
                "{\"events\":[{\"nm\":\"lvl\",\"ml\":5,\"mt\":9000},{\"nm\":\"lvl\",\"ml\":3,\"mt\":60000}]}").commit();
        EventManager.init(context, "app-key");

        EventManager.getInstance().sendEvent("lvl", "up", "game", new JSONObject());
        assertEquals(3, SettingsStore.getInstance().getMaxQueueToSendEvent());
        assertEquals(9000, SettingsStore.getInstance().getMaxTimeToSendEvent());
        // One event is below the queue limit of 3 and has waited far less than 9000 ms, so nothing
        // is posted.
        assertEquals(0, logServer.getRequestCount());
    }

    @Test
    public void retryStatusesAreTriedAgainAndOthersKeepTheEvents() throws Exception {
        // Two tries in all. Replies are used in order: the first send gets 503 then 200 (two
        // posts, row deleted), the second gets 400 (not retried, row kept), the third gets 503
        // twice.
        context.getSharedPreferences("garrevo_storage_preference", 0).edit().putInt("GARREVO_RETRY_MAXTRY", 2).commit();
        answer(503, 200, 400, 503, 503);
        EventManager.init(context, "app-key");

        EventManager.getInstance().sendEvent(EventType.Click.getCode(), "buy", "shop", new JSONObject());
        assertEquals(2, logServer.getRequestCount());
        assertTrue(EventDatabase.getEvents().isEmpty());

        EventManager.getInstance().sendEvent(EventType.Click.getCode(), "buy", "shop", new JSONObject());
        assertEquals(3, logServer.getRequestCount());
        // 400 is not in the retry list, so this event stays after one post.
        assertEquals(1, EventDatabase.getEvents().size());

        // Two tries in all, then both events stay stored.
        EventManager.getInstance().sendEvent(EventType.Click.getCode(), "buy", "shop", new JSONObject());
        assertEquals(5, logServer.getRequestCount());
        assertEquals(2, EventDatabase.getEvents().size());

        // The next start sends what was kept.
        answer(200);
        // Only EventManager is cleared; the database and settings keep the two stored events.
        ReflectionHelpers.setStaticField(EventManager.class, "instance", null);
        EventManager.init(context, "app-key");
        // This init posts both kept events in a single sixth request.
        assertEquals(6, logServer.getRequestCount());
        assertTrue(EventDatabase.getEvents().isEmpty());
    }

    @Test
    public void initRefusesNoContextAndOldAndroid() {
        // A null context is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EventManager.init(null, "app-key"));

        int sdk = Build.VERSION.SDK_INT;
        // API 15 is below the API 16 floor that AppUtils.checkAvailability tests, so init returns
        // null.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        try {
            assertNull(EventManager.init(context, "app-key"));
        } finally {
            // Restored so later tests in the same JVM see the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
