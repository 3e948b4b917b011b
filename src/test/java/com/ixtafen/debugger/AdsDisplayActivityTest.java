package com.ixtafen.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.debugger.item.BoolValueInfo;
import com.ixtafen.debugger.item.Group;
import com.ixtafen.pool.StatePool;
import com.ixtafen.pool.expand.SpfHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The debugger panel: a group registered as DebugMenu does is listed, and its switch stores the new value. */
@RunWith(RobolectricTestRunner.class)
public class AdsDisplayActivityTest {

    @Test
    public void listsARegisteredGroupAndItsSwitchStoresTheNewValue() {
        StatePool.bindApplication(RuntimeEnvironment.getApplication());
        SpfHelper.set("debugger_enable", true, "debugger_info");
        DebuggerDataManager.set("stitch_info", new Group("十字绣相关", false, false, null));
        DebuggerDataManager.get("stitch_info").add(new BoolValueInfo("自动填满", false, "stitch_fillAll", null, null));

        AdsDisplayActivity activity = Robolectric.buildActivity(AdsDisplayActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // appInfo (always open) with its divider, then the registered group, folded.
        assertEquals(3, list.getChildCount());
        assertEquals("十字绣相关", ((TextView) list.getChildAt(2).findViewById(R.id.content)).getText().toString());

        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        SwitchCompat fillAll = list.getChildAt(3).findViewById(R.id.value);
        assertEquals("自动填满:", ((TextView) list.getChildAt(3).findViewById(R.id.content)).getText().toString());

        list.getChildAt(3).performClick();
        assertTrue(fillAll.isChecked());
        assertTrue(SpfHelper.getBoolean("stitch_fillAll", false, "debugger_info"));
    }
}
