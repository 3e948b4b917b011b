/*
 * Shows a five-day sign-in calendar in an AlertDialog and lets the player claim today's coins once
 * per day. The constructor runs loadDayState, which reads the stored sign date and streak count
 * from AppSettings into parallel label, coin and state arrays. fillDayCells then paints those
 * arrays onto the layout's first five children. A claim in claimDailyReward writes the new streak
 * and date back, grants the coins and, unless the player is subscribed or VIP, tries a reward
 * video and then an interstitial. UI updates go as messages to a main-looper handler, and the
 * ad-notifier registration made on setup is removed on dismiss.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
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
import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.remote.DailyBonusConfig;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.billing.BillingManager;

import kotlin.Unit;

import com.ixtafen.ad.base.listener.OnAdLoadedListener;

import com.evnelia.app.cross.stitch.AppConfig;

import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

/**
 * Acts as both the builder and the handler for its own dialog: view clicks, ad-load events,
 * dismissal and handler messages all arrive here.
 */
public class DailyRewardDialog2 extends AlertDialog.Builder implements View.OnClickListener, OnAdLoadedListener, DialogInterface.OnDismissListener, Handler.Callback {

    /**
     * Assigned only in show(); the cancel button dismisses through it, so the dialog must be
     * opened with this class's show().
     */
    private AlertDialog dialog;
    private FragmentActivity activity;
    private OnDialogButtonClickListener listener;
    /**
     * Cell of the day being claimed; set by fillDayCells only when today can be signed, otherwise
     * it stays null and handleMessage skips it.
     */
    private View todayView;
    private View rootView;

    /**
     * Parallel five-entry arrays built by loadDayState, one slot per visible day cell. State 1 is
     * today and claimable, 2 is the next day after today was claimed, 3 is a completed day and 4
     * is a later day.
     */
    private String[] dayLabels;
    private int[] dayCoins;
    private int[] dayStates;
    /**
     * True when the stored sign date is before today; claimDailyReward clears it, so one dialog
     * claims at most once.
     */
    private boolean canSign;
    private int today;
    private int todayCoins;
    /**
     * Adjust event token picked when the claimable day sits in the first or third cell; null
     * otherwise, so no event is tracked.
     */
    private String eventToken = null;
    /**
     * Bound to the main looper so messages sent from ad callbacks update views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public DailyRewardDialog2(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        // Builds the whole view at once, so the day state reflects AppSettings at construction
        // time.
        setUp();
    }

    private void setUp() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_daily_reward, null);
        // Must run before fillDayCells, which reads the arrays and the canSign flag that this call
        // fills.
        loadDayState();
        LinearLayout linear = rootView.findViewById(R.id.linear);
        fillDayCells(linear);
        // A time error takes precedence: the failure banner and message replace the claim button
        // even if a day is claimable.
        if(AppConfig.timeError) {
            TextView msgView = rootView.findViewById(R.id.msg);
            ImageView imageView = rootView.findViewById(R.id.banner);
            imageView.setImageResource(R.drawable.daily_img_daily_fail);
            msgView.setTextColor(0xFFFF3737);
            msgView.setText(R.string.daily_msg_error);
            rootView.findViewById(R.id.positive).setVisibility(View.GONE);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            msgView.setPadding(padding, 0, padding, 0);
        } else if(canSign) {
            // Today's coins go to preGain with true before any claim; the actual gain happens in
            // claimDailyReward.
            Item.COIN.preGain(GainLocation.DAILY_SIGN, todayCoins, true);
            rootView.findViewById(R.id.positive).setOnClickListener(this);
            // The ad badge shows only for players who are neither subscribed nor VIP, and only
            // when a video or interstitial is ready now; otherwise onAdLoadSuccess can reveal it
            // later.
            if(!BillingManager.Companion.isSubscribed() && !BillingManager.Companion.isVip() && (RewardVideo.DAILY_BONUS.hasVideo() || InterstitialLocation.DAILY_BONUS.hasInterstitial(false))) {
                rootView.findViewById(R.id.ad).setVisibility(View.VISIBLE);
            }
        } else {
            rootView.findViewById(R.id.positive).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        setView(rootView);
        // Removed again in onDismiss.
        AdManager.getRewardNotifier().addListener(this);
    }

    private void fillDayCells(LinearLayout linear) {
        // Stops at five cells or the layout's child count, whichever is smaller, because the
        // arrays hold five entries.
        for(int i = 0; i < linear.getChildCount() && i < 5; i++) {
            View subview = linear.getChildAt(i);
            TextView topLabel = subview.findViewById(R.id.daily_top);
            View bottomLabel = subview.findViewById(R.id.daily_bottom);
            TextView coinsLabel = subview.findViewById(R.id.coins);
            View checkView = subview.findViewById(R.id.daily_right);
            topLabel.setText(dayLabels[i]);
            coinsLabel.setText("+" + dayCoins[i]);
            switch (dayStates[i]) {
                case 1://today
                    topLabel.setEnabled(true);
                    bottomLabel.setEnabled(true);
                    // When today is claimable the check mark stays hidden until handleMessage
                    // shows it; when today is already claimed the coin amount is hidden instead.
                    if(canSign) {
                        todayView = subview;
                        checkView.setVisibility(View.INVISIBLE);
                    } else {
                        coinsLabel.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2://next day, today already signed
                case 4://future days
                    topLabel.setEnabled(false);
                    bottomLabel.setEnabled(false);
                    checkView.setVisibility(View.INVISIBLE);
                    break;
                case 3://completed days
                    topLabel.setEnabled(true);
                    bottomLabel.setEnabled(true);
                    coinsLabel.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    private void loadDayState() {
        // Days are compared as plain integers, so a difference of 1 means consecutive days.
        today = AppSettings.getCurrentDay();
        int signDate = AppSettings.getSignDate().getValue();
        int signTimes = AppSettings.getSignTimes().getValue();

        canSign = today > signDate;

        // A stored sign date more than one day ahead of today is pulled back to tomorrow and
        // saved; canSign was already computed from the older value and stays false.
        if(signDate - today > 1) {
            AppSettings.getSignDate().setValue(today + 1);
            signDate = today + 1;
        }
        // A gap of more than one day breaks the streak. Only the local copy is zeroed here;
        // claimDailyReward stores the reset.
        if(today - signDate > 1) {
            signTimes = 0;
        }
        // Rounds the streak down to a multiple of four, so the window advances four days at a time
        // and its last day becomes the next window's first. For signTimes 5, (5-1)/4*4 = 4 and
        // days 5 to 9 show; for signTimes 4 or 0 it is 0 (-1/4 truncates to 0) and days 1 to 5
        // show.
        int completeTimes = (signTimes - 1) / 4 * 4;

        int startDay = completeTimes + 1;

        dayLabels = new String[5];

        dayCoins = new int[5];
        dayStates = new int[5];
        DailyBonusConfig config = new DailyBonusConfig();
        for(int i = 0; i < 5; i++) {
            // Coins are looked up by zero-based day number, startDay + i - 1.
            dayCoins[i] = config.getCoins(startDay + i - 1);
            if((startDay + i) <= signTimes) {
                dayStates[i] = 3;
            } else {
                dayStates[i] = 4;
            }
            // Today is day signTimes + 1 when claimable, otherwise the already claimed day
            // signTimes. Example: signTimes 5, canSign true, startDay 5 gives cell 0 (day 5)
            // completed, cell 1 (day 6) today with state 1, and cell 2 (day 7) keeping state 4.
            if((startDay + i) == signTimes + (canSign ? 1 : 0)) {
                dayLabels[i] = getContext().getString(R.string.daily_today);
                if(canSign) {
                    dayStates[i] = 1;
                    todayCoins = dayCoins[i];
                    switch (i) {
                        case 0:
                            eventToken = "ADJUST_EVENT_TOKEN_1";
                            break;
                        case 2:
                            eventToken = "ADJUST_EVENT_TOKEN_2";
                            break;
                    }
                }
            } else if((startDay + i) == signTimes + (canSign ? 2 : 1)) {
                dayLabels[i] = String.format(getContext().getString(R.string.daily_days), startDay + i);
                if(!canSign) {
                    dayStates[i] = 2;
                }
            } else {
                dayLabels[i] = String.format(getContext().getString(R.string.daily_days), startDay + i);
            }
        }
    }

    /**
     * Reward-video callback; once claimDailyReward has cleared canSign it posts message 1 to mark
     * today claimed.
     */
    private Unit onVideoResult(Boolean result) {
        if(!canSign) {
            handler.sendEmptyMessage(1);
        }
        return null;
    }

    /**
     * The ad outcome does not gate the reward: the coins and the new streak are stored whatever
     * the ad path does.
     */
    private void claimDailyReward() {
        if(!canSign) return;
        // Subscribed or VIP players skip ads and get the claimed UI at once. For others a video is
        // tried first; if showVideo returns false an interstitial is tried, and message 1 is sent
        // either way.
        if(BillingManager.Companion.isSubscribed() || BillingManager.Companion.isVip()) {
            handler.sendEmptyMessage(1);
        } else {
            if(!RewardVideo.DAILY_BONUS.showVideo(activity, result -> onVideoResult((Boolean) result))) {
                if(InterstitialLocation.DAILY_BONUS.showInterstitial(activity, false)) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }
        // Cleared before storing, so further taps return at the guard above.
        canSign = false;
        // Uses the saved sign date rather than loadDayState's local copy: a gap over one day
        // restarts the streak at 1, otherwise it grows by one. Example: saved date 98 and today
        // 100 store 1.
        if(today - (int) AppSettings.getSignDate().getValue() > 1) {
            AppSettings.getSignTimes().setValue(1);
        } else {
            int signTimes = AppSettings.getSignTimes().getValue();
            AppSettings.getSignTimes().setValue(signTimes + 1);
        }
        AppSettings.getSignDate().setValue(today);
        Item.COIN.gain(GainLocation.DAILY_SIGN, todayCoins);
        // Sent to Adjust only for the first or third cell, as chosen in loadDayState.
        if(eventToken != null) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Message 1 marks today's cell as claimed and hides the claim button. Message 2 reveals
        // the ad badge after a video loads, but only while today is still claimable, there is no
        // time error and the player is neither subscribed nor VIP.
        switch (msg.what) {
            case 1:
                if (todayView != null) {
                    todayView.findViewById(R.id.coins).setVisibility(View.INVISIBLE);
                    todayView.findViewById(R.id.daily_right).setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.positive).setVisibility(View.GONE);
                return true;
            case 2:
                if (!AppConfig.timeError && canSign) {
                    if (!BillingManager.Companion.isSubscribed() && !BillingManager.Companion.isVip()) {
                        rootView.findViewById(R.id.ad).setVisibility(View.VISIBLE);
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void onAdLoadSuccess(AdType adType) {
        // Only video loads matter; the view change is routed through the main-looper handler.
        if(adType == AdType.VIDEO) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                claimDailyReward();
                if(listener != null) {
                    // Code 20 is reported after the claim has been stored.
                    listener.onDialogButtonClick(20);
                }
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Undoes the registration made in setUp, so the notifier stops calling this dialog.
        AdManager.getRewardNotifier().removeListener(this);
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        // Set on the created dialog rather than on the builder, so it is only in effect for
        // dialogs opened via this method.
        dialog.setOnDismissListener(this);
        return dialog;
    }

}
