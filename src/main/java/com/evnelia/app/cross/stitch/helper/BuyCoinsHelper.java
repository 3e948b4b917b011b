/*
 * Connects coin-store buttons to the billing library and turns consumed purchases into coin
 * rewards. The constructor reads cached prices for every coin commodity and the gift, so
 * getCommodities and getGiftPrice can label buttons. onClick maps the clicked view id to the gift
 * or a coin SKU, launches the purchase with this object as callback, logs the launch and closes
 * the store dialog passed to setDialog. When billing calls onConsume, the matching commodity or
 * the gift is credited, success is logged, and a reward dialog is shown whose dismissal reports
 * the coin count to the listener.
 */
package com.evnelia.app.cross.stitch.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.dialog.GetCoinsDialog;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.remote.Gift;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.OnBillingListener;
import com.ixtafen.billing.ProducePriceInfo;

import org.jetbrains.annotations.NotNull;

public class BuyCoinsHelper implements View.OnClickListener, OnBillingListener {
    private static final String TAG = "BuyCoinsHelper";
    /**
     * Set once in init, to the gift's formatted price or to the R.string.lower_buy fallback text.
     */
    private String giftPrice;

    public interface OnBuyCoinsFinishListener{
        void onBuyGift();
        void onBuyCoinsFinish(int coins);
    }
    private Activity mActivity;
    private AlertDialog mDialog;
    private OnBuyCoinsFinishListener mListener;
    public BuyCoinsHelper(Activity activity){
        mActivity = activity;
        init();
    }
    /**
     * Dismisses only when the dialog has an owner activity that is still alive and the dialog is
     * showing. A dialog with no owner activity set is left open.
     */
    private void dismissDialog() {
        if(mDialog != null){
            Activity activity = mDialog.getOwnerActivity();
            if(activity != null && !activity.isDestroyed() && !activity.isFinishing() && mDialog.isShowing()){
                mDialog.dismiss();
            }
        }
    }

    private void init() {
        Commodity_COINS[] values = Commodity_COINS.values();

        //初始化价格信息
        BillingManager billingHelper = BillingManager.Companion.getInstance();
        if (billingHelper != null) {
            // Prices are read right after this request. Any item whose price info is still null
            // gets the fallback button text.
            billingHelper.queryProductDetails("inapp", null);
        }
        //设置按钮文案
        for (int i = 0; i < values.length; i++) {
            Commodity_COINS commodity = values[i];
            ProducePriceInfo priceInfo = commodity.getSku1().getPriceInfo();
            if (priceInfo != null) {
                commodity.setPrice(priceInfo.getPrice());
            } else {
                commodity.setPrice(mActivity.getString(R.string.lower_buy));
            }
        }

        ProducePriceInfo priceInfo = Gift.INSTANCE.getSku().getPriceInfo();
        if(priceInfo != null){
            giftPrice = priceInfo.getPrice();
        }else{
            giftPrice = mActivity.getString(R.string.lower_buy);
        }
    }
    /**
     * Only these four commodities can be matched to a clicked view in onClick. Any other values()
     * entry is still credited in onConsume but cannot be launched from here.
     */
    public Commodity_COINS[] getCommodities() {
        Commodity_COINS[] values = new Commodity_COINS[]{
                Commodity_COINS.Coins_1_8,
                Commodity_COINS.Coins_2_8,
                Commodity_COINS.Coins_3_8,
                Commodity_COINS.Coins_4_8
        };
        return values;
    }
    public String getGiftPrice(){
        return giftPrice;
    }

    public void setListener(OnBuyCoinsFinishListener listener){
        this.mListener = listener;
    }

    @Override
    public void onBillingMessage(int message) {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setMessage(message);
            builder.setPositiveButton(R.string.sure, null);
            builder.show()
                    .getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mActivity.getResources().getColor(R.color.secondaryColor));
        }
    }

    /**
     * Only onBillingMessage and onConsume act; the other billing callbacks do nothing.
     */
    @Override
    public void onSubscribe(@NotNull BillingItem billingItem) {

    }

    @Override
    public void onPurchase(@NotNull BillingItem billingItem) {

    }

    @Override
    public void onPurchased(@NotNull BillingItem billingItem) {

    }

    @Override
    public void onConsumeConfirm(@NotNull BillingItem billingItem) {

    }

    @Override
    public void onUnSubscribe() {

    }

    @Override
    public boolean onConsume(@NotNull BillingItem billingItem) {
        // Stays 0 for a coin item that matches no commodity, which makes the method return false
        // instead of crediting coins.
        int back = 0;
        if (!billingItem.isGift()) {
            Commodity_COINS[] values = Commodity_COINS.values();
            for (int i = 0, size = values.length; i < size; i++) {
                Commodity_COINS commodity = values[i];
                // Matches by reference, so the billing item must be the same object that getSku1
                // returns.
                if (commodity.getSku1() == billingItem) {
                    back = commodity.getCoins();
                    commodity.onBuyCoins();
                    break;
                }
            }
            // Unknown coin product: not consumed here
            if (back == 0) {
                return false;
            }
        } else {
            // The gift listener is notified before the gift coins are read and credited.
            if(mListener != null){
                mListener.onBuyGift();
            }
            back = Gift.INSTANCE.getCoins();
            Gift.INSTANCE.onBuyGift();
        }
        // Runs for both gift and coin purchases, but only after a successful credit.
        EventHelper.logLaunchPurchase(billingItem.getSku(), EventHelper.LaunchPurchase.PURCHASE_SUCCESS);
        // The lambda below needs an effectively final copy, because back is reassigned above.
        final int rewardCoins = back;
        // The reward dialog and its onBuyCoinsFinish callback are skipped when the activity is
        // gone or when onDestroy has already cleared the listener. The coins have been credited
        // either way.
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing() && mListener != null) {
            new GetCoinsDialog.Builder(mActivity).setCoins(back).show().setOnDismissListener(dialog -> {
                if (mListener != null) {
                    mListener.onBuyCoinsFinish(rewardCoins);
                }
            });
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        BillingManager billingHelper = BillingManager.Companion.getInstance();
        // The gift button takes priority; any other id is looked up among the coin commodities. If
        // no id matches, nothing is launched and only the dialog is dismissed.
        if (v.getId() == R.id.gift_store) {
            if (billingHelper != null) {
                billingHelper.launchPurchase(mActivity, Gift.INSTANCE.getSku(), null, this);
            }
            EventHelper.logLaunchPurchase(Gift.INSTANCE.getSku().getSku(), EventHelper.LaunchPurchase.LAUNCH_PURCHASE);
        } else {
            Commodity_COINS[] commodities = getCommodities();
            boolean found = false;
            for (int i = 0; i < commodities.length; i++) {
                if (v.getId() == commodities[i].getId()) {
                    found = true;
                    BillingItem sku = commodities[i].getSku1();
                    if (billingHelper != null) {
                        // If the billing manager is unavailable, no purchase starts, but the
                        // launch event is still logged.
                        billingHelper.launchPurchase(mActivity, sku, null, this);
                    }
                    EventHelper.logLaunchPurchase(sku.getSku(), EventHelper.LaunchPurchase.LAUNCH_PURCHASE);
                    break;
                }
            }
            if(found){
                dismissDialog();
                return;
            }
        }
        dismissDialog();

    }

    public void setDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    /**
     * Call this when the host is torn down, so late billing callbacks no longer reach the
     * listener.
     */
    public void onDestroy() {
        mListener = null;
    }
}
