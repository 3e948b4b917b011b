/*
 * Opens TurntableActivity with set item counts and checks what each spin costs and pays. A paid
 * spin takes 200 coins and pays one item. A spin with one SPIN item uses that item and pays one
 * item, even when tapped twice. Too few coins pay nothing and leave a dialog open.
 */
package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import com.evnelia.app.cross.stitch.kotlin.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J22: the lucky turntable and the finish wheel, through TurntableActivity. */
@RunWith(RobolectricTestRunner.class)
public class TurntableFragmentTest {
    /**
     * Item counts indexed by ordinal, captured at the end of open().
     */
    private final int[] before = new int[Item.values().length];

    @Before
    public void setUp() {
        for (Item item : Item.values()) {
            item.updateValue(0);
        }
        // Every item starts at zero, and coins at 1000, enough for a 200-coin spin.
        Item.COIN.updateValue(1000);
    }

    private TurntableActivity open(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TurntableActivity.class);
        if (flag != 0) {
            intent.putExtra("sendCode", flag);
        }
        TurntableActivity activity = Robolectric.buildActivity(TurntableActivity.class, intent).setup().get();
        // Runs tasks already due on the main looper without advancing its clock.
        idle(0);
        for (Item item : Item.values()) {
            before[item.ordinal()] = item.count();
        }
        return activity;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** How many items the wheel paid since open(), the {@code spent} coins put back. */
    private int prizes(int spent) {
        int paid = 0;
        for (Item item : Item.values()) {
            // Adds back the spent coins so the cost is not read as a loss: 1000 coins, a 200-coin
            // spin and no coin prize give 800 - 1000 + 200 = 0.
            int change = item.count() - before[item.ordinal()] + (item == Item.COIN ? spent : 0);
            assertTrue(change >= 0);
            // Counts items that grew, not amounts, so one prize gives 1 whatever its size.
            paid += change > 0 ? 1 : 0;
        }
        return paid;
    }

    @Test
    public void paidSpinCosts200CoinsAndPaysTheItem() {
        TurntableActivity activity = open(0);
        activity.findViewById(R.id.positive).performClick();
        idle(11);
        assertEquals(1, prizes(200));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the spin button {@code taps} times with one SPIN in hand: one SPIN is used, one item paid. */
    private void spinWithASpinItem(int flag, int taps) {
        Item.SPIN.updateValue(1);
        TurntableActivity activity = open(flag);
        for (int i = 0; i < taps; i++) {
            activity.findViewById(R.id.spin).performClick();
            idle(1);
        }
        idle(10);
        assertEquals(0, Item.SPIN.count());
        // before recorded one SPIN, so restoring it keeps the used SPIN from counting as a
        // negative change in prizes.
        Item.SPIN.updateValue(1);
        assertEquals(1, prizes(0));
    }

    @Test
    public void freeSpinUsesASpinItem() {
        spinWithASpinItem(0, 1);
    }

    @Test
    public void finishWheelPaysOnce() {
        spinWithASpinItem(65536, 2);
    }

    @Test
    public void spinWithTooFewCoinsOffersTheStore() {
        // 150 is below the 200-coin cost, so the spin must leave coins unchanged and pay nothing.
        Item.COIN.updateValue(150);
        TurntableActivity activity = open(0);
        activity.findViewById(R.id.positive).performClick();
        idle(1);
        assertEquals(150, Item.COIN.count());
        assertEquals(0, prizes(0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
