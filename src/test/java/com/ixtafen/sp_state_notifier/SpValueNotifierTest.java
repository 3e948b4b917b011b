/*
 * Binds StatePool to the app, builds a notifier for own_work_count with default 0, and checks
 * which of three writes reach its listener.
 */
package com.ixtafen.sp_state_notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixtafen.pool.StatePool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stored, observed count as GlobalVar keeps it (own_work_count): heard once per change, not again for the same value. */
@RunWith(RobolectricTestRunner.class)
public class SpValueNotifierTest {

    @Test
    public void notifiesOncePerChange() {
        StatePool.bindApplication(RuntimeEnvironment.getApplication());
        SpValueNotifier<Integer> count = new SpValueNotifier<>("own_work_count", 0, "作品数");
        List<Integer> heard = new ArrayList<>();
        count.addListener((value, tag, extras) -> {
            // The listener is handed the notifier itself as its tag.
            assertSame(count, tag);
            heard.add(value);
        });

        // Robolectric gives each test fresh storage, so the first read is the default.
        assertEquals(0, (int) count.getValue());
        count.setValue(3);
        // A second write of 3 must not be heard.
        count.setValue(3);
        count.setValue(5);
        assertEquals(Arrays.asList(3, 5), heard);
    }
}
