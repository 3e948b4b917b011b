package com.evnelia.app.cross.stitch.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.StandInStore;
import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.billing.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.store.ProductIds;

/** Buying a coin pack from the store: coins come only when the billing stand-in is set paid. */
@RunWith(RobolectricTestRunner.class)
public class CoinPurchaseHelperTest {
    private final Commodity_COINS pack = Commodity_COINS.Coins_1_8;
    private AppCompatActivity activity;
    private CoinPurchaseHelper helper;

    @Before
    public void setUp() {
        StandInStore.reset();
        StandInStore.products.put(pack.getSku1().getSku(), 4_990_000L);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        BillingManager.initialize(activity, ProductIds.getAllProducts(), false, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        helper = new CoinPurchaseHelper(activity);
    }

    private int buy() {
        int before = Item.COIN.count();
        View tile = new View(activity);
        tile.setId(pack.getId());
        helper.onClick(tile);
        shadowOf(Looper.getMainLooper()).idle();
        return Item.COIN.count() - before;
    }

    @Test
    public void paidPackCreditsItsCoinsOnce() {
        StandInStore.paid = true;
        assertEquals(pack.getCoins(), buy());
        assertEquals(1, StandInStore.consumeCount);
    }

    @Test
    public void unpaidPackLeavesTheWallet() {
        assertEquals(0, buy());
        assertEquals(0, StandInStore.consumeCount);
    }
}
