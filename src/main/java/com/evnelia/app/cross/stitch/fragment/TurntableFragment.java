/*
 * A prize-wheel screen that decides how the wheel may be spun, picks each outcome in advance, and
 * grants it. initView binds the views. initData reads the flags received by the hosting
 * TurntableActivity to choose the spin mode, loads the wheel config, and pre-picks the next
 * outcome with preSpinTurntable. A click, a rewarded video, a finished coin purchase or a delayed
 * task then calls spinTurntable, which spins the TurntableView, grants the picked SpinItem and
 * sets spinning. When the wheel reports onReward, the fragment shows a RewardDialog, updates the
 * buttons and pre-picks again; closing that dialog leaves the screen in the flagged modes.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.CoinStoreActivity;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import com.evnelia.app.cross.stitch.bean.SpinItem;
import com.evnelia.app.cross.stitch.dialog.CoinsStoreDialog;
import com.evnelia.app.cross.stitch.dialog.DisplayItemsDialog;
import com.evnelia.app.cross.stitch.dialog.RewardDialog;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.helper.BuyCoinsHelper;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.remote.TurnTableConfig;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.TimerView;
import com.evnelia.app.cross.stitch.widget.TurntableView;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.base.listener.OnAdLoadedListener;
import com.ixtafen.transmit.TransmitActivity;
import com.ixtafen.util.MemoryHandler;

import kotlin.Pair;

public class TurntableFragment extends BaseFragment implements View.OnClickListener,
        TurntableView.OnRewardListener, DialogInterface.OnDismissListener, TimerView.TimeUpListener,
        BuyCoinsHelper.OnBuyCoinsFinishListener, OnAdLoadedListener {
    private TurntableView mTurntableView;
    private TextView priceText;
    private SpinItem mTurnTableItem;
    private TextView mCoinsText;
    private TextView freeSpinView;
    private View coinsSpinView;
    private View adSpinView;
    /**
     * True from the start of a spin (or from an earned video reward) until onReward; while set,
     * clicks are ignored and onBackPressed returns true.
     */
    private boolean spinning;
    /**
     * Set only when showVideo reports success and cleared in its callback; onReward returns early
     * while it is set.
     */
    private boolean isShowingVideo;
    public boolean changeButton;
    private BuyCoinsHelper mBuyCoinsHelper;
    /**
     * Records whether the last spin used the ad path, so onReward pre-picks the next outcome for
     * the same path.
     */
    private boolean spinByAd = false;
    private RewardVideo mVideoLocation = RewardVideo.TURNTABLE;

    /**
     * The defaults are replaced from the remote config in initData. extraTarget carries the
     * shortfall left by earlier spins and is added only to ad-path targets.
     */
    private int adTarget = 60, coinsTarget = 200, extraTarget = 0;
    /**
     * Each seed is used for a pre-pick and again by the later spin on the same path, and is taken
     * again from the clock after a spin. In initData the coins seed is twice the clock, so a clock
     * of 1000 gives seeds 1000 and 2000.
     */
    private long adSeed = System.currentTimeMillis(), coinsSeed = System.currentTimeMillis();

    @Override
    public void initData(View view) {
        // Reads the views bound in initView, so those fields must already be set.
        resetLuckySize(view);
        TurntableActivity activity = (TurntableActivity) getActivity();
        // Without the activity, no config is loaded and no outcome is pre-picked.
        if (activity == null) {
            return;
        } else {
            adSeed = System.currentTimeMillis();
            coinsSeed = 2 * System.currentTimeMillis();
        }

        // The wheel is populated with the inverse of the stitch-mode setting.
        boolean swapMode = !AppSettings.getStitchMode().getValue();
        // disable: pre-gain flag for the coins spin; adGranted: the ad spin is granted without a video
        boolean disable = false, spinAd = false, spinCoins = false, adGranted = false;
        String rewardKey = "progress_reward";
        // The flags are tested in order: 262144, then 524288, then 65536. The first one set
        // decides the mode, and anything else falls to the default branch.
        if (activity.hasReceivedFlag(262144)) {
            // Progress mode shows only the ad button, so the spin happens only after a video.
            mVideoLocation = RewardVideo.PROGRESS_REWARD;
            spinAd = true;
            adSpinView.setVisibility(View.VISIBLE);
            adSpinView.setOnClickListener(this);
        } else if (activity.hasReceivedFlag(524288)) {
            // The spin is consumed here and starts by itself after 500 ms. It counts as a granted
            // ad spin, so the pre-pick below is pre-gained even without a video.
            spinAd = true;
            adGranted = true;
            Item.SPIN.preConsume(ConsumeLocation.AUTO, 1, true);
            Item.SPIN.consume(ConsumeLocation.AUTO, 1);
            MemoryHandler.postDelayed(() -> spinTurntable(adTarget, adSeed, true), 500L);
        } else if (activity.hasReceivedFlag(65536)) {
            // This mode starts a coin-path spin by itself after 500 ms and uses the
            // "finish_reward" config.
            rewardKey = "finish_reward";
            spinCoins = true;
            disable = true;
            Item.SPIN.preConsume(ConsumeLocation.AUTO, 1, true);
            Item.SPIN.consume(ConsumeLocation.AUTO, 1);
            MemoryHandler.postDelayed(() -> spinTurntable(coinsTarget, coinsSeed, false), 500L);
        } else {
            rewardKey = "default";
            spinCoins = true;
            freeSpinView.setOnClickListener(this);
            adSpinView.setOnClickListener(this);
            coinsSpinView.setOnClickListener(this);
            // With no spins left, both the ad button and the 200-coin button are offered, and the
            // coin pre-pick is pre-gained only if preUseByCoins(200) allows it. Otherwise one spin
            // is reserved and the free button shows how many remain.
            if (Item.SPIN.count() <= 0) {
                spinAd = true;
                disable = Item.SPIN.preUseByCoins(200);
                adSpinView.setVisibility(View.VISIBLE);
                coinsSpinView.setVisibility(View.VISIBLE);
                priceText.setText("200");
            } else {
                Item.SPIN.preConsume(ConsumeLocation.DEFAULT, 1, true);
                disable = true;
                freeSpinView.setVisibility(View.VISIBLE);
                freeSpinView.setText(String.format(activity.getString(R.string.turntable_spin),
                        Item.SPIN.count()));
            }
        }
        // The first and second entries of the int array override adTarget and coinsTarget, and a
        // shorter array keeps the defaults; for example, [80] gives adTarget 80 and coinsTarget
        // 200. The delayed spins above read these fields when they run, so they see the configured
        // values.
        Pair<SpinItem[], int[]> pair = TurnTableConfig.getConfig(rewardKey);
        adTarget = pair.getSecond().length > 0 ? pair.getSecond()[0] : adTarget;
        coinsTarget = pair.getSecond().length > 1 ? pair.getSecond()[1] : coinsTarget;
        mTurntableView.populateWheel(pair.getFirst(), adTarget, swapMode);
        mTurntableView.setOnRewardListener(this);
        mCoinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
        boolean hasVideo = false;
        // The activated state of the ad button tells whether a video is ready. If none is ready,
        // the fragment listens for ad loads so onAdLoadSuccess can enable the button.
        if (adSpinView.getVisibility() == View.VISIBLE) {
            hasVideo = mVideoLocation.hasVideo();
            adSpinView.setActivated(hasVideo);
            if (!hasVideo) {
                AdManager.getRewardNotifier().addListener(this);
            }
        }
        // In the default branch with no spins left, both paths are pre-picked.
        if (spinAd) {
            preSpinTurntable(adTarget, adSeed, adGranted || hasVideo);
        }
        if (spinCoins) {
            preSpinTurntable(coinsTarget, coinsSeed, disable);
        }

        isShowingVideo = false;
    }

    /**
     * Starts at the dimen_16sp size in pixels and measures into a square of turntable_center
     * pixels. It lowers the size by 1 px per pass, so the smallest size tried is 14 px. If the
     * start is below 14, only one pass runs.
     */
    private void resetLuckySize(View view) {
        int maxIn = view.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16sp);
        int maxOut = view.getContext().getResources().getDimensionPixelSize(R.dimen.turntable_center);
        TextView textView = view.findViewById(R.id.lucky_text);
        // shrink the text until it fits in fewer than three lines
        do {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxIn--);
            textView.measure(View.MeasureSpec.makeMeasureSpec(maxOut, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(maxOut, View.MeasureSpec.EXACTLY));
        } while (textView.getLineCount() >= 3 && maxIn >= 14);
        EventHelper.logPurchaseDisplay("TurntableFragment", EventHelper.PurchaseDisplay.PURCHASE_BTN);
    }

    /**
     * Picks an outcome without turning the wheel and marks its item as pre-gained. The boost
     * matches the one spinTurntable applies to the first spin, and a null pick changes nothing.
     */
    private void preSpinTurntable(int target, long seed, boolean preGain) {
        int boost = AppSettings.getRecordState().hasAllFlags(131072L) && AppSettings.newTurntableStrategyEnabled()
                ? 100 : 0;
        SpinItem object = mTurntableView.pickWeightedItem(target, seed, boost);
        if (object != null) {
            object.getUnit().getItem().preGain(GainLocation.TURN_TABLE, object.getCount(), preGain);
        }
    }

    private void spinTurntable(int target, long seed, boolean adTime) {
        int boost = 0;
        // the very first spin gets a boost under the new strategy
        if (AppSettings.getRecordState().hasAllFlags(131072L)) {
            AppSettings.getRecordState().removeFlags(131072L);
            boost = AppSettings.newTurntableStrategyEnabled() ? 100 : 0;
        }

        SpinItem object = mTurntableView.spin(target, seed, boost);
        if (object != null) {
            // Under the new strategy the unmet part of the target accumulates, floored at 0. With
            // target 60 and extraTarget 0, a win of 2 units worth 20 each gives 20, and the next
            // ad spin aims at adTarget+20. A win worth 100 gives max(0, -40) = 0.
            extraTarget = AppSettings.newTurntableStrategyEnabled() ? Math.max(0, target -
                    object.getCount() * object.getUnit().getUnitValue() + extraTarget) : 0;
            // The reward is granted when the spin starts, and the item is kept for the dialog in
            // onReward. A null result leaves the buttons and flags untouched.
            object.getUnit().getItem().gain(GainLocation.TURN_TABLE, object.getCountStr());
            mTurnTableItem = object;
            showHideButton(false);
            spinning = true;
            spinByAd = adTime;
        }
    }

    /**
     * Fades in or out whichever button group is visible when the method is called; that group is
     * fixed for the whole animation.
     */
    private void showHideButton(boolean show) {
        boolean free = freeSpinView.getVisibility() == View.VISIBLE;
        ValueAnimator animator = ValueAnimator.ofFloat(show ? 0 : 1, show ? 1 : 0);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            if (free) {
                freeSpinView.setAlpha(fraction);
            } else {
                adSpinView.setAlpha(fraction);
                coinsSpinView.setAlpha(fraction);
            }
        });
        animator.start();
    }

    @Override
    public View initView() {
        View rootView = mInflater.inflate(R.layout.fragment_turntable, null);
        mCoinsText = rootView.findViewById(R.id.coins);
        freeSpinView = rootView.findViewById(R.id.spin);
        coinsSpinView = rootView.findViewById(R.id.positive);
        adSpinView = rootView.findViewById(R.id.ad);
        priceText = rootView.findViewById(R.id.price);
        mTurntableView = rootView.findViewById(R.id.turntable_view);

        rootView.findViewById(R.id.add_coins).setOnClickListener(this);
        rootView.findViewById(R.id.packages).setOnClickListener(this);
        rootView.findViewById(R.id.spin).setOnClickListener(this);
        rootView.findViewById(R.id.ad).setOnClickListener(this);
        rootView.findViewById(R.id.positive).setOnClickListener(this);
        return rootView;
    }

    /**
     * Returns true exactly while a spin is in progress.
     */
    @Override
    public boolean onBackPressed() {
        return spinning;
    }

    @Override
    public void onClick(View v) {
        if (spinning) return;
        switch (v.getId()) {
            case R.id.spin:
                // Uses the spin reserved earlier by preConsume; if consume fails, nothing happens.
                if (Item.SPIN.consume(ConsumeLocation.DEFAULT, 1)) {
                    spinTurntable(coinsTarget, coinsSeed, false);
                }
                break;
            case R.id.ad: {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // When the video reward is earned, spinning is set at once so clicks during
                    // the 500 ms delay are ignored, and the ad spin adds extraTarget. If no video
                    // is shown, the button is deactivated until an ad loads.
                    boolean success = mVideoLocation.showVideo(activity, b -> {
                        isShowingVideo = false;
                        if (b) {
                            spinning = true;
                            MemoryHandler.postDelayed(() -> spinTurntable(adTarget + extraTarget, adSeed, true), 500L);
                        }
                        return null;
                    });
                    if (success) {
                        isShowingVideo = true;
                    } else {
                        adSpinView.setActivated(false);
                        AdManager.getRewardNotifier().addListener(this);
                    }
                }
                break;
            }
            case R.id.positive:
                // A successful 200-coin spin refreshes the label and takes a new coin seed.
                // Otherwise a coin store opens whose helper calls back onBuyCoinsFinish.
                if (Item.SPIN.useByCoins(200)) {
                    mCoinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
                    spinTurntable(coinsTarget, coinsSeed, false);
                    coinsSeed = System.currentTimeMillis();
                } else {
                    mBuyCoinsHelper = new BuyCoinsHelper(getActivity());
                    mBuyCoinsHelper.setListener(this);

                    CoinsStoreDialog coinsStoreDialog = new CoinsStoreDialog(getContext(), mBuyCoinsHelper);
                    coinsStoreDialog.show();
                }
                break;
            case R.id.add_coins:
                EventHelper.logPurchaseDisplay("TurntableFragment", EventHelper.PurchaseDisplay.PURCHASE_BTN_CLICK);
                ((TransmitActivity) getActivity()).launchClassForResult(CoinStoreActivity.class, false);
                break;
            case R.id.packages:
                DisplayItemsDialog tipDialog = new DisplayItemsDialog(getContext());
                tipDialog.show();
                break;
        }
    }

    @Override
    public void onBuyGift() {

    }

    @Override
    public void onBuyCoinsFinish(int index) {
        // After a purchase, the 200-coin spin is tried again; if it still fails, nothing happens.
        if (Item.SPIN.useByCoins(200)) {
            mCoinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
            spinTurntable(coinsTarget, coinsSeed, false);
            coinsSeed = System.currentTimeMillis();
        }
    }

    @Override
    public void onReward() {
        // Clears spinning before the early return, so a spin that ends during a video still
        // unblocks clicks.
        spinning = false;
        if (isShowingVideo) return;
        Context context = getContext();
        if (context == null) return;
        mCoinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
        RewardDialog.Builder builder = new RewardDialog.Builder(context);
        builder.bindReward(mTurnTableItem);
        builder.show3().setOnDismissListener(this);
        // This local shadows the field. The local means a video is ready now, while this.spinByAd
        // below means the last spin used the ad path.
        boolean spinByAd = false;
        if (Item.SPIN.count() == 0) {
            // The free button is swapped for the ad and coin buttons at alpha 0, so
            // showHideButton(true) at the end fades them in.
            if (freeSpinView.getVisibility() == View.VISIBLE) {
                freeSpinView.setVisibility(View.INVISIBLE);
                adSpinView.setVisibility(View.VISIBLE);
                coinsSpinView.setVisibility(View.VISIBLE);
                adSpinView.setAlpha(0);
                coinsSpinView.setAlpha(0);
                priceText.setText("200");
            }
            spinByAd = mVideoLocation.hasVideo();
            if (!spinByAd) {
                AdManager.getRewardNotifier().addListener(this);
            }
            adSpinView.setActivated(spinByAd);
        } else {
            freeSpinView.setText(String.format(context.getString(R.string.turntable_spin),
                    Item.SPIN.count()));
        }
        // Pre-picks the next outcome on the path just used. An ad pick is pre-gained only if a
        // video is ready. A coin pick reserves a spin if one remains, or 200 coins if
        // preUseByCoins allows.
        if (this.spinByAd) {
            adSeed = System.currentTimeMillis();
            preSpinTurntable(adTarget + extraTarget, adSeed, spinByAd);
        } else {
            coinsSeed = System.currentTimeMillis();
            if (Item.SPIN.count() > 0) {
                Item.SPIN.preConsume(ConsumeLocation.DEFAULT, 1, true);
                preSpinTurntable(coinsTarget, coinsSeed, true);
            } else {
                boolean preGain = Item.SPIN.preUseByCoins(200);
                preSpinTurntable(coinsTarget, coinsSeed, preGain);
            }
        }

        TurntableActivity activity = (TurntableActivity) getActivity();
        if (activity != null) {
            // Reports flag 1048576 after the progress or auto-ad modes, and flag 2097152 after the
            // 65536 mode.
            if (activity.hasReceivedFlag(262144) || activity.hasReceivedFlag(524288)) {
                activity.addSendFlag(1048576, false);
            } else if (activity.hasReceivedFlag(65536)) {
                activity.addSendFlag(2097152, false);
            }
        }

        showHideButton(true);
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdType type) {
        // Pre-picks the ad outcome only when the ad button goes from inactive to active, so
        // repeated loads do not pick again.
        if (type == AdType.VIDEO) {
            MemoryHandler.post(() -> {
                if (adSpinView.getVisibility() == View.VISIBLE && !adSpinView.isActivated()) {
                    preSpinTurntable(adTarget + extraTarget, adSeed, true);
                }
                adSpinView.setActivated(true);
                return null;
            });
        }
    }

    public void onTimeUp() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // In any of the three flagged modes, closing the reward dialog hands off to the activity's
        // back handling.
        TurntableActivity activity = (TurntableActivity) getActivity();
        if (activity != null && (activity.hasReceivedFlag(262144) ||
                activity.hasReceivedFlag(524288) ||
                activity.hasReceivedFlag(65536))) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the reward-load listener added in initData, onClick or onReward, and releases
        // the purchase helper if one was made.
        AdManager.getRewardNotifier().removeListener(this);
        if (mBuyCoinsHelper != null) {
            mBuyCoinsHelper.onDestroy();
        }
    }

    public void updateCoins() {
        mCoinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
    }
}
