/*
 * Builds the dialog that sums up a work: the time spent, a progress bar, up to three colour balls
 * with remaining counts, and a row of up to four progress-reward gifts. setData decides which gift
 * can be claimed now, stores its amount in reward and, when no rewarded video is ready, subscribes
 * to the ad notifier so that a later video load activates the receive button. Button taps are
 * passed on to the caller's listener as fixed codes, and the dialog is then dismissed. Callers
 * fill the views before calling show(), which keeps the dialog that the click handler dismisses.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.bean.StitchPiece;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.ColorBallView;
import com.evnelia.app.cross.stitch.widget.SimpleProgressBar;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.base.listener.OnAdLoadedListener;
import com.ixtafen.util.MemoryHandler;

import java.util.ArrayList;

public class WorkInfoDialog extends AlertDialog.Builder implements View.OnClickListener, OnAdLoadedListener, DialogInterface.OnDismissListener {


    private static final String TAG = "WorkInfoDialog";
    /**
     * Amount of the gift that can be claimed now, set only by setData; null means none, and 0
     * means the gift is a turntable spin instead of coins.
     */
    private Integer reward = null;
    private AlertDialog mDialog;
    private View rootView;
    private TextView useTimeText;
    private SimpleProgressBar mProgressBar;
    private TextView mProgressText;
    private View dividerView;
    private View colorsLinear;
    private View searchTitleView;

    private OnDialogButtonClickListener mListener;
    private DialogInterface.OnDismissListener mDismissListener;

    public WorkInfoDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_info, null);
        useTimeText = rootView.findViewById(R.id.use_time);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mProgressText = rootView.findViewById(R.id.progress_text);
        dividerView = rootView.findViewById(R.id.divider);
        searchTitleView = rootView.findViewById(R.id.search_title);
        colorsLinear = rootView.findViewById(R.id.colors_linear);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        setView(rootView);

        // The builder's own dismiss callback is always this object; the caller's listener is
        // stored separately by the override below and forwarded from onDismiss.
        super.setOnDismissListener(this);
    }

    /**
     * A reward of 0 pre-grants one spin at the finish location, any other value pre-grants that
     * many coins at the progress-reward location; the flag is passed through as given.
     */
    private void preGain(boolean autoApplyAspect) {
        if (reward != null) {
            if (reward == 0)
                Item.SPIN.preGain(GainLocation.FINISH_GET, 1, autoApplyAspect);
            else
                Item.COIN.preGain(GainLocation.PROGRESS_REWARD, reward, autoApplyAspect);
        }
    }

    // 激励广告
    @Override
    public void onAdLoadSuccess(@NonNull AdType type) {
        if (type == AdType.VIDEO) {
            // The UI update is posted through MemoryHandler rather than run inside the ad
            // callback, and it also activates the receive button that setData left inactive.
            MemoryHandler.Companion.post(() -> {
                preGain(true);
                rootView.findViewById(R.id.receive).setActivated(true);
                return null;
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Ball views get this listener only from setColors, and the view and receive buttons only
        // from setData; without a listener the tap still closes the dialog.
        if (mListener != null) {
            switch (view.getId()) {
                case R.id.view:
                    mListener.onDialogButtonClick(47);
                    break;
                case R.id.receive:
                    mListener.onDialogButtonClick(46);
                    break;
                case R.id.ball_view_1:
                    mListener.onDialogButtonClick(14);
                    break;
                case R.id.ball_view_2:
                    mListener.onDialogButtonClick(15);
                    break;
                case R.id.ball_view_3:
                    mListener.onDialogButtonClick(16);
                    break;
            }
        }
        mDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mDismissListener.onDismiss(dialog);
        // The ad listener added in setData is removed here, so a video loaded after closing cannot
        // pre-grant anything.
        AdManager.getRewardNotifier().removeListener(this);
    }

    /**
     * Each row holds a colour int, a symbol char and a remaining count at indexes 0, 1 and 2; only
     * the first three rows are shown, and any of the three slots beyond the row count is hidden.
     */
    public void setColors(Object[][] colors) {
        if (colors == null || colors.length == 0) {
            colorsLinear.setVisibility(View.GONE);
            searchTitleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            int[][] ids = {{R.id.ball_view_1, R.id.remain_1, R.id.weight_1},
                    {R.id.ball_view_2, R.id.remain_2, R.id.weight_2},
                    {R.id.ball_view_3, R.id.remain_3, R.id.weight_3}};
            for (int i = 0; i < 3; ++i) {
                if (i < colors.length) {
                    ((ColorBallView) colorsLinear.findViewById(ids[i][0]))
                            .setData((int) colors[i][0], (char) colors[i][1]);
                    ((TextView) colorsLinear.findViewById(ids[i][1])).setText("x" + colors[i][2]);
                    colorsLinear.findViewById(ids[i][0]).setOnClickListener(this);
                } else {
                    colorsLinear.findViewById(ids[i][0]).setVisibility(View.GONE);
                    colorsLinear.findViewById(ids[i][1]).setVisibility(View.GONE);
                    colorsLinear.findViewById(ids[i][2]).setVisibility(View.GONE);
                }
            }
        }
    }

    public void setColors(ArrayList<StitchPiece> colors) {
        if (colors.isEmpty()) {
            colorsLinear.setVisibility(View.GONE);
            searchTitleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            int[][] ids = {{R.id.ball_view_1, R.id.remain_1, R.id.weight_1},
                    {R.id.ball_view_2, R.id.remain_2, R.id.weight_2},
                    {R.id.ball_view_3, R.id.remain_3, R.id.weight_3}};
            for (int i = 0; i < 3; ++i) {
                if (i < colors.size()) {
                    ((ColorBallView) colorsLinear.findViewById(ids[i][0]))
                            .setData(colors.get(i).getColor(), (char) (colors.get(i).getIndex() - 1));
                    ((TextView) colorsLinear.findViewById(ids[i][1])).setText("x" + colors.get(i).getRemainNum());
                    colorsLinear.findViewById(ids[i][0]).setOnClickListener(this);
                } else {
                    colorsLinear.findViewById(ids[i][0]).setVisibility(View.GONE);
                    colorsLinear.findViewById(ids[i][1]).setVisibility(View.GONE);
                    colorsLinear.findViewById(ids[i][2]).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The gift at index i is reached once percent passes unitProgress * (i + 1); for example,
     * unitProgress 25 and percent 60 reach gifts 0 and 1, and the loop stops at gift 2 because 60
     * is not above 75.
     */
    public void setData(Work work, int percent, int unitProgress, int[] rewards) {
        int[] awardIds = {R.id.gift_1, R.id.gift_2, R.id.gift_3, R.id.gift_4};
        int[] arrowIds = {R.id.arrow_1, R.id.arrow_2, R.id.arrow_3, R.id.arrow_4};
        final View receiveTip = rootView.findViewById(R.id.gift_tip);
        final View viewButton = rootView.findViewById(R.id.view);
        final View receiveButton = rootView.findViewById(R.id.receive);

        if (!AppSettings.progressRewardSwitchEnabled()) {
            for (int i = 0; i < 4; i++) {
                rootView.findViewById(awardIds[i]).setVisibility(View.GONE);
                rootView.findViewById(arrowIds[i]).setVisibility(View.GONE);
            }
            receiveTip.setVisibility(View.GONE);
            receiveButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
            return;
        }

        boolean[] enable = new boolean[rewards.length];
        boolean[] received = new boolean[rewards.length];
        Integer receivable = null;
        for (int i = 0; i < rewards.length; ++i) {
            if (percent > unitProgress * i + unitProgress) {
                enable[i] = true;
                // Shift binds tighter than &, so gift i is marked received by bit i + 1 of
                // getRemoveAd(); bit 0 is never checked here, and a null work leaves every reached
                // gift unclaimed.
                if (work != null && (work.getRemoveAd() & 1 << i + 1) != 0) {
                    received[i] = true;
                } else {
                    // Only the first reached gift that has not been received becomes claimable.
                    if (receivable == null) {
                        receivable = i;
                    }
                }
            } else break;
        }

        // Received gifts show gift and arrow selected, reached but unclaimed gifts get a disabled
        // arrow, unreached gifts are fully disabled, and slots past rewards.length are hidden.
        for (int i = 0; i < 4; i++) {
            View gift = rootView.findViewById(awardIds[i]);
            View arrow = rootView.findViewById(arrowIds[i]);
            if (i < rewards.length) {
                if (enable[i]) {
                    if (received[i]) {
                        gift.setSelected(true);
                        arrow.setSelected(true);
                    } else {
                        arrow.setEnabled(false);
                    }
                } else {
                    gift.setEnabled(false);
                    arrow.setEnabled(false);
                }
            } else {
                gift.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            }
        }

        if (receivable != null) {
            // This re-enables only the claimable gift's arrow, which the loop above disabled.
            rootView.findViewById(arrowIds[receivable]).setEnabled(true);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) receiveTip.getLayoutParams();
            mProgressText.setVisibility(View.INVISIBLE);
            // Anchoring both sides of the tip to the gift centres the tip over it, and the percent
            // text is hidden while the tip is shown.
            layoutParams.leftToLeft = awardIds[receivable];
            layoutParams.rightToRight = awardIds[receivable];
            receiveTip.setLayoutParams(layoutParams);

            TextView tipTextView = rootView.findViewById(R.id.tip_text);
            reward = rewards[receivable];
            if (rewards[receivable] == 0) {
                viewButton.setOnClickListener(this);
                ((ImageView) rootView.findViewById(R.id.tip_img))
                        .setImageResource(com.evnelia.app.cross.stitch.R.drawable.icon_turntable_72);
                tipTextView.setText(com.evnelia.app.cross.stitch.R.string.super_turntable);
            } else {
                // A coin gift hides the view button and resizes the receive button to the button
                // width and a 48dp height.
                tipTextView.setText("+" + rewards[receivable]);
                viewButton.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = receiveButton.getLayoutParams();
                params.width = getContext().getResources().getDimensionPixelSize(R.dimen.button_width);
                params.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
                receiveButton.setLayoutParams(params);
            }
            receiveButton.setOnClickListener(this);
            // With no video ready, the button stays inactive until onAdLoadSuccess activates it
            // and pre-grants again with the flag set to true.
            if (RewardVideo.PROGRESS_REWARD.hasVideo()) {
                receiveButton.setActivated(true);
            } else {
                receiveButton.setActivated(false);
                AdManager.getRewardNotifier().addListener(this);
            }
            preGain(receiveButton.isActivated());
        }

        // The view button is wired even when nothing can be claimed, so it still reports its code
        // and closes the dialog.
        viewButton.setOnClickListener(this);
    }

    public void setUseTime(long time) {
        useTimeText.setText(FormatUtils.formatDuration(time));
    }

    public void setProgress(int percent) {
        mProgressText.setText(percent + "%");
        mProgressBar.setProgress(percent);
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        return mDialog;
    }

    public void setListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The caller's listener is not passed to the builder; it is called from onDismiss, which
        // also removes the ad listener.
        mDismissListener = listener;
        return this;
    }

    public void setHasAd(boolean has) {
    }
}
