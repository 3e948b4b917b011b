/*
 * Checks AdEventTracker's three revenue thresholds in sequence with Firebase as the only event
 * platform. It then counts the logged Firebase events by name: each passed threshold must be
 * logged once and an unpassed one never.
 */
package ad.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.event.EwEventSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad revenue as CrossStitchApp's revenue listener passes it on: each threshold's total is logged once it is passed. */
@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {
    @Test
    public void revenueCrossingThresholdsLogsEachTotalOnce() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        // loggedEvents belongs to the app's FirebaseAnalytics instance, so clearing it keeps
        // earlier tests' events out of the counts.
        firebase.loggedEvents.clear();
        EwEventSDK.initialize(app, new EwEventSDK.EventPlatform[]{EwEventSDK.EventPlatform.FIREBASE}, false);

        // 0.006: below every threshold, kept; 0.006 more passes 0.01 only; 0.05 more passes 0.05 (total 0.062)
        assertFalse(AdEventTracker.checkRevenue001(app, 0.006));
        assertTrue(AdEventTracker.checkRevenue001(app, 0.006));
        assertFalse(AdEventTracker.checkRevenue005(app, 0.012));
        assertTrue(AdEventTracker.checkRevenue005(app, 0.05));
        // Neither 0.062 nor 0.0 reaches the 01 threshold, so both calls return false and no 01
        // event is logged.
        assertFalse(AdEventTracker.checkRevenue01(app, 0.062));
        assertFalse(AdEventTracker.checkRevenue01(app, 0.0));

        assertEquals(1, count(firebase, "Total_Ads_Revenue_001"));
        assertEquals(1, count(firebase, "Total_Ads_Revenue_005"));
        assertEquals(0, count(firebase, "Total_Ads_Revenue_01"));
    }

    private static int count(FirebaseAnalytics firebase, String name) {
        int n = 0;
        // Each entry pairs an event name with its parameters; only the name is matched.
        for (Pair<String, ?> e : firebase.loggedEvents) if (name.equals(e.first)) n++;
        return n;
    }
}
