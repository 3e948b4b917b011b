/*
 * Builds a dialog tied to the daily sign-in count. It shows the coin balance, a message with the
 * next day number highlighted, a price of 100, and an ad button that becomes active once a
 * RECHECK_IN reward video is available. Each button tap is reported to the listener as a numeric
 * code and then closes the dialog; the one exception is when the ad handler returns false. If no
 * video is ready at build time, the builder listens for ad loads until a video load arrives or the
 * dialog is dismissed.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.util.MainHandler;

import kotlin.Unit;
import com.ixtafen.ad.base.listener.OnAdLoadedListener;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class ConfirmDialog extends AlertDialog.Builder implements View.OnClickListener, OnAdLoadedListener {

    /**
     * Set in show. onClick always dismisses through it, so taps rely on show having run.
     */
    private AlertDialog dialog;
    private OnDialogButtonClickListener listener;
    private View adView;

    public ConfirmDialog(Context context) {
        super(context);
        setUpViews();
    }

    private void setUpViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_daily_interruption, null);
        view.findViewById(R.id.add_coins).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.coins)).setText(FormatUtils.formatThousands(Item.COIN.count()));

        // The day to show is the stored count plus one, so a stored 4 displays 5.
        final int signTimes = ((Integer) AppSettings.getSignTimes().getValue()) + 1;

        // The singular string is used only for day 1 or lower; day 5 uses daily_days_count.
        String strDay = view.getResources().getString((signTimes <= 1) ? R.string.daily_day_count : R.string.daily_days_count, signTimes);
        String strFull = view.getResources().getString(R.string.daily_interruption_msg, 100, strDay);
        // Locates the day phrase inside the full message so that exactly that range is coloured.
        // If strDay starts at index 10 and is 6 characters long, the span covers 10 to 16.
        int dayIndex = strFull.indexOf(strDay);
        SpannableString ssDesc = new SpannableString(strFull);
        ssDesc.setSpan(new ForegroundColorSpan(0xfffd8701), dayIndex, dayIndex + strDay.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        adView = view.findViewById(R.id.ad);

        TextView tvDailyUninterruptedMsg = (TextView) view.findViewById(R.id.msg);
        tvDailyUninterruptedMsg.setText(ssDesc);
        adView.setOnClickListener(this);

        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // The same 100 appears in the message, in this preConsume call and in the price label; all
        // three have to change together.
        Item.COIN.preConsume(ConsumeLocation.RESIGN, 100, true);
        ((TextView) view.findViewById(R.id.price)).setText("100");

        if (RewardVideo.RECHECK_IN.hasVideo()) {
            view.findViewById(R.id.ad).setActivated(true);
        } else {
            view.findViewById(R.id.ad).setActivated(false);
            // Registered only when no video is ready. The dismiss listener that removes it is set
            // in this same branch.
            AdManager.getRewardNotifier().addListener(this);
            setOnDismissListener(this::unregisterAdListener);
        }

        setView(view);
    }

    private void unregisterAdListener(DialogInterface dialog) {
        AdManager.getRewardNotifier().removeListener(this);
    }

    /**
     * Returns Unit for the Kotlin task passed to postTask, so the activation runs as a posted
     * main-thread task.
     */
    private Unit activateAdButton() {
        adView.setActivated(true);
        return null;
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoadSuccess(AdType adType) {
        // Only video loads count. After the first one, the listener removes itself whether or not
        // the RECHECK_IN video is ready.
        if (adType == AdType.VIDEO) {
            if (RewardVideo.RECHECK_IN.hasVideo()) {
                MainHandler.Companion.postTask(this::activateAdButton);
            }
            AdManager.getRewardNotifier().removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap simply dismisses.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.add_coins:
                    listener.onDialogButtonClick(7);
                    EventHelper.logPurchaseDisplay("DailyInterruptionDialog", EventHelper.PurchaseDisplay.PURCHASE_BTN_CLICK);
                    break;
                case R.id.positive:
                    listener.onDialogButtonClick(38);
                    break;
                case R.id.ad:
                    // When onDialogButtonClick(37) returns false, the dialog stays open. Every other path
                    // ends in dismiss, and dismiss also runs when no listener is set.
                    if (!listener.onDialogButtonClick(37)) {
                        return;
                    }
                    break;
                case R.id.cancel:
                    listener.onDialogButtonClick(39);
                    break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }
}
