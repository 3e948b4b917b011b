/*
 * Checks coin-store purchases made through BillingManager, with StandInStore answering billing.
 * openPaid resets StandInStore, lists one SKU with a price, marks purchases as paid, then opens
 * the store and initializes BillingManager with every product id. It idles the looper so that
 * billing can finish connecting. Each test records item counts before a tap and compares them
 * after it. close rolls back the activity, the no-ads state and StandInStore so that one test's
 * purchases do not reach the next.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.StandInStore;
import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.remote.GiftConfig;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.billing.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.store.ProductIds;

/** The coin store screen: tapping a pack's price (or the gift pack) buys it through billing, paid by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinStoreActivityTest {

    /** The pack's price mask: the child that took the pack's id from its item view. */
    private static View priceOf(View item, int id) {
        // Depth-first search of the item's descendants for a view with this id. The item itself is
        // never compared, so a price child sharing the item's id is found. Returns null when
        // nothing matches or when item is not a ViewGroup.
        for (int i = 0; item instanceof ViewGroup && i < ((ViewGroup) item).getChildCount(); i++) {
            View child = ((ViewGroup) item).getChildAt(i);
            View found = child.getId() == id ? child : priceOf(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ActivityController<CoinStoreActivity> controller;

    /** The store screen, with billing started and the stand-in set paid for {@code sku}. */
    private CoinStoreActivity openPaid(String sku) {
        StandInStore.reset();
        StandInStore.products.put(sku, 4_990_000L);
        StandInStore.paid = true;
        controller = Robolectric.buildActivity(CoinStoreActivity.class).setup();
        // Billing starts once the store is set up, and idling the main looper lets its posted
        // connection and query callbacks run.
        BillingManager.initialize(controller.get(), ProductIds.getAllProducts(), false, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void close() {
        // Going through pause and stop before destroy runs the store's lifecycle callbacks in
        // order.
        controller.pause().stop().destroy(); // clears CoinStoreActivity.isActive, which the hot start reads
        // Reset so that a purchase which switched ads off does not carry into later tests.
        BillingManager.Companion.getNoAdState().setValue(false);
        StandInStore.reset();
    }

    @Test
    public void tappingAPaidPackAddsItsCoinsAndABigOneRemovesAds() {
        Commodity_COINS pack = Commodity_COINS.Coins_3_8;
        CoinStoreActivity store = openPaid(pack.getSku1().getSku());
        // Read after the store opened, so only the tap's purchase changes the count.
        int before = Item.COIN.count();

        // findViewById returns the pack's item view, and the click goes to its descendant that has
        // the same id.
        priceOf(store.findViewById(pack.getId()), pack.getId()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + pack.getCoins(), Item.COIN.count());
        // Going by the test name, Coins_3_8 is large enough that buying it also sets the no-ads
        // state.
        assertTrue(BillingManager.Companion.getNoAdState().getValue());
        // The purchase was consumed exactly once to grant the coins.
        assertEquals(1, StandInStore.consumeCount);
    }

    @Test
    public void theGiftPackPaysItsCoinsAndItemsAndLeavesTheStore() {
        GiftConfig gift = GiftConfig.INSTANCE;
        CoinStoreActivity store = openPaid(gift.getCurrentProduct().getSku());
        // Each expected total is the current count plus the amount the gift config grants.
        int coins = Item.COIN.count() + gift.getCoins(), imports = Item.IMPORT.count() + gift.getImports();
        int shields = Item.SHIELD.count() + gift.getProtects(), bombs = Item.BOMB.count() + gift.getBombs();

        store.findViewById(R.id.gift_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(coins, Item.COIN.count());
        assertEquals(imports, Item.IMPORT.count());
        assertEquals(shields, Item.SHIELD.count());
        assertEquals(bombs, Item.BOMB.count());
        // After the gift pack is bought, the store hides its gift view.
        assertEquals(View.GONE, store.findViewById(R.id.gift).getVisibility());
    }
}
