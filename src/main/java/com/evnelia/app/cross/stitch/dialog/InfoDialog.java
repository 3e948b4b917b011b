/*
 * Builds an info dialog for a stitching work showing time spent, a percentage progress bar, up to
 * three color balls and a row of up to four progress gift rewards. Callers construct it, fill
 * sections through the setters and bindGiftProgress, register listeners, then call show().
 * bindGiftProgress picks the claimable gift, keeps its amount in rewardAmount and passes it to
 * preGain. If no reward video is ready yet, onAdLoadSuccess later posts onVideoRewardGranted to
 * the main thread to repeat preGain with adWatched true. Every click reports a code and closes the
 * dialog, and dismissal is forwarded to the caller's listener.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.StitchPiece;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.ColorBallView;
import com.evnelia.app.cross.stitch.widget.SimpleProgressBar;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.util.MainHandler;

import kotlin.Unit;

import com.ixtafen.ad.base.listener.OnAdLoadedListener;

import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

import com.evnelia.app.cross.stitch.model.Work;

import java.util.ArrayList;

public class InfoDialog extends AlertDialog.Builder implements View.OnClickListener, OnAdLoadedListener, DialogInterface.OnDismissListener {

    /**
     * Assigned in show(); onClick dismisses through it.
     */
    private AlertDialog dialog;
    private View contentView;
    /**
     * Amount of the claimable gift; null until bindGiftProgress finds one, and 0 means a spin
     * instead of coins.
     */
    private Integer rewardAmount = null;

    /**
     * Caller's listener, stored by the setOnDismissListener override; the builder's own dismiss
     * listener is this class.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private TextView useTimeView;
    private SimpleProgressBar progressBar;
    private TextView progressText;
    private View divider;
    private View searchTitle;
    private View colorsLayout;
    private OnDialogButtonClickListener listener;

    public InfoDialog(Context context) {
        super(context);
        setUp();
    }

    private void setUp() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_info, null);
        useTimeView = contentView.findViewById(R.id.use_time);
        progressBar = contentView.findViewById(R.id.progress_bar);
        progressText = contentView.findViewById(R.id.progress_text);
        divider = contentView.findViewById(R.id.divider);
        searchTitle = contentView.findViewById(R.id.search_title);
        colorsLayout = contentView.findViewById(R.id.colors_linear);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        setView(contentView);
        // Calls the super version directly because this class's override only stores the caller's
        // listener instead of installing it.
        super.setOnDismissListener(this);
    }

    /**
     * Runs on the main thread after a reward video loads. It re-announces the reward with
     * adWatched true and activates the receive button.
     */
    private Unit onVideoRewardGranted() {
        grantProgressReward(true);
        contentView.findViewById(R.id.receive).setActivated(true);
        return null;
    }

    /**
     * Does nothing when no gift is claimable. A zero amount calls Item.SPIN.preGain with count 1
     * under FINISH_GET; any other value goes to Item.COIN.preGain under PROGRESS_REWARD.
     */
    private void grantProgressReward(boolean adWatched) {
        if (rewardAmount != null) {
            if (rewardAmount == 0) {
                Item.SPIN.preGain(GainLocation.FINISH_GET, 1, adWatched);
            } else {
                Item.COIN.preGain(GainLocation.PROGRESS_REWARD, rewardAmount, adWatched);
            }
        }
    }

    public void setBallList(ArrayList<StitchPiece> balls) {
        // An empty list hides the whole color section, including its title and divider.
        if(balls.isEmpty()) {
            colorsLayout.setVisibility(View.GONE);
            searchTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            int[][] ids = new int[][]{
                    {
                            R.id.ball_view_1,
                            R.id.remain_1,
                            R.id.weight_1
                    },
                    {
                            R.id.ball_view_2,
                            R.id.remain_2,
                            R.id.weight_2
                    },
                    {
                            R.id.ball_view_3,
                            R.id.remain_3,
                            R.id.weight_3
                    }
            };
            // Fills up to three slots in order, and balls beyond three are ignored. Slots past the
            // list's size hide their ball, count and weight views.
            for (int i = 0; i < 3; i++) {
                if (i < balls.size()) {
                    ((ColorBallView) colorsLayout.findViewById(ids[i][0])).setData(balls.get(i).getColor(), (char) (balls.get(i).getIndex() - 1));
                    ((TextView) colorsLayout.findViewById(ids[i][1])).setText("x" + balls.get(i).getRemainNum());
                    colorsLayout.findViewById(ids[i][0]).setOnClickListener(this);
                } else {
                    colorsLayout.findViewById(ids[i][0]).setVisibility(View.GONE);
                    colorsLayout.findViewById(ids[i][1]).setVisibility(View.GONE);
                    colorsLayout.findViewById(ids[i][2]).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each row holds the color as an Integer, the symbol as a Character and the remaining count at
     * indexes 0, 1 and 2. A null or empty array hides the section as setBallList does.
     */
    public void setBallData(Object[][] balls) {
        if(balls == null || balls.length == 0) {
            colorsLayout.setVisibility(View.GONE);
            searchTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            int[][] ids = new int[][]{
                    {
                            R.id.ball_view_1,
                            R.id.remain_1,
                            R.id.weight_1
                    },
                    {
                            R.id.ball_view_2,
                            R.id.remain_2,
                            R.id.weight_2
                    },
                    {
                            R.id.ball_view_3,
                            R.id.remain_3,
                            R.id.weight_3
                    }
            };
            for (int i = 0; i < 3; i++) {
                if (i < balls.length) {
                    ((ColorBallView) colorsLayout.findViewById(ids[i][0])).setData((int) balls[i][0], (char) balls[i][1]);
                    ((TextView) colorsLayout.findViewById(ids[i][1])).setText("x" + balls[i][2]);
                    colorsLayout.findViewById(ids[i][0]).setOnClickListener(this);
                } else {
                    colorsLayout.findViewById(ids[i][0]).setVisibility(View.GONE);
                    colorsLayout.findViewById(ids[i][1]).setVisibility(View.GONE);
                    colorsLayout.findViewById(ids[i][2]).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The layout has four gift and arrow slots, so rewards is expected to hold at most four
     * entries. With the progress reward switch off, every gift view, the tip and both buttons are
     * hidden.
     */
    public void bindGiftProgress(Work artwork, int totalSteps, int stepsPerReward, int[] rewards) {
        int[] giftIds = new int[] {
                R.id.gift_1,
                R.id.gift_2,
                R.id.gift_3,
                R.id.gift_4
        };
        int[] arrowIds = new int[] {
                R.id.arrow_1,
                R.id.arrow_2,
                R.id.arrow_3,
                R.id.arrow_4
        };
        View tipView = contentView.findViewById(R.id.gift_tip);
        View view = contentView.findViewById(R.id.view);
        View receiveView = contentView.findViewById(R.id.receive);
        if(!AppSettings.progressRewardSwitchEnabled()) {
            for(int i = 0; i < 4; i++) {
                contentView.findViewById(giftIds[i]).setVisibility(View.GONE);
                contentView.findViewById(arrowIds[i]).setVisibility(View.GONE);
            }
            tipView.setVisibility(View.GONE);
            receiveView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            return;
        }
        boolean[] reached = new boolean[rewards.length];
        boolean[] unlocked = new boolean[rewards.length];
        Integer availableReward = null;
        // stops at the first reward whose step threshold is not yet passed
        for(int i = 0; i < rewards.length && totalSteps > stepsPerReward * i + stepsPerReward; i++) {
            reached[i] = true;
            // Bit i + 1 of getRemoveAd() marks reward i as already taken; shift binds looser than
            // +, so this is 1 << (i + 1). Example: totalSteps 250 and stepsPerReward 100 reach
            // rewards 0 and 1 (250 > 100, 250 > 200) but not 2. With getRemoveAd() 2, reward 0 is
            // taken and reward 1 becomes availableReward.
            if(artwork != null && (artwork.getRemoveAd() & (1 << i + 1)) != 0) {
                unlocked[i] = true;
            } else if(availableReward == null) {
                // Only the earliest reached, untaken reward is offered.
                availableReward = i;
            }
        }
        // Taken gifts are drawn selected; reached but untaken ones keep the gift enabled with the
        // arrow disabled; unreached ones are fully disabled; slots beyond rewards.length are
        // hidden.
        for(int i = 0; i < 4; i++) {
            View giftView = contentView.findViewById(giftIds[i]);
            View arrowView = contentView.findViewById(arrowIds[i]);
            if(i < rewards.length) {
                if(reached[i]) {
                    if(unlocked[i]) {
                        giftView.setSelected(true);
                        arrowView.setSelected(true);
                    } else {
                        arrowView.setEnabled(false);
                    }
                } else {
                    giftView.setEnabled(false);
                    arrowView.setEnabled(false);
                }
            } else {
                giftView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }
        }
        // With no claimable gift, the tip and both buttons are hidden and the progress text stays
        // visible.
        if(availableReward == null) {
            tipView.setVisibility(View.GONE);
            receiveView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            // Re-enables the arrow disabled above and anchors the tip over this gift by
            // constraining both of its sides to the gift's id; the progress text is hidden.
            contentView.findViewById(arrowIds[availableReward]).setEnabled(true);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tipView.getLayoutParams();
            progressText.setVisibility(View.INVISIBLE);
            layoutParams.leftToLeft = giftIds[availableReward];
            layoutParams.rightToRight = giftIds[availableReward];
            tipView.setLayoutParams(layoutParams);
            TextView textView = contentView.findViewById(R.id.tip_text);
            rewardAmount = rewards[availableReward];
            // A zero reward shows the turntable icon and keeps the extra view clickable. A coin
            // reward hides that view and resizes the receive button to button_width by 48dp.
            if(rewards[availableReward] == 0) {
                view.setOnClickListener(this);
                ((ImageView) contentView.findViewById(R.id.tip_img)).setImageResource(R.drawable.icon_turntable_72);
                textView.setText(R.string.super_turntable);
            } else {
                textView.setText("+" + rewards[availableReward]);
                view.setVisibility(View.GONE);
                ViewGroup.LayoutParams receiveLayoutParams = receiveView.getLayoutParams();
                receiveLayoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.button_width);
                receiveLayoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
                receiveView.setLayoutParams(receiveLayoutParams);
            }
            receiveView.setOnClickListener(this);
            // If no video is ready yet, listen for one loading; onAdLoadSuccess then updates the
            // button.
            if(RewardVideo.PROGRESS_REWARD.hasVideo()) {
                receiveView.setActivated(true);
            } else {
                receiveView.setActivated(false);
                AdManager.getRewardNotifier().addListener(this);
            }
            // Passes the activation state as adWatched, so preGain first gets false when no video
            // is ready and is repeated with true once one loads.
            grantProgressReward(receiveView.isActivated());
        }
        view.setOnClickListener(this);
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Expects a percentage; the same number drives both the bar and the text, so 45 shows "45%".
     */
    public void setProgress(int progress) {
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public void onAdLoadSuccess(AdType adType) {
        if(adType == AdType.VIDEO) {
            // Posted through MainHandler because the callback changes views.
            MainHandler.Companion.postTask(this::onVideoRewardGranted);
        }
    }

    public void setUseTime(long useTime) {
        useTimeView.setText(FormatUtils.formatDuration(useTime));
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog, including cancel, which has no case. Codes 14 to 16
        // are the three balls, 47 the extra view and 46 the receive button, and nothing is
        // reported when no listener is set.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.ball_view_1:
                    listener.onDialogButtonClick(14);
                    break;
                case R.id.ball_view_2:
                    listener.onDialogButtonClick(15);
                    break;
                case R.id.ball_view_3:
                    listener.onDialogButtonClick(16);
                    break;
                case R.id.view:
                    listener.onDialogButtonClick(47);
                    break;
                case R.id.receive:
                    listener.onDialogButtonClick(46);
                    break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards to the caller's listener, then removes the ad listener that bindGiftProgress
        // adds when no video is ready.
        dismissListener.onDismiss(dialog);
        AdManager.getRewardNotifier().removeListener(this);
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }
}
