/*
 * Sends the coins broadcast to the running application while MainActivity is up. It then checks
 * that the banked "extra_coins" count moves into the coin balance, drops to zero, and shows as
 * "+40" in the latest dialog. The coin balance and the pool persist for the process, so the
 * finally block restores both.
 */
package com.evnelia.app.cross.stitch.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.ixtafen.pool.StatePool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The coins broadcast: the banked share coins are paid once and shown in the coins dialog over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonBroadcastReceiverTest {

    @Test
    public void coinsBroadcastPaysTheBankedCoinsAndShowsThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling first lets MainActivity's startup work finish, so the coin count read next is not
        // changed by it.
        shadowOf(Looper.getMainLooper()).idle();
        int coins = Item.COIN.count();
        StatePool.addCount("extra_coins", 40, 0);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CommonBroadcastReceiver.ACTION_GET_COINS));
            shadowOf(Looper.getMainLooper()).idle();
            // If the balance was 100, it must now be 140: the whole banked 40 is paid in one
            // broadcast.
            assertEquals(coins + 40, Item.COIN.count());
            // The bank is emptied after paying, which is what keeps the payout to once.
            assertEquals(0, StatePool.getInt("extra_coins"));
            assertEquals("+40", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.coins)).getText().toString());
        } finally {
            // Both the balance and the pool key are put back even when an assertion fails.
            Item.COIN.updateValue(coins);
            StatePool.INSTANCE.set("extra_coins", 0);
            controller.destroy();
        }
    }
}
