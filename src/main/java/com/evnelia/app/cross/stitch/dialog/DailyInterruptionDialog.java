/*
 * Builds a dialog that offers to restore a daily check-in streak, either by paying 100 coins or by
 * watching a rewarded video. It shows the coin balance and a message with the next streak day
 * count highlighted. Button presses are reported to the listener as numeric codes, and the dialog
 * then dismisses unless the listener refuses the video option. If no RECHECK_IN video is ready
 * yet, it listens for reward ad loads until a video load arrives or the dialog is dismissed.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.base.listener.OnAdLoadedListener;
import com.ixtafen.util.MemoryHandler;

public class DailyInterruptionDialog extends AlertDialog.Builder implements View.OnClickListener, OnAdLoadedListener {

    private AlertDialog mDialog;
    private OnDialogButtonClickListener mListener;
    /**
     * The video button's activated state marks whether a RECHECK_IN video is ready.
     */
    private View adView;

    public DailyInterruptionDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = li.inflate(R.layout.dialog_daily_interruption, null);
        view.findViewById(R.id.add_coins).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.coins)).setText(FormatUtils.formatThousands(Item.COIN.count()));
        // The stored sign count plus one is the day being restored. For example, 0 gives 1 and the
        // singular string, while 4 gives 5 and the plural string.
        int dailyDays = AppSettings.getSignTimes().getValue() + 1;
        String dailyDaysString = view.getResources().getString(dailyDays <= 1 ? R.string.daily_day_count : R.string.daily_days_count, dailyDays);

        // The price of 100 appears here, in preConsume and in the price label, and all three must
        // agree.
        String msg = view.getResources().getString(R.string.daily_interruption_msg, 100, dailyDaysString);

        // Highlight the day count inside the message
        int indexOfDaysString = msg.indexOf(dailyDaysString);
        SpannableString msgSpan = new SpannableString(msg);
        // This relies on the formatted message containing dailyDaysString verbatim, because
        // otherwise indexOf gives -1.
        msgSpan.setSpan(new ForegroundColorSpan(0xFFFD8701), indexOfDaysString, indexOfDaysString + dailyDaysString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        adView = view.findViewById(R.id.ad);
        ((TextView) view.findViewById(R.id.msg)).setText(msgSpan);
        adView.setOnClickListener(this);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Prepares spending 100 coins at the RESIGN location.
        Item.COIN.preConsume(ConsumeLocation.RESIGN, 100, true);
        ((TextView) view.findViewById(R.id.price)).setText("100");
        if (RewardVideo.RECHECK_IN.hasVideo()) {
            view.findViewById(R.id.ad).setActivated(true);
        } else {
            view.findViewById(R.id.ad).setActivated(false);
            AdManager.getRewardNotifier().addListener(this);
            // Removes the listener on dismissal in case no video load arrived while the dialog was
            // open.
            setOnDismissListener(dialog -> AdManager.getRewardNotifier().removeListener(this));
        }
        setView(view);
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdType adType) {
        // Only VIDEO loads matter. After the first one the listener is removed even if RECHECK_IN
        // still has no video, so the button then stays inactive.
        if (adType == AdType.VIDEO) {
            if (RewardVideo.RECHECK_IN.hasVideo()) {
                MemoryHandler.Companion.post(() -> {
                    adView.setActivated(true);
                    // The lambda returns null to satisfy the Kotlin function type that post
                    // expects.
                    return null;
                });
            }
            AdManager.getRewardNotifier().removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.positive:
                    // The codes are 38 for positive, 37 for the ad button, 7 for add coins and 39
                    // for cancel.
                    mListener.onDialogButtonClick(38);
                    break;
                case R.id.ad:
                    // If the listener returns false for the ad button, the dialog stays open.
                    if (!mListener.onDialogButtonClick(37)) {
                        return;
                    }
                    break;
                case R.id.add_coins:
                    mListener.onDialogButtonClick(7);
                    EventHelper.logPurchaseDisplay("DailyInterruptionDialog", EventHelper.PurchaseDisplay.PURCHASE_BTN_CLICK);
                    break;
                case R.id.cancel:
                    mListener.onDialogButtonClick(39);
                    break;
            }
        }
        // mDialog is set only in show(), so clicks assume the dialog is shown. Without a listener,
        // every click just dismisses it.
        mDialog.dismiss();
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public AlertDialog show() {
        // The shown dialog is kept so that onClick can dismiss it.
        mDialog = super.show();
        return mDialog;
    }
}
