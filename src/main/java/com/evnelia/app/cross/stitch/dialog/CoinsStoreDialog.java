/*
 * Builds the coin store dialog. It fills one pre-laid card per commodity from BuyCoinsHelper, tags
 * two of the cards, and gives all tag badges a shared width. It registers with the Gift singleton
 * as a timer listener: onShowGift fills and reveals the gift section, onHideGift hides it, and
 * onUpdateTime writes the countdown. Dismissing the dialog calls onTimerDestroy. Clicks on
 * commodity masks and on the gift button go to the helper, which receives the shown dialog from
 * show().
 */
package com.evnelia.app.cross.stitch.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.helper.BuyCoinsHelper;
import com.evnelia.app.cross.stitch.interf.GiftTimerListener;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.remote.Gift;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.StoreTagLinear;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.event.EwEventSDK;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class CoinsStoreDialog extends AlertDialog.Builder implements GiftTimerListener {
    private Context mContext;
    /**
     * Stays null until show(), so the cancel handler checks for null before dismissing.
     */
    private AlertDialog mDialog;
    private TextView timerText;
    private BuyCoinsHelper mHelper;
    private View giftView;

    public CoinsStoreDialog(Context context, BuyCoinsHelper helper) {
        super(context);
        mContext = context;
        mHelper = helper;
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = li.inflate(R.layout.dialog_coins_store, null);
        giftView = view.findViewById(R.id.gift);
        timerText = view.findViewById(R.id.gift_timer);
        // giftView and timerText are assigned above because the gift callbacks write to them.
        Gift.INSTANCE.showTimer(this);
        EwEventSDK.getYiFanPlatform().logEvent(getContext(), "pay_btnshow");

        Commodity_COINS[] commodities = mHelper.getCommodities();
        List<View> tagLinearList = new ArrayList<>();
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        for (int i = 0; i < commodities.length; i++) {
            Commodity_COINS coins = commodities[i];
            // preBuyCoins is called once for each commodity every time a store dialog is built.
            coins.preBuyCoins();
            // The layout holds a card whose view id equals each commodity's id, so the commodity
            // itself chooses its card.
            View coinView = view.findViewById(coins.getId());
            ImageView levelView = coinView.findViewById(R.id.level);
            levelView.setImageResource(coins.getImgRes2());
            TextView textView = coinView.findViewById(R.id.coins);
            textView.setText(FormatUtils.formatThousands(coins.getCoins()));
            textView = coinView.findViewById(R.id.price);
            textView.setText(coins.getPrice());
            View maskView = coinView.findViewById(R.id.mask);
            // The mask takes the commodity's id, so the view that mHelper receives in onClick
            // carries that commodity's id.
            maskView.setId(coins.getId());
            maskView.setOnClickListener(mHelper);

            // Commodities other than Coins_3 and Coins_4 keep tagColor 0, which means they get no
            // tag.
            int tag = 0;
            int tagColor = 0;
            switch (coins){
                case Coins_3:
                    tag = R.string.store_hot;
                    // Tag colors are opaque ARGB values.
                    tagColor = 0xffe74747;
                    break;
                case Coins_4:
                    tag = R.string.store_best_price;
                    tagColor = 0xff30cb71;
                    break;
            }
            if (tagColor != 0) {
                textView = coinView.findViewById(R.id.tag_text);
                textView.setText(tag);
                textView.setVisibility(View.VISIBLE);
                ((StoreTagLinear)coinView.findViewById(R.id.tag_linear)).setPadding(padding);
                ((StoreTagLinear)coinView.findViewById(R.id.tag_linear)).setColor(tagColor);
                ((TextView)coinView.findViewById(R.id.price)).setTextColor(Color.WHITE);
                // Each tag container is collected so the loops below can equalize their widths.
                tagLinearList.add(coinView.findViewById(R.id.tag_linear));
            }

            if (coins.isNoAd()) {
                coinView.findViewById(R.id.remove_ad).setVisibility(View.VISIBLE);
            }
        }
        // Give all tag views the width of the widest one
        int maxWidth = 0;
        for (int i = 0; i < tagLinearList.size(); i++) {
            View tagLinear = tagLinearList.get(i);
            // MeasureSpec 0 is UNSPECIFIED with size 0, so each tag reports its natural width.
            tagLinear.measure(0, 0);
            if (maxWidth < tagLinear.getMeasuredWidth()) {
                maxWidth = tagLinear.getMeasuredWidth();
            }
        }
        for (int i = 0; i < tagLinearList.size(); i++) {
            View tagLinear = tagLinearList.get(i);
            // For example, with widths 120 and 150 px, only the first tag is set to 150. Nothing
            // is laid out yet, so changing the params in place takes effect at first layout.
            if (tagLinear.getMeasuredWidth() != maxWidth) {
                tagLinear.getLayoutParams().width = maxWidth;
            }
        }

        // mDialog exists only after show(), so cancel does nothing before then.
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        });
        setView(view);


        // Pairs with the showTimer registration in init, so the Gift timer hook is released
        // whenever the dialog is dismissed.
        setOnDismissListener(dialog -> Gift.INSTANCE.onTimerDestroy());
    }

    @Override
    public void onHideGift() {
        // giftView itself has the id gift, and findViewById matches a view's own id first, so this
        // hides the whole gift section.
        giftView.findViewById(R.id.gift).setVisibility(View.GONE);
    }

    @Override
    public void onShowGift() {
        // Items are added in a fixed order: coins, imports, clears, protects, bombs, buckets. Each
        // one is skipped if it is zero or its switch is off, so at most six items fill these six
        // slots.
        int[] giftIds = new int[]{R.id.gift_1, R.id.gift_2, R.id.gift_3, R.id.gift_4, R.id.gift_5, R.id.gift_6};
        List<Pair<Integer, String>> giftList = new ArrayList<>();
        Gift gift = Gift.INSTANCE;
        if (gift.getCoins() != 0) {
            giftList.add(new Pair<>(R.drawable.popup_ic_shop_gift_coin, FormatUtils.formatThousands(gift.getCoins())));
        }
        if (gift.getImports() != 0) {
            giftList.add(new Pair<>(R.drawable.popup_ic_shop_gift_import, "x" + gift.getImports()));
        }
        // Clears and protects are only offered while the ExistsErrorOpt setting is true.
        if (AppSettings.getExistsErrorOpt().getValue()) {
            if (gift.getClears() != 0) {
                giftList.add(new Pair<>(R.drawable.popup_ic_shop_gift_unpick, "x" + gift.getClears()));
            }
            if (gift.getProtects() != 0) {
                giftList.add(new Pair<>(R.drawable.popup_ic_shop_gift_protect, "x" + gift.getProtects()));
            }
        }
        if (AppSettings.bombSwitchEnabled() && gift.getBombs() != 0) {
            giftList.add(new Pair<>(R.drawable.popup_ic_shop_gift_bomb, "x" + gift.getBombs()));
        }
        if (AppSettings.bucketSwitchEnabled() && gift.getBuckets() != 0) {
            giftList.add(new Pair<>(R.drawable.popup_ic_shop_gift_bucket, "x" + gift.getBuckets()));
        }

        TextView priceView = giftView.findViewById(R.id.gift_price);
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) priceView.getLayoutParams();
        // The price position depends on the item count. With five or six items, or with none, the
        // default slot order and price constraints are kept.
        switch (giftList.size()) {
            case 1:
                // With one item, the price loses its left constraint and sits 20dp from its right
                // edge.
                int margins = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                clp.setMargins(0, 0, margins, 0);
                clp.leftToLeft = ConstraintSet.UNSET;
                priceView.setLayoutParams(clp);
                break;
            case 2:
                clp.leftToLeft = R.id.gift_2;
                priceView.setLayoutParams(clp);
                break;
            case 3:
            case 4:
                // With three or four items, the third and fourth items go into gift_4 and gift_5
                // instead of gift_3 and gift_4.
                giftIds = new int[]{R.id.gift_1, R.id.gift_2, R.id.gift_4, R.id.gift_5, R.id.gift_3, R.id.gift_6};
                clp.leftToLeft = R.id.gift_2;
                priceView.setLayoutParams(clp);
                break;
        }

        for (int i = 0; i < giftList.size(); i++) {
            Pair<Integer, String> pair = giftList.get(i);
            TextView textView = giftView.findViewById(giftIds[i]);
            textView.setText(pair.getSecond());
            Drawable ic = getContext().getResources().getDrawable(pair.getFirst());
            // The icon is drawn on the left at its intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(ic, null,null, null);
            textView.setVisibility(View.VISIBLE);
        }
        giftView.findViewById(R.id.gift_store).setOnClickListener(mHelper);
        priceView.setText(mHelper.getGiftPrice());

        // The section is shown only after it is filled, and onUpdateTime starts writing the
        // countdown only once it is visible.
        giftView.setVisibility(View.VISIBLE);
        Gift.INSTANCE.preBuyGift();
    }

    @Override
    public void onUpdateTime(@NotNull String timeString) {
        // Ticks that arrive before the gift is shown are dropped, and the timer text appears on
        // the first tick after that.
        if (giftView.getVisibility() == View.VISIBLE) {
            if (timerText.getVisibility() != View.VISIBLE) {
                timerText.setVisibility(View.VISIBLE);
            }
            timerText.setText(timeString);
        }
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        // The helper receives the same dialog instance that the cancel handler dismisses.
        mHelper.setDialog(mDialog);
        return mDialog;
    }
}
