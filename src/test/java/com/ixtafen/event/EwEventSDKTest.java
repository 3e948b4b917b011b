/*
 * Each test starts the event SDK for Firebase and YiFan, drives it through EwEventSDK's platform
 * accessors, then compares what the recording Firebase, YFDataAgent and Adjust classes captured
 * with what reached the event database. setUp empties those recordings and waits for the SDK's
 * setup thread, since logging before then is dropped. readSession waits on the WorkerHub worker,
 * then opens its own DAO session for EventService, ParamService and PropertyService to read.
 */
package com.ixtafen.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.event.database.DBHelper;
import com.ixtafen.event.database.EventOpenHelper;
import com.ixtafen.event.database.dao.DaoMaster;
import com.ixtafen.event.database.dao.DaoSession;
import com.ixtafen.event.database.model.Event;
import com.ixtafen.event.database.model.EventParam;
import com.ixtafen.event.database.model.UserProperty;
import com.ixtafen.event.database.service.EventService;
import com.ixtafen.event.database.service.ParamService;
import com.ixtafen.event.database.service.PropertyService;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import z5.WorkerHub;

/** Event logging: the platforms and the local event database, as the app starts and calls it. */
@RunWith(RobolectricTestRunner.class)
public class EwEventSDKTest {
    private Application app;
    private FirebaseAnalytics firebase;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        firebase = FirebaseAnalytics.getInstance(app);
        // Emptied here so that index 0 in each test is that test's first call, not one left by an
        // earlier test.
        firebase.loggedEvents.clear();
        YFDataAgent.events.clear();
        Adjust.trackedEvents.clear();
        // DBHelper drops what comes before its own setup thread is done: each test waits for the last
        // service that thread sets (DBHelper is one object for all tests of the process).
        java.lang.reflect.Field last = DBHelper.class.getDeclaredField("propertyService");
        last.setAccessible(true);
        // Clearing it lets the poll below see when initialize's thread sets it again; a value left
        // by an earlier test would end the wait at once.
        last.set(null, null);
        // As AppOnCreateProxyBuilder starts it for the app's platforms
        EwEventSDK.initialize(app, new EwEventSDK.EventPlatform[]{EwEventSDK.EventPlatform.FIREBASE, EwEventSDK.EventPlatform.YIFAN}, false);
        // Polls every 10 ms for at most 5 s and then goes on without failing, so a slow setup
        // shows up later as missing events.
        long end = System.currentTimeMillis() + 5000;
        while (last.get(null) == null && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    /**
     * Posts a latch countdown to the worker and waits up to 5 s for it, failing on timeout, so the
     * database is read through a new EventOpenHelper only after the worker has reached this task.
     */
    private DaoSession readSession() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        WorkerHub.getInstance().getWorker().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return new DaoMaster(new EventOpenHelper(app).getWritableDatabase()).newSession();
    }

    @Test
    public void loggedEventLandsInTheDatabaseWithItsParamsAndReachesThePlatforms() throws Exception {
        // One value each of String, Integer, Float and Boolean, one for each of the four typed
        // getters checked below.
        Map<String, Object> params = new HashMap<>();
        params.put("button_id", "rate");
        params.put("flags", 3);
        params.put("revenue", 0.5f);
        params.put("first", true);
        EwEventSDK.getEventPlatform().logEvent(app, "button_click", params);
        // Goes to Adjust's trackedEvents although ADJUST is not among the platforms given to
        // initialize.
        EwEventSDK.trackAdjustEvent("gj667c");

        DaoSession session = readSession();
        List<Event> events = new EventService(session).list();
        assertEquals(1, events.size());
        assertEquals("button_click", events.get(0).getName());
        Map<String, EventParam> stored = new HashMap<>();
        for (EventParam p : new ParamService(session).list()) {
            assertEquals((long) events.get(0).getId(), p.getEventId());
            stored.put(p.getKey(), p);
        }
        assertEquals(4, stored.size());
        assertEquals("rate", stored.get("button_id").getStringValue());
        // The Integer 3 comes back as a Long and the Float 0.5f as a double; 0.5 is exact in
        // binary, so a delta of 0 holds.
        assertEquals(Long.valueOf(3), stored.get("flags").getLongValue());
        assertEquals(0.5, stored.get("revenue").getDoubleValue(), 0);
        assertEquals(Boolean.TRUE, stored.get("first").getBooleanValue());

        Pair<String, Bundle> sent = firebase.loggedEvents.get(0);
        assertEquals("button_click", sent.first);
        assertEquals("rate", sent.second.getString("button_id"));
        assertEquals(3L, sent.second.getLong("flags"));
        assertEquals("button_click", YFDataAgent.events.get(0).first);
        // with the default params that the screens the app has shown set, if any
        assertTrue(YFDataAgent.events.get(0).second.entrySet().containsAll(params.entrySet()));
        assertEquals("gj667c", Adjust.trackedEvents.get(0).eventToken);
    }

    @Test
    public void userPropertySetAgainReplacesTheOldOne() throws Exception {
        // The same key set twice on YiFan: the database keeps one row for it, with the later
        // value.
        EwEventSDK.getYiFanPlatform().setUserProperty(app, "latest_golds", 10);
        EwEventSDK.getYiFanPlatform().setUserProperty(app, "latest_golds", 25);
        EwEventSDK.getEventPlatform().setUserProperty(app, "policy", "true");

        List<UserProperty> stored = new PropertyService(readSession()).list();
        assertEquals(2, stored.size());
        for (UserProperty p : stored) {
            // Values are stored as strings, so the Integer 25 reads back as "25".
            assertEquals(p.getName().equals("policy") ? "true" : "25", p.getValue());
        }
        assertEquals(25, YFDataAgent.userProperties.get("latest_golds"));
        // latest_golds went only to YiFan, while policy, set through getEventPlatform, also
        // reached Firebase.
        assertNull(firebase.userProperties.get("latest_golds"));
        assertEquals("true", firebase.userProperties.get("policy"));
    }

    @Test
    public void defaultParamGoesWithEveryEventOfItsPlatformUntilRemoved() {
        // A default param on YiFan only; Firebase's event must not get it.
        EwEventSDK.getYiFanPlatform().addDefaultEventParameters(app, "area_id", "Free");
        Map<String, Object> own = new HashMap<>();
        own.put("flags", "has_ad");
        EwEventSDK.getEventPlatform().logEvent(app, "ad_call", own);
        // Removed through getEventPlatform, yet the YiFan default goes too, as index 1 shows.
        EwEventSDK.getEventPlatform().removeDefaultEventParameters(app, "area_id");
        EwEventSDK.getYiFanPlatform().logEvent(app, "tutorial_show");

        assertEquals("Free", YFDataAgent.events.get(0).second.get("area_id"));
        assertEquals("has_ad", YFDataAgent.events.get(0).second.get("flags"));
        assertFalse(firebase.loggedEvents.get(0).second.containsKey("area_id"));
        assertFalse(YFDataAgent.events.get(1).second.containsKey("area_id"));
    }
}
