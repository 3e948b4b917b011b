/*
 * Shows a five-day sign-in reward strip and, when today has not been claimed, lets the user claim
 * that day's coins, sometimes behind an ad. initSignData reads the stored sign date and streak
 * count from AppSettings and derives each cell's label, coin amount and state. initLayout then
 * paints these onto the inflated rows before setView. The positive button runs startSign, which
 * writes the new streak and date back, credits the coins and asks the main-thread handler to mark
 * today's cell as done. The ad-reward listener added in init is removed in onDismiss, which show
 * wires up.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.remote.DailyBonus;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.base.listener.OnAdLoadedListener;
import com.ixtafen.billing.BillingManager;

public class DailyRewardDialog extends AlertDialog.Builder implements View.OnClickListener,
        OnAdLoadedListener, DialogInterface.OnDismissListener, Handler.Callback {
    /**
     * Cell states kept in states. TODAY is set only while today is still unclaimed, and TOMORROW
     * only once it is claimed.
     */
    public static final int TODAY = 1;
    public static final int TOMORROW = 2;
    public static final int SIGNED = 3;
    public static final int UN_SIGN = 4;
    /**
     * Message codes for mHandler. They share values with the cell states but are only compared
     * against Message.what.
     */
    private static final int SIGN_DIALOG = 1;
    private static final int AD_LOAD_SUCCESS = 2;

    private FragmentActivity mActivity;
    private AlertDialog mDialog;
    private View content;
    private View todayView;

    /**
     * Parallel five-entry arrays, one slot per cell, filled by initSignData before initLayout
     * reads them.
     */
    private String[] dates;
    private int[] coins;
    private int[] states;

    /**
     * Coins of today's cell, credited by startSign.
     */
    private int signCoins;
    /**
     * The current day from AppSettings.getCurrentDay. In initSignData a local of the same name
     * holds the stored date instead, so the field is reached there as this.signDate.
     */
    private int signDate;
    /**
     * True while today is later than the stored sign date, meaning not yet claimed; startSign
     * clears it.
     */
    private boolean unsign;
    /**
     * Adjust event token, set only when today falls in the first or third cell.
     */
    private String adjustEvent = null;

    private OnDialogButtonClickListener mListener;

    /**
     * Messages are handled on the main looper, so ad callbacks can update views through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);


    public DailyRewardDialog(@NonNull FragmentActivity activity) {
        super(activity);
        mActivity = activity;

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        content = inflater.inflate(R.layout.dialog_daily_reward, null);

        // Must run before initLayout, which reads dates, coins and states.
        initSignData();

        LinearLayout linearLayout = content.findViewById(R.id.linear);
        initLayout(linearLayout);

        // With a time error the claim button is hidden whatever unsign says, so no reward can be
        // taken.
        if (AppConfig.timeError) {
            TextView msg = content.findViewById(R.id.msg);
            ImageView banner = content.findViewById(R.id.banner);
            banner.setImageResource(R.drawable.daily_img_daily_fail);
            msg.setTextColor(0xffff3737);
            msg.setText(R.string.daily_msg_error);
            content.findViewById(R.id.positive).setVisibility(View.GONE);

            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            msg.setPadding(padding, 0, padding, 0);
        } else if (unsign) {
            Item.COIN.preGain(GainLocation.DAILY_SIGN, signCoins, true);

            content.findViewById(R.id.positive).setOnClickListener(this);

            BillingManager.Companion companion = BillingManager.Companion;
            // The ad hint shows only to users who are neither subscribed nor VIP, and only if a
            // reward video or interstitial is ready. AD_LOAD_SUCCESS can reveal it later if a
            // video loads afterwards.
            if (!companion.isSubscribed() && !companion.isVip()) {
                if (RewardVideo.DAILY_BONUS.hasVideo() ||
                        InterstitialLocation.DAILY_BONUS.hasInterstitial(false)) {
                    content.findViewById(R.id.ad).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Today was already claimed, so there is no claim button.
            content.findViewById(R.id.positive).setVisibility(View.GONE);
        }

        content.findViewById(R.id.cancel).setOnClickListener(this);

        setView(content);

        // Delivers onAdLoadSuccess and is removed again in onDismiss.
        AdManager.getRewardNotifier().addListener(this);
    }

    private void initLayout(LinearLayout linearLayout) {
        int count = linearLayout.getChildCount();

        // Caps at five cells to match the array lengths, even if the layout has more children.
        for (int i = 0; i < count && i < 5; i++) {
            View view = linearLayout.getChildAt(i);
            TextView day = view.findViewById(R.id.daily_top);
            View coin = view.findViewById(R.id.daily_bottom);
            TextView coinText = view.findViewById(R.id.coins);
            View finish = view.findViewById(R.id.daily_right);

            day.setText(dates[i]);
            coinText.setText("+" + coins[i]);

            switch (states[i]) {
                case TODAY:
                    day.setEnabled(true);
                    coin.setEnabled(true);
                    // For an unclaimed today the check mark stays hidden until SIGN_DIALOG reveals
                    // it, and the row is kept in todayView for that.
                    if (unsign) {
                        todayView = view;
                        finish.setVisibility(View.INVISIBLE);
                    } else {
                        coinText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case TOMORROW:
                // Future cells are greyed out and unchecked. Claimed cells keep the check and hide
                // the coin amount.
                case UN_SIGN:
                    day.setEnabled(false);
                    coin.setEnabled(false);
                    finish.setVisibility(View.INVISIBLE);
                    break;
                case SIGNED:
                    day.setEnabled(true);
                    coin.setEnabled(true);
                    coinText.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    private void initSignData() {
        signDate = AppSettings.getCurrentDay();

        int signDate = AppSettings.getSignDate().getValue();
        int signTimes = AppSettings.getSignTimes().getValue();
        // Example: today 12 with stored date 11 gives unsign true, while stored date 12 gives
        // false.
        unsign = this.signDate > signDate;

        // A stored date more than one day ahead is persisted as today + 1, for example today 10
        // and stored 15 becomes 11. unsign was computed first, so it stays false.
        if (signDate - this.signDate > 1) {
            AppSettings.getSignDate().setValue(this.signDate + 1);
            signDate = this.signDate + 1;
        }
        // A gap of more than one day breaks the streak and restarts the strip; for example today
        // 10 with stored 8 gives signTimes 0.
        if (this.signDate - signDate > 1) {
            signTimes = 0;
        }

        // Windows start at days 1, 5, 9 and so on. Java division truncates toward zero, so
        // signTimes 0 gives (-1)/4 = 0 and start 1, and signTimes 4 also gives start 1. signTimes
        // 5 gives 4/4*4+1 = 5, so the last day of one window is the first day of the next.
        int startDay = (signTimes - 1) / 4 * 4 + 1;

        dates = new String[5];
        coins = new int[5];
        states = new int[5];
        DailyBonus dailyBonus = new DailyBonus();
        for (int i = 0; i < 5; i++) {
            // getCoins takes a zero-based day index, hence the -1.
            coins[i] = dailyBonus.getCoins(startDay + i - 1);
            if (startDay + i <= signTimes) {
                states[i] = SIGNED;
            } else {
                states[i] = UN_SIGN;
            }

            // Today is day signTimes + 1 when unclaimed and day signTimes when already claimed.
            // For example, signTimes 2 and unclaimed puts today at day 3, which is cell index 2.
            int temp = unsign ? 1 : 0;

            if (startDay + i == signTimes + temp) {
                dates[i] = getContext().getString(R.string.daily_today);

                if (unsign) {
                    states[i] = TODAY;
                    signCoins = coins[i];

                    // Only cell indexes 0 and 2 choose an Adjust token; other indexes leave
                    // adjustEvent null.
                    switch (i) {
                        case 0:
                            adjustEvent = "3nic12";
                            break;
                        case 2:
                            adjustEvent = "t8h32n";
                    }
                }
            } else if (startDay + i == signTimes + (unsign ? 2 : 1)) {
                // Tomorrow's cell is one day past today. It is marked TOMORROW only after today is
                // claimed; otherwise it stays UN_SIGN.
                dates[i] = String.format(getContext().getString(R.string.daily_days), startDay + i);

                if (!unsign) {
                    states[i] = TOMORROW;
                }
            } else {
                dates[i] = String.format(getContext().getString(R.string.daily_days), startDay + i);
            }
        }
    }

    private void startSign() {
        // Guards against a second claim, since unsign is false after the first call or when today
        // was already claimed.
        if (!unsign) return;

        BillingManager.Companion companion = BillingManager.Companion;
        // Subscribers and VIP users skip the ad and see the cell marked at once.
        if (companion.isSubscribed() || companion.isVip()) {
            mHandler.sendEmptyMessage(SIGN_DIALOG);
        } else {
            // The callback marks the cell only once unsign has been cleared further down in this
            // method.
            boolean reward = RewardVideo.DAILY_BONUS.showVideo(mActivity, b -> {
                if (!unsign) {
                    mHandler.sendEmptyMessage(SIGN_DIALOG);
                }
                return null;
            });
            // When no reward video was shown, an interstitial is tried and the cell is marked
            // right away. The claim below proceeds in every branch.
            if (!reward) {
                InterstitialLocation.DAILY_BONUS.showInterstitial(
                        mActivity, false);
                mHandler.sendEmptyMessage(SIGN_DIALOG);
            }
        }

        unsign = false;
        // Uses the same gap rule as initSignData. More than one day since the last claim restarts
        // the streak at 1 (for example today 10 after 8); otherwise the count grows by one.
        if (signDate - AppSettings.getSignDate().getValue() > 1) {
            AppSettings.getSignTimes().setValue(1);
        } else {
            AppSettings.getSignTimes().setValue(AppSettings.getSignTimes().getValue() + 1);
        }
        // Written last so the gap check above still sees the previous date.
        AppSettings.getSignDate().setValue(signDate);

        Item.COIN.gain(GainLocation.DAILY_SIGN, signCoins);

        if (adjustEvent != null) {
            Adjust.trackEvent(new AdjustEvent(adjustEvent));
        }
    }

    @Override
    public AlertDialog show() {
        // The dismiss listener is set here, so the dialog must be shown through this method for
        // onDismiss to unregister the ad listener.
        mDialog = super.show();
        mDialog.setOnDismissListener(this);
        return mDialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SIGN_DIALOG:
                // todayView is null when today was already claimed.
                if (todayView != null) {
                    todayView.findViewById(R.id.coins).setVisibility(View.INVISIBLE);
                    todayView.findViewById(R.id.daily_right).setVisibility(View.VISIBLE);
                }
                // Hides the claim button so it cannot be pressed again.
                content.findViewById(R.id.positive).setVisibility(View.GONE);
                return true;
            case AD_LOAD_SUCCESS:
                // Rechecks the init conditions, since the video may load after today was claimed
                // or after a time error.
                if (!AppConfig.timeError && unsign) {
                    BillingManager.Companion companion = BillingManager.Companion;
                    if (!companion.isSubscribed() && !companion.isVip()) {
                        content.findViewById(R.id.ad).setVisibility(View.VISIBLE);
                    }
                }
                return true;
        }
        // Unknown codes return false, leaving them unhandled by this callback.
        return false;
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdType adType) {
        // Only video loads reveal the hint, and the message carries the update to the main thread.
        if (adType == AdType.VIDEO) {
            mHandler.sendEmptyMessage(AD_LOAD_SUCCESS);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            // mDialog is set in show, so clicks assume the dialog was shown through it.
            mDialog.dismiss();
        } else if (id == R.id.positive) {
            startSign();

            if (mListener != null) {
                // Reports code 20 after the claim has been written.
                mListener.onDialogButtonClick(20);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdManager.getRewardNotifier().removeListener(this);
    }

    public void setListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }
}
