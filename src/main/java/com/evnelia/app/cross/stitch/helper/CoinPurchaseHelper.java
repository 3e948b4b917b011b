/*
 * Bridges the coin store UI to the billing library. The constructor requests in-app product
 * details, then caches a price label on every Commodity_COINS constant and one for the current
 * gift product, using the lower_buy string where no price info is present. onClick starts a
 * purchase for the gift button or one of four coin buttons and then dismisses the dialog given to
 * setDialog. When billing calls onConsume, the matching item's onBuyCoins or the gift's
 * claimPurchase runs, a CoinsDialog is shown, and closing it reports the coin count to the
 * PurchaseListener set through setListener.
 */
package com.evnelia.app.cross.stitch.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.dialog.CoinsDialog;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.remote.GiftConfig;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.OnBillingListener;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.billing.ProducePriceInfo;

public class CoinPurchaseHelper implements View.OnClickListener, OnBillingListener {
    /**
     * Price label of the current gift product, or the lower_buy text when it had no price info;
     * returned by getPrice.
     */
    private String getCoinOptions;
    private AlertDialog dialog;
    private Activity activity;

    private PurchaseListener listener;

    public CoinPurchaseHelper(Activity activity) {
        this.activity = activity;
        // Prices are read only here, so every label reflects the price info the items held at
        // construction.
        loadPrices();
    }



    /**
     * Dismisses only a showing dialog whose owner activity is set, not destroyed and not
     * finishing; a null dialog or a null owner makes this a no-op.
     */
    private void dismissDialog() {
        if (dialog != null) {
            Activity ownerActivity = dialog.getOwnerActivity();
            if (ownerActivity != null && !ownerActivity.isDestroyed() && !ownerActivity.isFinishing()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }


    private void loadPrices() {
        Commodity_COINS[] values = Commodity_COINS.values();
        BillingManager manager = BillingManager.Companion.getInstance();
        if (manager != null) {
            // The loop below reads each item's current price info right after this request; an
            // item with none gets the lower_buy text.
            manager.queryProductDetails("inapp", null);
        }

        for (int i = 0; i < values.length; i++) {
            Commodity_COINS commodity_coins = values[i];
            ProducePriceInfo skuDetails = commodity_coins.getSku1().getPriceInfo();
            if (skuDetails != null) {
                commodity_coins.setPrice(skuDetails.getPrice());
            } else {
                commodity_coins.setPrice(activity.getString(R.string.lower_buy));
            }
        }
        ProducePriceInfo skuDetails = GiftConfig.INSTANCE.getCurrentProduct().getPriceInfo();
        if (skuDetails != null) {
            this.getCoinOptions = skuDetails.getPrice();
        } else {
            this.getCoinOptions = activity.getString(R.string.lower_buy);
        }
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * onVipActivated fires for gift consumptions; onCoinsDismissed receives the coin count once
     * the CoinsDialog closes.
     */
    public interface PurchaseListener {
        void onVipActivated();
        void onCoinsDismissed(int count);
    }
    private void onDialogDismissed(int coins, DialogInterface dialog) {
        PurchaseListener listener = this.listener;
        if (listener != null) {
            listener.onCoinsDismissed(coins);
        }
    }


    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void onPurchaseFailed(BillingItem item) {
    }

    @Override
    public void onBillingMessage(int messageRes) {
        // Shows the billing message in a plain alert with a secondaryColor OK button, only while
        // the activity is present and not finishing.
        if (activity != null && !activity.isFinishing() && !activity.isFinishing()) {
            AlertDialog.Builder build = new AlertDialog.Builder(activity);
            build.setMessage(messageRes);
            build.setPositiveButton(R.string.sure, null);
            AlertDialog dialog = build.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.secondaryColor));
        }
    }

    /**
     * Only these four items are matched by onClick, whereas loadPrices and onConsume iterate over
     * all Commodity_COINS values.
     */
    public Commodity_COINS[] getCoinItems() {
        return new Commodity_COINS[]{Commodity_COINS.Coins_1_8, Commodity_COINS.Coins_2_8,
                Commodity_COINS.Coins_3_8, Commodity_COINS.Coins_4_8};
    }

    public String getPrice() {
        return getCoinOptions;
    }

    /**
     * Returns false only for a non-gift item that matches no Commodity_COINS entry or whose entry
     * grants 0 coins; in that case no event is logged and no dialog is shown.
     */
    @Override
    public boolean onConsume(BillingItem item) {
        int count;
        // Gift path: the listener hears onVipActivated before the gift's coin count is read and
        // claimPurchase runs.
        if (item.isGift()) {
            PurchaseListener listener = this.listener;
            if (listener != null) {
                listener.onVipActivated();
            }
            count = GiftConfig.INSTANCE.getCoins();
            GiftConfig.INSTANCE.claimPurchase();
        } else {
            count = 0;
            Commodity_COINS[] items = Commodity_COINS.values();
            for (Commodity_COINS commodity_coins : items) {
                // Reference comparison: item must be the very BillingItem instance that getSku1
                // returns, not an equal copy.
                if (commodity_coins.getSku1() == item) {
                    count =  commodity_coins.getCoins();
                    commodity_coins.onBuyCoins();
                    break;
                }
            }
            if (count == 0) return false;
        }
        EventHelper.logLaunchPurchase(item.getSku(), EventHelper.LaunchPurchase.PURCHASE_SUCCESS);

        // onBuyCoins or claimPurchase has already run here, so skipping the dialog for a dead
        // activity or a missing listener still leaves the purchase handled and returns true.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (listener != null) {
                // count is assigned in two branches and so is not effectively final; this copy
                // lets the dismiss lambda capture it.
                int coins = count;
                new CoinsDialog.CoinsBuilder(activity)
                        .setCoins(coins)
                        .showDialog().setOnDismissListener(dialog -> onDialogDismissed(coins, dialog));
            }
        }
        return true;
    }


    public void onBillingReady() {
    }

    @Override
    public void onPurchased(BillingItem item) {
    }

    public void onPurchasePending(BillingItem item) {
    }

    /**
     * The purchase event is logged even when no BillingManager instance exists and nothing was
     * launched.
     */
    @Override
    public void onClick(View v) {
        BillingManager manager = BillingManager.Companion.getInstance();
        if (v.getId() == R.id.gift_store) {
            if (manager != null) {
                manager.launchPurchase(activity, GiftConfig.INSTANCE.getCurrentProduct(), null, this);
            }
            EventHelper.logLaunchPurchase(GiftConfig.INSTANCE.getCurrentProduct().getSku(), EventHelper.LaunchPurchase.LAUNCH_PURCHASE);

        } else {
            Commodity_COINS[] coinItems = getCoinItems();
            for (int i = 0; i < coinItems.length; i++) {
                if (v.getId() == coinItems[i].getId()) {
                    BillingItem sku1 = coinItems[i].getSku1();
                    if (manager != null) {
                        manager.launchPurchase(activity, sku1, null, this);
                    }
                    EventHelper.logLaunchPurchase(sku1.getSku(), EventHelper.LaunchPurchase.LAUNCH_PURCHASE);
                    // Stops at the first coin item whose id equals the clicked view's id.
                    dismissDialog();
                    return;
                }
            }
        }
        // Reached after the gift purchase or when the view id matches no coin item, so such clicks
        // still close the dialog.
        dismissDialog();

    }

    @Override
    public void onConsumeConfirm(BillingItem item) {
    }
}
