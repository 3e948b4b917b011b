package com.ixtafen.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.config.debugger.Debugger;
import com.ixtafen.config.debugger.DebuggerConfigInfo;
import com.ixtafen.config.debugger.GainRemoteValue;
import com.ixtafen.config.value.RemoteValueImp;
import com.ixtafen.debugger.item.BoolValueInfo;
import com.ixtafen.debugger.item.Group;
import com.ixtafen.debugger.item.Item;
import com.ixtafen.pool.StatePool;
import com.ixtafen.pool.expand.SpfHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The debugger panel: a group registered as DebugMenu does is listed, and its switch stores the new value; the remote
 * values served are listed, once each, and one edited in the panel (its edit switch on) is the one served; a key
 * looked up there is not fixed for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsDisplayActivityTest {

    @Test
    public void listsARegisteredGroupAndItsSwitchStoresTheNewValue() {
        StatePool.bindApplication(RuntimeEnvironment.getApplication());
        // The stored switch is read once per process, at the app's start: set it as the panel's own switch does.
        DebuggerDataManager.INSTANCE.setEnable$cross_stitch(true);
        DebuggerDataManager.set("stitch_info", new Group("十字绣相关", false, false, null));
        DebuggerDataManager.get("stitch_info").add(new BoolValueInfo("自动填满", false, "stitch_fillAll", null, null));

        AdsDisplayActivity activity = Robolectric.buildActivity(AdsDisplayActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The registered group is listed, folded: its switch shows once the group is opened.
        assertEquals(-1, row(list, "自动填满:"));
        list.getChildAt(row(list, "十字绣相关")).performClick();
        ShadowLooper.idleMainLooper();
        View fillAllRow = list.getChildAt(row(list, "自动填满:"));
        SwitchCompat fillAll = fillAllRow.findViewById(R.id.value);

        fillAllRow.performClick();
        assertTrue(fillAll.isChecked());
        assertTrue(SpfHelper.getBoolean("stitch_fillAll", false, "debugger_info"));
    }

    @Test
    @Config(instrumentedPackages = "com.ixtafen.debugger") // a process of its own: the panel reads its switches once
    public void listsServedRemoteValuesAndServesTheEditedOne() {
        DebuggerDataManager.INSTANCE.setEnable$cross_stitch(true);
        // What the panel saved in an earlier run: its edit switch on and an edited value.
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("debugger_info", 0);
        saved.edit().putBoolean("config_switch", true).putString("config_InterstitialHotStartWait", "7").commit();

        assertEquals(7, EwConfigSDK.getInt("InterstitialHotStartWait", 3));

        AdsDisplayActivity activity = Robolectric.buildActivity(AdsDisplayActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.getChildAt(row(list, "在线参数")).performClick();
        ShadowLooper.idleMainLooper();
        TextView value = list.getChildAt(row(list, "热启动插屏等待时间:")).findViewById(R.id.value);
        assertEquals("7(限定值)", value.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.ixtafen.debugger")
    public void aParameterListedAgainKeepsOneRowWithTheNewValue() {
        DebuggerDataManager.INSTANCE.setEnable$cross_stitch(true);
        Debugger.INSTANCE.addParamValueToDebugger("card_wait", new RemoteValueImp(EwConfigSDK.ValueSource.STATIC, "3"));
        Debugger.INSTANCE.addParamValueToDebugger("card_wait", new RemoteValueImp(EwConfigSDK.ValueSource.REMOTE, "5"));

        List<Item> rows = DebuggerDataManager.get("app_config").stream().filter(it -> it.equals("card_wait")).collect(Collectors.toList());
        assertEquals(1, rows.size());
        assertEquals("5", ((DebuggerConfigInfo) rows.get(0)).getValue().asString());
    }

    @Test
    @Config(instrumentedPackages = "com.ixtafen.debugger")
    public void aKeyLookedUpInThePanelKeepsTheAppsOwnDefault() {
        DebuggerDataManager.INSTANCE.setEnable$cross_stitch(true);
        AdsDisplayActivity activity = Robolectric.buildActivity(AdsDisplayActivity.class).setup().get();
        GainRemoteValue.INSTANCE.invoke(activity); // the panel's "获取指定参数" row
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("double_daily_reward");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("{}", EwConfigSDK.getString("double_daily_reward", "{}"));
    }

    /** The index of the row showing text, with every row laid out (the panel may be longer than the screen). */
    private static int row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            TextView content = list.getChildAt(i).findViewById(R.id.content);
            if (content != null && text.equals(content.getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
