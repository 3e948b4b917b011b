/*
 * Runs a prize wheel screen whose mode depends on flags the hosting TurntableActivity received.
 * setupView picks the mode, loads the prizes and slot values for a config key, and previews the
 * next prize. A spin, started by a button, a delayed auto-spin or a rewarded video, goes through
 * spin, which grants the item, stores pendingPrize and fades the buttons out. When the wheel
 * stops, TurntableView calls onReward, which shows the reward dialog, swaps the spin button for
 * the ad and coin buttons when needed, previews the following prize and sets send flags. The
 * spinning and adPending fields block clicks and the reward path while a spin or video is in
 * flight.
 */
package app.category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.CoinStoreActivity;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import com.evnelia.app.cross.stitch.bean.SpinItem;
import com.evnelia.app.cross.stitch.dialog.CoinPurchaseDialog;
import com.evnelia.app.cross.stitch.dialog.RewardDialog;
import com.evnelia.app.cross.stitch.dialog.ShowItemsDialog;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.helper.CoinPurchaseHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.remote.TurnTableConfig;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.TimerView;
import com.evnelia.app.cross.stitch.widget.TurntableView;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.transmit.TransmitActivity;
import com.ixtafen.util.MainHandler;

import kotlin.Unit;

import com.ixtafen.ad.base.listener.OnAdLoadedListener;

import kotlin.Pair;

public class TurntableFragment extends BaseFragment implements View.OnClickListener, TurntableView.OnRewardListener, DialogInterface.OnDismissListener, TimerView.TimeUpListener, CoinPurchaseHelper.PurchaseListener, OnAdLoadedListener {

    private TextView coinsText;
    private TextView spinText;
    private View positiveButton;
    private View adButton;
    private TextView priceText;
    private TurntableView turntableView;
    private CoinPurchaseHelper purchaseHelper;
    /**
     * Set by spin from its playSound argument: true for progress-slot spins, which makes onReward
     * preview the next progress prize instead of a default one.
     */
    private boolean autoStop = false;
    /**
     * True from the start of a spin or a rewarded video until onReward; onClick ignores taps and
     * needsReload reports it.
     */
    private boolean spinning;
    /**
     * True while a video shown from the ad button is open; onReward then skips its dialog and
     * refresh.
     */
    private boolean adPending;
    /**
     * Prize of the latest spin, bound to the RewardDialog in onReward.
     */
    private SpinItem pendingPrize;
    /**
     * Video behind the ad button; setupView switches it to PROGRESS_REWARD in the 262144 mode.
     */
    private RewardVideo rewardVideo = RewardVideo.TURNTABLE;
    /**
     * Defaults that the first and second entries of the TurnTableConfig int array replace when
     * present; progressSlot serves progress and ad spins, spinSlot serves spin-count and coin
     * spins.
     */
    private int progressSlot = 60;
    private int spinSlot = 200;
    /**
     * Added to progressSlot for ad spins; spin keeps it at zero or above, and at zero when the new
     * strategy is off.
     */
    private int bonusOffset = 0;

    /**
     * Passed with each slot to previewPrize and then to the matching spin; spinTime is renewed
     * after coin spins and in onReward, and progressTime in onReward after a progress spin.
     */
    private long progressTime = System.currentTimeMillis();
    private long spinTime = System.currentTimeMillis();

    private void spinProgress() {
        spin(progressSlot, progressTime, true);
    }

    private void spinDefault() {
        spin(spinSlot, spinTime, false);
    }

    /**
     * Runs when a video finishes loading. The prize is previewed only when the visible button goes
     * from inactive to active, so repeated load callbacks don't preview again; it uses the same
     * slot and time as spinAfterAd.
     */
    private Unit showAdReward() {
        if (adButton.getVisibility() == View.VISIBLE && !adButton.isActivated()) {
            previewPrize(progressSlot + bonusOffset, progressTime, true);
        }
        adButton.setActivated(true);
        return null;
    }

    private void spinAfterAd() {
        spin(progressSlot + bonusOffset, progressTime, true);
    }

    /**
     * Clears adPending and, when rewarded, sets spinning at once so taps are ignored during the
     * 500 ms before spinAfterAd runs.
     */
    private Unit onAdResult(Boolean reward) {
        adPending = false;
        if (reward) {
            spinning = true;
            MainHandler.postTaskDelayed(this::spinAfterAd, 500);
        }
        return null;
    }

    /**
     * Fades the spin label when it was the visible control, otherwise the ad and coin buttons
     * together.
     */
    private void updateFade(boolean spin, ValueAnimator a) {
        float value = (float) a.getAnimatedValue();
        if (spin) {
            spinText.setAlpha(value);
        } else {
            adButton.setAlpha(value);
            positiveButton.setAlpha(value);
        }
    }

    /**
     * Prepares the prize that the matching spin will give, without granting it. The 131072 record
     * flag is only read here, so the 100 bonus also applies to the preview; spin is what clears
     * the flag.
     */
    private void previewPrize(int slot, long spinTime, boolean playSound) {
        int bonusSpins = AppSettings.getRecordState().hasAllFlags(131072L)
                && AppSettings.newTurntableStrategyEnabled() ? 100 : 0;
        SpinItem item = turntableView.pickWeightedItem(slot, spinTime, bonusSpins);
        if (item != null) {
            item.getUnit().getItem().preGain(GainLocation.TURN_TABLE, item.getCount(), playSound);
        }
    }

    /**
     * Shrinks the lucky text one pixel per pass, measured in a square of turntable_center size,
     * until it fits on fewer than three lines. The size is set before the check, so the smallest
     * size tried is 14 px: a 16 px start that still wraps to three lines tries 16, 15 and 14, then
     * stops. It also logs the purchase button display.
     */
    private void fitLuckyText(View v) {
        int textMaxSize = v.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16sp);
        int textMeasureSize = v.getContext().getResources().getDimensionPixelSize(R.dimen.turntable_center);
        TextView textView = v.findViewById(R.id.lucky_text);
        do {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMaxSize--);
            textView.measure(View.MeasureSpec.makeMeasureSpec(textMeasureSize, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(textMeasureSize, View.MeasureSpec.EXACTLY));
        } while (textView.getLineCount() >= 3 && textMaxSize >= 14);

        EventHelper.logPurchaseDisplay("TurntableFragment", EventHelper.PurchaseDisplay.PURCHASE_BTN);

    }

    /**
     * The target is chosen from spinText visibility when the fade starts; onReward hides spinText
     * before fading in, so the newly shown buttons are the ones faded.
     */
    private void animateSpinButtons(boolean fadeIn) {
        boolean fadeSpin = spinText.getVisibility() == View.VISIBLE;
        ValueAnimator animator = ValueAnimator.ofFloat(fadeIn ? 0 : 1, fadeIn ? 1 : 0);
        animator.addUpdateListener(a -> updateFade(fadeSpin, a));
        animator.start();
    }

    /**
     * Spins the wheel and grants the chosen item at once, while the dialog waits for onReward. The
     * first spin that sees the 131072 record flag removes it and passes 100 bonus spins to
     * TurntableView, but only when the new strategy is on.
     */
    private void spin(int slot, long spinTime, boolean playSound) {
        int bonusSpins = 0;
        if (AppSettings.getRecordState().hasAllFlags(131072L)) {
            AppSettings.getRecordState().removeFlags(131072L);
            bonusSpins = AppSettings.newTurntableStrategyEnabled() ? 100 : 0;
        }

        SpinItem spinItem = turntableView.spin(slot, spinTime, bonusSpins);
        if (spinItem != null) {
            // Slot minus prize value, carried into bonusOffset and kept at zero or above. With
            // slot 60 and a prize of 2 units worth 20, the difference is 20 and bonusOffset goes
            // from 0 to 20, so the next ad spin uses slot 80; a later 5 × 20 prize at slot 80
            // gives -20 + 20 = 0.
            int slotDifference = slot - spinItem.getCount() * spinItem.getUnit().getUnitValue();
            bonusOffset = AppSettings.newTurntableStrategyEnabled() ? Math.max(0, slotDifference + bonusOffset) : 0;

            spinItem.getUnit().getItem().gain(GainLocation.TURN_TABLE, spinItem.getCountStr());
            pendingPrize = spinItem;
            animateSpinButtons(false);

            spinning = true;
            this.autoStop = playSound;
        }
    }

    @Override
    public void onCoinsDismissed(int coins) {
        // Retries the 200-coin spin, and renews spinTime only after spinning, so the spin uses the
        // time that was previewed.
        if (Item.SPIN.useByCoins(200)) {
            coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
            spin(spinSlot, spinTime, false);
            spinTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onVipActivated() {

    }

    @Override
    public void setupView(View v) {
        fitLuckyText(v);
        TurntableActivity activity = (TurntableActivity) getActivity();
        if (activity == null) {
            return;
        }

        int reward = 0;
        String key = "progress_reward";
        boolean preGain;
        boolean needPreview, needSpin;
        progressTime = System.currentTimeMillis();
        // Doubled so spinTime differs from progressTime, which was taken just before.
        spinTime = System.currentTimeMillis() * 2L;
        boolean isSample = !AppSettings.getStitchMode().getValue();

        // The flags are checked in this order, so 262144 takes precedence. In this mode only the
        // ad button is made visible.
        if (activity.hasReceivedFlag(262144)) {
            rewardVideo = RewardVideo.PROGRESS_REWARD;
            adButton.setVisibility(View.VISIBLE);
            adButton.setOnClickListener(this);
            preGain = false;
            needPreview = true;
            needSpin = false;
            reward = 262144;
        } else if (activity.hasReceivedFlag(524288)) {
            reward = 524288;
            preGain = false;
            needPreview = true;
            needSpin = false;
            Item.SPIN.preConsume(ConsumeLocation.AUTO, 1, true);
            Item.SPIN.consume(ConsumeLocation.AUTO, 1);
            MainHandler.postTaskDelayed(this::spinProgress, 500);
        } else if (activity.hasReceivedFlag(65536)) {
            reward = 65536;
            key = "finish_reward";
            preGain = true;
            needPreview = false;
            needSpin = true;
            Item.SPIN.preConsume(ConsumeLocation.AUTO, 1, true);
            Item.SPIN.consume(ConsumeLocation.AUTO, 1);
            MainHandler.postTaskDelayed(this::spinDefault, 500);
        } else {
            key = "default";
            spinText.setOnClickListener(this);
            adButton.setOnClickListener(this);
            positiveButton.setOnClickListener(this);
            // With spins left, the counter button is shown and one spin is pre-consumed for the
            // preview. Otherwise the ad and 200-coin buttons are shown, and preGain holds whether
            // preUseByCoins accepted the coin price.
            if (Item.SPIN.count() > 0) {
                preGain = true;
                needPreview = false;
                needSpin = true;
                Item.SPIN.preConsume(ConsumeLocation.DEFAULT, 1, true);
                spinText.setVisibility(View.VISIBLE);
                spinText.setText(String.format(activity.getString(R.string.turntable_spin), Item.SPIN.count()));
            } else {
                preGain = Item.SPIN.preUseByCoins(200);
                needPreview = true;
                needSpin = true;
                adButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                priceText.setText("200");
            }
        }

        Pair<SpinItem[], int[]> config = TurnTableConfig.getConfig(key);
        // Missing entries keep the current values, which are 60 and 200 on the first setup.
        progressSlot = config.getSecond().length > 0 ? config.getSecond()[0] : progressSlot;
        spinSlot = config.getSecond().length > 1 ? config.getSecond()[1] : spinSlot;
        turntableView.populateWheel(config.getFirst(), progressSlot, isSample);
        turntableView.setOnRewardListener(this);
        coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));


        boolean hasVideo = false;
        // Without a loaded video the button stays inactive and the fragment listens for ads.
        // onAdLoadSuccess later activates it through showAdReward.
        if (adButton.getVisibility() == View.VISIBLE) {
            hasVideo = rewardVideo.hasVideo();
            adButton.setActivated(hasVideo);
            if (!hasVideo) {
                AdManager.getRewardNotifier().addListener(this);
            }
        }
        // the auto-consumed spin always plays the preview sound
        if (needPreview) {
            previewPrize(progressSlot, progressTime, reward == 524288 || hasVideo);
        }
        if (needSpin) {
            // With no spins left, both previews run: one for the ad spin and one for the coin
            // spin.
            previewPrize(spinSlot, spinTime, preGain);
        }
        adPending = false;
    }

    @Override
    public View createContentView() {
        View v = inflater.inflate(R.layout.fragment_turntable, null);
        coinsText = v.findViewById(R.id.coins);
        spinText = v.findViewById(R.id.spin);
        positiveButton = v.findViewById(R.id.positive);
        adButton = v.findViewById(R.id.ad);
        priceText = v.findViewById(R.id.price);
        turntableView = v.findViewById(R.id.turntable_view);
        v.findViewById(R.id.add_coins).setOnClickListener(this);
        v.findViewById(R.id.packages).setOnClickListener(this);
        v.findViewById(R.id.spin).setOnClickListener(this);
        v.findViewById(R.id.ad).setOnClickListener(this);
        v.findViewById(R.id.positive).setOnClickListener(this);
        return v;
    }

    @Override
    public boolean needsReload() {
        return spinning;
    }

    @Override
    public void onAdLoadSuccess(AdType type) {
        // Moves to the main thread before touching the ad button.
        if (type == AdType.VIDEO) {
            MainHandler.runOnMain(this::showAdReward);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the wheel spins and during the delay before an ad spin.
        if (spinning) {
            return;
        }
        switch (v.getId()) {
            case R.id.packages:
                ShowItemsDialog showItemsDialog = new ShowItemsDialog(getContext());
                showItemsDialog.show();
                break;
            case R.id.add_coins: {
                EventHelper.logPurchaseDisplay("TurntableFragment", EventHelper.PurchaseDisplay.PURCHASE_BTN_CLICK);
                ((TransmitActivity) getActivity()).launchClassForResult(CoinStoreActivity.class, false);
            }
            break;
            case R.id.positive:
                // Spends 200 coins for a spin when possible; otherwise opens the coin purchase
                // dialog with a helper that has this fragment as its listener.
                if (Item.SPIN.useByCoins(200)) {
                    coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
                    spin(spinSlot, spinTime, false);
                    spinTime = System.currentTimeMillis();
                } else {
                    purchaseHelper = new CoinPurchaseHelper(getActivity());
                    purchaseHelper.setListener(this);
                    CoinPurchaseDialog dialog = new CoinPurchaseDialog(getContext(), purchaseHelper);
                    dialog.show();
                }
                break;
            case R.id.spin:
                // Consumes the spin that setupView or onReward pre-consumed, then spins at
                // spinSlot.
                if (Item.SPIN.consume(ConsumeLocation.DEFAULT, 1)) {
                    spin(spinSlot, spinTime, false);
                }
                break;
            case R.id.ad:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // True means the video is showing and its result will arrive in onAdResult;
                    // false deactivates the button and waits for the next video load.
                    if (rewardVideo.showVideo(activity, o -> onAdResult((Boolean) o))) {
                        adPending = true;
                    } else {
                        adButton.setActivated(false);
                        AdManager.getRewardNotifier().addListener(this);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdManager.getRewardNotifier().removeListener(this);
        // Detaches this fragment from the purchase helper created by the coin purchase path.
        if (purchaseHelper != null) {
            purchaseHelper.clearListener();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TurntableActivity activity = (TurntableActivity) getActivity();
        // In any of the three flagged modes, closing the reward dialog also leaves the activity.
        if (activity != null && (activity.hasReceivedFlag(262144) ||
                activity.hasReceivedFlag(524288) ||
                activity.hasReceivedFlag(65536))) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onReward() {
        // Cleared before the adPending check, so clicks work again even when the dialog is
        // skipped.
        spinning = false;
        if (adPending) {
            return;
        }
        Context context = getContext();
        if (context == null) return;

        coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
        RewardDialog.Builder builder = new RewardDialog.Builder(context);
        builder.bindReward(pendingPrize);
        builder.show3().setOnDismissListener(this);
        boolean hasVideo = false;
        // Out of spins: the counter is swapped for the ad and coin buttons at alpha 0, which
        // animateSpinButtons(true) fades in at the end.
        if (Item.SPIN.count() == 0) {
            if (spinText.getVisibility() == View.VISIBLE) {
                spinText.setVisibility(View.INVISIBLE);
                adButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                adButton.setAlpha(0);
                positiveButton.setAlpha(0);
                priceText.setText("200");
            }

            hasVideo = rewardVideo.hasVideo();
            if (!hasVideo) {
                AdManager.getRewardNotifier().addListener(this);
            }
            adButton.setActivated(hasVideo);
        } else {
            spinText.setText(String.format(context.getString(R.string.turntable_spin), Item.SPIN.count()));
        }
        // After a progress spin this previews the next ad spin, including bonusOffset. Otherwise
        // it previews the next spin-count or coin spin, pre-consuming a spin or the coin price as
        // setupView does.
        if (autoStop) {
            progressTime = System.currentTimeMillis();
            previewPrize(progressSlot + bonusOffset, progressTime, hasVideo);
        } else {
            spinTime = System.currentTimeMillis();
            if (Item.SPIN.count() > 0) {
                Item.SPIN.preConsume(ConsumeLocation.DEFAULT, 1, true);
                previewPrize(spinSlot, spinTime, true);
            } else {
                boolean playSound = Item.SPIN.preUseByCoins(200);
                previewPrize(spinSlot, spinTime, playSound);
            }
        }

        TransmitActivity activity = (TurntableActivity) getActivity();
        if (activity != null) {
            // Sets 1048576 in the two progress modes and 2097152 in the 65536 mode; the default
            // mode sets no send flag.
            if (activity.hasReceivedFlag(262144) || activity.hasReceivedFlag(524288)) {
                activity.addSendFlag(1048576, false);
            } else if (activity.hasReceivedFlag(65536)) {
                activity.addSendFlag(2097152, false);
            }
        }

        animateSpinButtons(true);
    }

    public void updateCoins() {
        coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
    }
}
