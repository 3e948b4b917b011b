/*
 * Builds the coin store dialog. The constructor inflates the layout, fills one row per coin item
 * from the helper, gives all tag badges the same width and registers itself with GiftConfig's
 * countdown. GiftConfig then drives the gift panel through the listener callbacks: onShowGift
 * fills and reveals it, onUpdateTime writes the remaining time, and onHideGift hides it. One
 * CoinPurchaseHelper handles clicks on every item mask and on the gift's store button, and it
 * receives the shown AlertDialog from show. Any dismissal cancels the countdown. The cancel button
 * only works once show has stored the dialog.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.helper.CoinPurchaseHelper;
import com.evnelia.app.cross.stitch.remote.GiftConfig;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.StoreTagLinear;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.event.EwEventSDK;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import com.evnelia.app.cross.stitch.interf.GiftTimerListener;

public class CoinPurchaseDialog extends AlertDialog.Builder implements GiftTimerListener {
    private Context context;
    private View giftView;
    private TextView giftTimerView;
    /**
     * Shared click listener for every coin row mask and the gift store button; show also hands it
     * the shown dialog.
     */
    private CoinPurchaseHelper storeHelper;
    /**
     * Set only in show and null before that, so the cancel button does nothing until then.
     */
    private AlertDialog dialog;

    public CoinPurchaseDialog(Context context, CoinPurchaseHelper storeHelper) {
        super(context);
        this.context = context;
        this.storeHelper = storeHelper;
        // Runs during construction, so the views, listeners and countdown registration all exist
        // before show is called.
        buildContent();
    }

    private void buildContent() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; setView attaches it when the dialog is created.
        View content = inflater.inflate(R.layout.dialog_coins_store, null);
        giftView = content.findViewById(R.id.gift);
        giftTimerView = content.findViewById(R.id.gift_timer);
        // Paired with cancelCountdown in onDismissed. The callback stays registered from build time
        // until the dialog is dismissed.
        GiftConfig.INSTANCE.observeCountdown(this);

        // Logged once per builder, at construction, not when the dialog appears on screen.
        EwEventSDK.getEventPlatform().logEvent(getContext(), "pay_btnshow");
        // Each item's getId must name a row view that exists in this layout, because the loop
        // looks the row up by that id.
        Commodity_COINS[] itemData = storeHelper.getCoinItems();
        final List<View> itemNeedAdjustWidth = new ArrayList<>();
        int tagTextPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        for (Commodity_COINS item : itemData) {
            item.preBuyCoins();
            View view = content.findViewById(item.getId());
            ((ImageView) view.findViewById(R.id.level)).setImageResource(item.getImgRes2());
            ((TextView) view.findViewById(R.id.coins)).setText(FormatUtils.formatThousands(item.getCoins()));
            ((TextView) view.findViewById(R.id.price)).setText(item.getPrice());
            View mask = view.findViewById(R.id.mask);
            // The mask takes the item's id, so the view passed to the shared click listener
            // carries the id of the tapped item.
            mask.setId(item.getId());
            mask.setOnClickListener(storeHelper);
            // Zero means no tag. Only Coins_3 and Coins_4 set a colour, so every other item skips
            // the tag block below.
            int tagTextRes = 0, tagColor = 0;
            switch (item) {
                case Coins_3:
                    tagTextRes = R.string.store_hot;
                    tagColor = 0xffe74747;
                    break;
                case Coins_4:
                    tagTextRes = R.string.store_best_price;
                    tagColor = 0xff30cb71;
                    break;
            }
            if (tagColor != 0) {
                TextView tagTextView = view.findViewById(R.id.tag_text);
                tagTextView.setText(tagTextRes);
                tagTextView.setVisibility(View.VISIBLE);
                ((StoreTagLinear) view.findViewById(R.id.tag_linear)).setPadding(tagTextPadding);
                ((StoreTagLinear) view.findViewById(R.id.tag_linear)).setColor(tagColor);
                ((TextView) view.findViewById(R.id.price)).setTextColor(0xffffffff);
                // Collected so that, after the loop, every tag can be widened to match the widest
                // one.
                itemNeedAdjustWidth.add(view.findViewById(R.id.tag_linear));
            }
            if (item.isNoAd()) {
                view.findViewById(R.id.remove_ad).setVisibility(View.VISIBLE);
            }
        }

        // Give all tags the width of the widest one.
        int maxWidth = 0;
        for (int i = 0; i < itemNeedAdjustWidth.size(); i++) {
            View v = itemNeedAdjustWidth.get(i);
            // The views are not laid out yet, so each one is measured unconstrained to get its
            // natural width. For example, tags of 120 and 150 px give maxWidth 150.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (maxWidth < v.getMeasuredWidth())
                maxWidth = v.getMeasuredWidth();
        }
        for (int i = 0; i < itemNeedAdjustWidth.size(); i++) {
            View v = itemNeedAdjustWidth.get(i);
            // Only narrower tags get a new width; in the example above, the 120 px tag is set to
            // 150. The value is picked up when the view is first laid out.
            if (v.getMeasuredWidth() != maxWidth)
                v.getLayoutParams().width = maxWidth;
        }

        // Dismisses through the stored dialog, so the button has no effect before show.
        content.findViewById(R.id.cancel).setOnClickListener(this::dismissDialog);

        setView(content);
        // Runs on every way the dialog can close (cancel button, back key or the helper closing
        // it), so the countdown registered in buildContent is always cancelled.
        setOnDismissListener(CoinPurchaseDialog::onDismissed);
    }

    private void dismissDialog(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Ignores its argument; the countdown is global to GiftConfig, not tied to this dialog.
     */
    private static void onDismissed(DialogInterface dialog2) {
        GiftConfig.INSTANCE.cancelCountdown();
    }

    @Override
    public void onHideGift() {
        // giftView itself has the id gift, and findViewById also matches the view it is called on,
        // so this hides the whole gift panel.
        giftView.findViewById(R.id.gift).setVisibility(View.GONE);
    }

    @Override
    public void onUpdateTime(String fullTime) {
        // The timer is updated only while the gift panel is visible, which happens once onShowGift
        // has run.
        if (giftView.getVisibility() == View.VISIBLE) {
            // The timer becomes visible on the first tick after the panel shows; later ticks only
            // change the text.
            if (giftTimerView.getVisibility() != View.VISIBLE)
                giftTimerView.setVisibility(View.VISIBLE);
            giftTimerView.setText(fullTime);
        }
    }

    @Override
    public void onShowGift() {
        // Default slot order, used for one, two, five or six gifts.
        int[] giftIds = {R.id.gift_1, R.id.gift_2, R.id.gift_3, R.id.gift_4, R.id.gift_5, R.id.gift_6};
        List<Pair<Integer, String>> gifts = new ArrayList<>();
        GiftConfig config = GiftConfig.INSTANCE;
        // Each reward type is added only when its configured amount is nonzero. Coins are shown
        // with thousands separators; the others are shown as "x" plus the count, so 3 imports
        // become "x3".
        if (config.getCoins() != 0)
            gifts.add(new Pair<>(R.drawable.popup_ic_shop_gift_coin, FormatUtils.formatThousands(config.getCoins())));
        if (config.getImports() != 0)
            gifts.add(new Pair<>(R.drawable.popup_ic_shop_gift_import, "x" + config.getImports()));
        // Clears and protects appear only while the error option setting is true. Bombs and
        // buckets each depend on their own switch below.
        if ((Boolean) AppSettings.getExistsErrorOpt().getValue()) {
            if (config.getClears() != 0)
                gifts.add(new Pair<>(R.drawable.popup_ic_shop_gift_unpick, "x" + config.getClears()));
            if (config.getProtects() != 0)
                gifts.add(new Pair<>(R.drawable.popup_ic_shop_gift_protect, "x" + config.getProtects()));
        }
        if (AppSettings.bombSwitchEnabled() && config.getBombs() != 0)
            gifts.add(new Pair<>(R.drawable.popup_ic_shop_gift_bomb, "x" + config.getBombs()));
        if (AppSettings.bucketSwitchEnabled() && config.getBuckets() != 0)
            gifts.add(new Pair<>(R.drawable.popup_ic_shop_gift_bucket, "x" + config.getBuckets()));
        TextView giftPriceView = giftView.findViewById(R.id.gift_price);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) giftPriceView.getLayoutParams();
        // Place the price label and the gift slots according to the number of gifts.
        switch (gifts.size()) {
            // With a single gift, the price label loses its left constraint and gets a right
            // margin of the dimen_20dp size.
            case 1:
                int spaceWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.setMargins(0, 0, spaceWidth, 0);
                giftPriceView.setLayoutParams(layoutParams);
                break;
            case 2:
                layoutParams.leftToLeft = R.id.gift_2;
                giftPriceView.setLayoutParams(layoutParams);
                break;
            // Three or four gifts use a reordered slot list, so three gifts go to gift_1, gift_2
            // and gift_4. Five or six keep the default order.
            case 4:
            case 3:
                giftIds = new int[]{R.id.gift_1, R.id.gift_2, R.id.gift_4, R.id.gift_5, R.id.gift_3, R.id.gift_6};
                layoutParams.leftToLeft = R.id.gift_2;
                giftPriceView.setLayoutParams(layoutParams);
                break;
        }
        // There are at most six reward types, which matches the six slot ids, so giftIds[i] stays
        // in range.
        for (int i = 0; i < gifts.size(); i++) {
            Pair<Integer, String> pair = gifts.get(i);
            TextView textView = giftView.findViewById(giftIds[i]);
            textView.setText(pair.getSecond());
            // Puts the reward icon to the left of its text, at the drawable's intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(pair.getFirst()), null, null, null);
            textView.setVisibility(View.VISIBLE);
        }
        giftView.findViewById(R.id.gift_store).setOnClickListener(storeHelper);
        giftPriceView.setText(storeHelper.getPrice());
        giftView.setVisibility(View.VISIBLE);
        // Called on every onShowGift, only after the panel has been made visible.
        config.preGainRewards();
    }

    @Override
    public AlertDialog show() {
        // The shown dialog is stored for the cancel button and handed to the helper.
        dialog = super.show();
        storeHelper.setDialog(dialog);
        return dialog;
    }
}
