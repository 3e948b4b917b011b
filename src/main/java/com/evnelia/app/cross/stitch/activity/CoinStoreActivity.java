/*
 * Coin store screen that builds one row per coin pack from CoinPurchaseHelper and shows the
 * player's coin balance. Two packs get a tag, and their tag badges are made equal width. While
 * started, the screen observes the GiftConfig countdown, which calls back to show, hide or time
 * the gift offer. Clicks on packs and on the gift button go to the helper, whose callbacks refresh
 * the balance and hide the gift once VIP is active.
 */
package com.evnelia.app.cross.stitch.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.helper.CoinPurchaseHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.remote.GiftConfig;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.view.StoreTagLinear;
import com.evnelia.app.cross.stitch.widget.Commodity_COINS;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.util.AppConfig;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evnelia.app.cross.stitch.interf.GiftTimerListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class CoinStoreActivity extends BaseActivity implements CoinPurchaseHelper.PurchaseListener, GiftTimerListener {
    private CoinPurchaseHelper coinStoreHelper;
    private TextView giftTimerView;
    private View giftView;
    /**
     * Static, so it is shared across instances: set in setupContent and cleared in onDestroy.
     */
    public static boolean isActive;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coins_store;
    }

    @Override
    protected boolean usesToolbar() {
        return true;
    }

    @Override
    public void setupContent() {
        isActive = true;
        // Owned in-app purchases are queried only when debug is enabled.
        if (AppConfig.isDebugEnabled()) {
            BillingManager.Companion.getInstance().queryOwnedInapp();
        }
        ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setScrimVisibleHeightTrigger(0);
        giftView = findViewById(R.id.gift);
        giftTimerView = findViewById(R.id.gift_timer);
        View content = findViewById(R.id.main_content);
        // A top padding of the status bar height keeps content below the bar, since the window
        // draws behind the system bars.
        content.setPadding(0, ScreenBitmapUtil.getStatusBarHeight(this), 0, 0);

        coinStoreHelper = new CoinPurchaseHelper(this);
        coinStoreHelper.setListener(this);
        EwEventSDK.getEventPlatform().logEvent(this, "pay_btnshow");
        Commodity_COINS[] coinsArray = coinStoreHelper.getCoinItems();
        List<StoreTagLinear> list = new ArrayList<>();
        for (int i = 0; i < coinsArray.length; i++) {
            Commodity_COINS coin = coinsArray[i];
            // Each pack's row is found by the pack's id. Its mask view then takes that same id and
            // gets the helper as click listener, so the shared listener receives a view carrying
            // the pack's id.
            coin.preBuyCoins();
            View itemView = findViewById(coin.getId());
            ImageView levelImg = itemView.findViewById(R.id.level);
            levelImg.setImageResource(coin.getImgRes());
            TextView coinsText = itemView.findViewById(R.id.coins);
            coinsText.setText(FormatUtils.formatThousands(coin.getCoins()));
            TextView priceText = itemView.findViewById(R.id.price);
            priceText.setText(coin.getPrice());
            View priceView = itemView.findViewById(R.id.mask);
            priceView.setId(coin.getId());

            priceView.setOnClickListener(coinStoreHelper);
            // Only Coins_3 and Coins_4 get a tag, shown with white price text. A zero color means
            // no tag, so other packs keep their default price color and are not collected.
            int tagText = 0;
            int tagColor = 0;
            switch (coin) {
                case Coins_3:
                    tagText = R.string.store_hot;
                    tagColor = 0xFFE74747;
                    break;
                case Coins_4:
                    tagText = R.string.store_best_price;
                    tagColor = 0xFF30CB71;
                    break;
                default:
                    break;
            }
            if (tagColor != 0) {
                TextView tagTextView = (TextView) itemView.findViewById(R.id.tag_text);
                tagTextView.setText(tagText);
                tagTextView.setVisibility(View.VISIBLE);
                ((StoreTagLinear) itemView.findViewById(R.id.tag_linear)).setColor(tagColor);
                ((TextView) itemView.findViewById(R.id.price)).setTextColor(Color.WHITE);
                list.add((StoreTagLinear) itemView.findViewById(R.id.tag_linear));
            }
            if (coin.isNoAd()) {
                itemView.findViewById(R.id.remove_ad).setVisibility(View.VISIBLE);
            }
        }

        int maxWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            View tv = list.get(i);
            // measure(0, 0) uses UNSPECIFIED specs, which gives each tag its natural width. The
            // widest wins and narrower tags are set to it; for example, widths of 180 and 220 px
            // both end at 220. Only layout params change, so the new width applies on the next
            // layout pass.
            tv.measure(0, 0);
            if (maxWidth < tv.getMeasuredWidth()) {
                maxWidth = tv.getMeasuredWidth();
            }
        }
        for (int i = 0; i < list.size(); i++) {
            View tv = list.get(i);
            if (tv.getMeasuredWidth() != maxWidth) {
                tv.getLayoutParams().width = maxWidth;
            }
        }
    }

    /**
     * Shows the balance at creation; onResume and onCoinsDismissed refresh it the same way.
     */
    @Override
    public void bindViews() {
        ((TextView) findViewById(R.id.remain_coins)).setText(FormatUtils.formatThousands(Item.COIN.count()));
    }

    @Override
    protected boolean usesCloseIcon() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag and detaches the listener, so the helper no longer calls back into this
        // destroyed activity.
        isActive = false;
        if (coinStoreHelper != null)
            coinStoreHelper.clearListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.remain_coins)).setText(FormatUtils.formatThousands(Item.COIN.count()));
    }

    @Override
    public void onCoinsDismissed(int count) {
        ((TextView) findViewById(R.id.remain_coins)).setText(FormatUtils.formatThousands(Item.COIN.count()));
        addSendFlag(32768, false);
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.coin_store_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Countdown callbacks arrive only between onStart and onStop, where the countdown is
        // cancelled.
        GiftConfig.INSTANCE.observeCountdown(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GiftConfig.INSTANCE.cancelCountdown();
    }

    @Override
    public void onShowGift() {
        // Six slots in display order; each nonzero reward fills the next one.
        int[] ids = new int[]{
                R.id.gift_1,
                R.id.gift_2,
                R.id.gift_3,
                R.id.gift_4,
                R.id.gift_5,
                R.id.gift_6};
        List<Pair<Integer, String>> list = new ArrayList<>();
        GiftConfig gift = GiftConfig.INSTANCE;
        if (gift.getCoins() != 0)
            list.add(new Pair<>(R.drawable.coinsstore_c_gift_coin, FormatUtils.formatThousands(gift.getCoins())));
        if (gift.getImports() != 0)
            list.add(new Pair<>(R.drawable.coinsstore_c_gift_import, "x" + gift.getImports()));
        // Clear and protect rewards are listed only when the error option is on, and bombs and
        // buckets only when their switches are on, so the list holds zero to six entries.
        if ((Boolean) AppSettings.getExistsErrorOpt().getValue()) {
            if (gift.getClears() != 0)
                list.add(new Pair<>(R.drawable.coinsstore_c_gift_unpick, "x" + gift.getClears()));
            if (gift.getProtects() != 0)
                list.add(new Pair<>(R.drawable.coinsstore_ic_gift_protect, "x" + gift.getProtects()));
        }
        if (AppSettings.bombSwitchEnabled()) {
            if (gift.getBombs() != 0)
                list.add(new Pair<>(R.drawable.coinsstore_c_gift_bomb, "x" + gift.getBombs()));
        }
        if (AppSettings.bucketSwitchEnabled()) {
            if (gift.getBuckets() != 0)
                list.add(new Pair<>(R.drawable.coinsstore_c_gift_bucket, "x" + gift.getBuckets()));
        }
        TextView textView = findViewById(R.id.gift_price);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // The price position depends on the entry count. One entry drops the left constraint (-1
        // is unset) and adds a 20dp right margin. Two entries align it to gift_2. Three or four
        // reorder the slots to gift_1, gift_2, gift_4, gift_5, so three rewards take gift_1,
        // gift_2 and gift_4. Any other count leaves the params unchanged.
        switch (list.size()) {
            case 1:
                int margin = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                params.leftToLeft = -1;
                params.setMargins(0, 0, margin, 0);
                textView.setLayoutParams(params);
                break;
            case 2:
                params.leftToLeft = R.id.gift_2;
                textView.setLayoutParams(params);
                break;
            case 3:
            case 4:
                ids = new int[]{
                        R.id.gift_1,
                        R.id.gift_2,
                        R.id.gift_4,
                        R.id.gift_5,
                        R.id.gift_3,
                        R.id.gift_6};
                params.leftToLeft = R.id.gift_2;
                textView.setLayoutParams(params);
                break;
        }
        for (int j = 0; j < list.size(); j++) {
            Pair<Integer, String> pair = list.get(j);
            TextView tv = findViewById(ids[j]);
            tv.setText(pair.getSecond());
            // Each reward's icon is drawn at its intrinsic size to the left of its text.
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(pair.getFirst()), null, null, null);
            tv.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.gift_store).setOnClickListener(coinStoreHelper);
        textView.setText(coinStoreHelper.getPrice());
        giftView.setVisibility(View.VISIBLE);
        gift.preGainRewards();
    }

    @Override
    public void onHideGift() {
        // Shrinks the top padding of the gift view's parent to 12dp once the offer goes away.
        View content = (View) giftView.getParent();
        content.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_12dp), 0, 0);
        giftView.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateTime(String formatTime) {
        // Ticks are ignored while the gift is hidden; the timer view appears on the first tick
        // after the gift shows.
        if (giftView.getVisibility() == View.VISIBLE) {
            if (giftTimerView.getVisibility() != View.VISIBLE) {
                giftTimerView.setVisibility(View.VISIBLE);
            }
            giftTimerView.setText(formatTime);
        }
    }

    @Override
    public void onVipActivated() {
        // Hides the gift the same way as onHideGift, looking the gift view up again.
        View content = (View) findViewById(R.id.gift).getParent();
        content.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_12dp), 0, 0);
        findViewById(R.id.gift).setVisibility(View.GONE);
        addSendFlag(32768, false);
    }
}
