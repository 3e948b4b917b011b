/*
 * Runs BillingManager purchases against StandInStore. Its static fields decide whether a purchase
 * is paid or pending, and they record consumptions and owned items. setUp resets the store,
 * registers the one product, initializes the manager and waits for its connection. The listener
 * counts grants in onConsume and keeps the last message id, so each test reads the outcome from
 * granted, message and the store's counters.
 */
package com.ixtafen.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.StandInStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Store prices are in micros: 4.99 × 1,000,000 = 4,990,000, the figure registered in setUp.
     */
    private final BillingItem coins = new BillingItem("coins_level1", 4.99);
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private int granted;
    private int message;
    private final OnBillingListener listener = new OnBillingListener() {
        @Override
        public boolean onConsume(BillingItem sku) {
            granted++;
            return true;
        }

        @Override
        public void onBillingMessage(int msgId) {
            message = msgId;
        }
    };

    @Before
    public void setUp() {
        // The store's fields are static and would carry over from the previous test without this
        // reset.
        StandInStore.reset();
        StandInStore.products.put("coins_level1", 4_990_000L);
        BillingManager.initialize(activity, new BillingItem[]{coins}, false, null, null);
        // Idling lets the manager's setup finish before any purchase is launched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void buy() {
        BillingManager.Companion.getInstance().launchPurchase(activity, coins, null, listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidPurchaseIsGrantedAndConsumedOnce() {
        StandInStore.paid = true;
        buy();
        assertEquals(1, granted);
        // Consumed exactly once, so the product is no longer owned and can be bought again.
        assertEquals(1, StandInStore.consumeCount);
        assertEquals(0, StandInStore.owned.size());
    }

    @Test
    public void unpaidPurchaseGrantsNothing() {
        buy();
        assertEquals(0, granted);
        // An unpaid purchase produces no grant and sends the purchase-failed message id.
        assertEquals(R.string.billing_msg_error_buy_fail, message);
    }

    @Test
    public void pendingPurchasePaysNothingUntilPurchased() {
        StandInStore.paid = true;
        StandInStore.pending = true;
        buy();
        assertEquals(0, granted);
        // Completing the pending purchase pays nothing by itself. The owned-purchases query picks
        // it up, grants it once and consumes it.
        StandInStore.completePending();
        BillingManager.Companion.getInstance().queryOwnedPurchases("inapp", listener, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, granted);
        assertEquals(1, StandInStore.consumeCount);
    }
}
