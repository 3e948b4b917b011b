package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.StandInStore;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.billing.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.store.ProductIds;

/** The coin store screen: tapping a pack's price buys it through billing, paid by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinStoreActivityTest {

    /** The pack's price mask: the child that took the pack's id from its item view. */
    private static View priceOf(View item, int id) {
        for (int i = 0; item instanceof ViewGroup && i < ((ViewGroup) item).getChildCount(); i++) {
            View child = ((ViewGroup) item).getChildAt(i);
            View found = child.getId() == id ? child : priceOf(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappingAPaidPackAddsItsCoins() {
        Commodity_COINS pack = Commodity_COINS.Coins_1_8;
        StandInStore.reset();
        StandInStore.products.put(pack.getSku1().getSku(), 4_990_000L);
        StandInStore.paid = true;
        ActivityController<CoinStoreActivity> controller = Robolectric.buildActivity(CoinStoreActivity.class).setup();
        CoinStoreActivity store = controller.get();
        BillingManager.initialize(store, ProductIds.getAllProducts(), false, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        int before = Item.COIN.count();

        priceOf(store.findViewById(pack.getId()), pack.getId()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + pack.getCoins(), Item.COIN.count());
        controller.pause().stop().destroy(); // clears CoinStoreActivity.isActive, which the hot start reads
        StandInStore.reset();
    }
}
