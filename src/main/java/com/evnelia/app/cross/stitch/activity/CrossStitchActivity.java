/*
 * Runs the cross-stitch play screen: it loads a saved work or a picture's pixel bitmap into
 * CrossStitchView, fills the color palette, and reacts to the view's callbacks for errors,
 * remaining cells, undo history and finished colors. Loading starts in onCreate with initWork,
 * continues in initProgressGame on TaskExecutor, and ends on the main thread in message 2 of
 * uiHandler, which binds the palette and slides the control panel in; busy blocks taps until that
 * slide ends. Saving uses the same split: requestSave runs saveWork on the executor, and saveWork
 * hands each UI step back to handleMessage as a numbered message. Play time is tracked by
 * segmentStartTime and pausedDuration. Progress rewards use rewardStep, rewardThresholds,
 * rewardRemainLimit and the bits of rewardFlags, and each tap restarts an interstitial countdown
 * carried by message 30.
 */
package com.evnelia.app.cross.stitch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.evnelia.app.cross.stitch.activity.base.AdLifecycleActivity;
import com.evnelia.app.cross.stitch.bean.TipData;
import com.evnelia.app.cross.stitch.dialog.CoinPurchaseDialog;
import com.evnelia.app.cross.stitch.dialog.CoinsCloseDialog;
import com.evnelia.app.cross.stitch.dialog.CrossStitchDialog;
import com.evnelia.app.cross.stitch.dialog.CustomDialogView;
import com.evnelia.app.cross.stitch.dialog.FinishDialog;
import com.evnelia.app.cross.stitch.dialog.GameWaitDialog;
import com.evnelia.app.cross.stitch.dialog.InfoDialog;
import com.evnelia.app.cross.stitch.dialog.UpgradeOptDialog;
import com.evnelia.app.cross.stitch.helper.CloudSyncHelper;
import com.evnelia.app.cross.stitch.helper.CoinPurchaseHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.PictureEvents;
import com.evnelia.app.cross.stitch.kotlin.RewardCoinController;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.remote.ProgressRewardConfig;
import com.evnelia.app.cross.stitch.tip.TipFrameLayout;
import com.evnelia.app.cross.stitch.util.DateUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.view.ColorBallView;
import com.evnelia.app.cross.stitch.view.ColorRecyclerView;
import com.evnelia.app.cross.stitch.view.CrossStitchView;
import com.evnelia.app.cross.stitch.view.StitchView;
import com.evnelia.app.cross.stitch.widget.AdvBgView;
import com.evnelia.app.cross.stitch.widget.PreView;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdBanner;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.util.LogUtil;
import com.ixtafen.policy.EwPolicySDK;
import com.umeng.analytics.MobclickAgent;

import app.bitflags.LongFlags;

import kotlin.Unit;

import com.ixtafen.ad.base.listener.OnAdCloseListener;
import com.ixtafen.img_loader.ImageLoader;

import executor.TaskExecutor;

import com.evnelia.app.cross.stitch.AppConfig;

import com.ixtafen.pool.expand.SpfHelper;

import repository.GalleryRepository;
import repository.GroupRepository;
import repository.PictureRepository;
import repository.WorkRepository;

import com.evnelia.app.cross.stitch.interf.OnUpdateGalleryListener;
import com.evnelia.app.cross.stitch.interf.OnColorSelectedListener;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.interf.SidebarStateListener;
import android.animation.AnimatorListenerAdapter;

import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Gallery;
import com.evnelia.app.cross.stitch.model.WorkData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the listener for the view, palette, dialog, purchase, ad and Handler
 * callbacks, so the numbered codes passed to onDialogButtonClick, requestSave and handleMessage
 * are how its parts drive each other.
 */
public class CrossStitchActivity extends AdLifecycleActivity implements View.OnClickListener, CrossStitchView.CrossStitchListener,
        OnColorSelectedListener, OnDialogButtonClickListener, CoinPurchaseHelper.PurchaseListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, AdvBgView.VisibilityListener,
        TipFrameLayout.TipListener, OnAdCloseListener, Handler.Callback, SidebarStateListener {
    /**
     * Ad background strip; showing or hiding it calls onVisibilityChanged, which recomputes the
     * canvas bottom offset.
     */
    private AdvBgView adView;
    /**
     * Palette colors by index, copied from the list CrossStitchView returns on load; resized when
     * that list's size differs from the picture's color count.
     */
    private int[] colorValues;
    /**
     * Type of the last dialog opened by showCustomDialog; onCoinsDismissed and onStateChanged
     * (flag 32768) reopen that type.
     */
    private int dialogType;
    /**
     * Per palette index, whether the color is fully stitched; onColorFinished and
     * onColorUnfinished keep it current, and a true entry keeps the protect button disabled.
     */
    private boolean[] finishedFlags;
    private WorkData workData;
    /**
     * Set when the unpick tool is chosen or a saved 'd' selection is restored; onColorUnfinished
     * keeps protect disabled while it is true.
     */
    private boolean unpickMode = false;
    /**
     * While true, onClick and onBackPressed drop input. It is set during loading, blocking saves
     * and rewarded videos, and cleared by the end of the panel slide-in, messages 6, 7, 22 and 32,
     * the video result callbacks or delayBusyReset's 5 s timer.
     */
    private boolean busy = false;
    private boolean autoSaveEnabled = true;
    /**
     * Taken from received flag 16; leaving the screen then goes to MainActivity instead of the
     * group screen or the previous one.
     */
    private boolean launchedFromMain;
    /**
     * Height of one palette row, derived in initWork from the color-ball image's aspect ratio.
     */
    private int panelItemHeight;
    /**
     * Palette index captured when the protect dialog opens, so useProtectItem protects that color
     * even if the selection changes before the purchase completes.
     */
    private int protectIndex;
    private boolean[] protectedFlags;
    /**
     * Pieces the view reports as shown in smart mode; a null or empty list makes onSizeChanging
     * reserve no palette row.
     */
    private ArrayList showPieces;
    /**
     * Remaining cells at the last save; saveWork adds the difference to the FillPixels total.
     */
    private int remainCount;
    /**
     * Start, in ms, of the play segment now running.
     */
    private long segmentStartTime;
    /**
     * Play time from segments already closed by onPause, onShow or showRemainColorsDialog and not
     * yet added to the work's use time; saves and finishStep fold it in and reset it to 0.
     */
    private long pausedDuration;
    /**
     * Height of the full palette grid used outside smart mode, computed in initWork.
     */
    private int expandedPanelHeight;
    private CrossStitchView crossStitchView;
    private PreView previewView;
    private ColorRecyclerView colorList;
    private TextView mistakeText;
    private TextView remainText;
    private View controlView;
    private View previewSwitchButton;
    private View protectButton;
    private View unpickButton;
    private View unpickAllButton;
    private View undoButton;
    private View redoButton;
    private View zoomInButton;
    private View zoomOutButton;
    private boolean redoWasEnabled;
    private boolean undoWasEnabled;
    /**
     * Selected palette index, or 100 (the char 'd') while the unpick tool is active; it indexes
     * protectedFlags and finishedFlags, so paths that read those arrays check for 100 first where
     * unpick can be active.
     */
    private int selectedChar = 0;
    private boolean saved = false;
    /**
     * Makes the saveTimes counter go up once per screen instance.
     */
    private boolean saveCountRecorded = false;
    /**
     * Main-looper handler whose callback is handleMessage; background saves and delayed tasks post
     * message codes to it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), this);
    private AdBanner bannerAd = null;
    private CoinPurchaseHelper purchaseHelper;
    private RewardCoinController rewardHelper;
    /**
     * True between onResume and onPause; message 30 opens the wait dialog only while it is true.
     */
    private boolean resumed = false;
    /**
     * Tutorial bits: 1 for a launch with the 'tip' extra, 2 when the 'tipped' preference was still
     * false, 4 once the tips or the tutorial step finish, 8 to show the back-button tip on resume.
     */
    private int stateFlags;
    private ProgressDialog progressDialog;
    private Picture pictureRecord;
    private Work currentWork;
    private Bitmap sourceBitmap;
    /**
     * Rows from getRemainColors shown in the info dialog; buttons 14 to 16 pick row 0 to 2, and
     * element 1 of a row is a Character pixel.
     */
    private Object[][] remainColors;
    /**
     * Reward tip state bits: 16 means a stage is due but no auto-check video was ready, so the tip
     * waits for the next closed video ad; 32 means a tip raised at load or after a claim that
     * hides itself after 5 s; 64 means the tip was shown and no claim save has cleared it; 128
     * means the tip was shown or scheduled. The mask 208 used in onRemainUpdated is 16 | 64 | 128.
     */
    private LongFlags rewardFlags = new LongFlags();
    /**
     * Cells per reward stage; initProgressGame replaces the start value with a third, quarter or
     * fifth of the cell count.
     */
    private int rewardStep = Integer.MAX_VALUE;
    /**
     * One entry per stage from ProgressRewardConfig: a coin amount, or 0 for a spin; its length
     * bounds how many stages findRewardIndex checks.
     */
    private int[] rewardThresholds;
    /**
     * Integer.MIN_VALUE keeps onRemainUpdated inactive until findRewardIndex stores a real
     * limit. No remaining count can be at or below it.
     */
    private int rewardRemainLimit = Integer.MIN_VALUE;
    private View turntableView;
    private View progressRewardTip;

    /**
     * Blocks input while a rewarded video plays and stops the interstitial countdown; busy clears
     * after 5 s even if no result arrives, and the result callbacks also clear it.
     */
    private void delayBusyReset() {
        busy = true;
        cancelPendingInterstitial();
        uiHandler.postDelayed(() -> {
            clearBusy();
        }, 5000L);
    }

    /**
     * Flips smart mode and swaps the palette layout out of sight: a 150 ms slide moves the control
     * panel down by its own height, and a second 150 ms slide, started 150 ms after the set
     * begins, brings it back from the new layout's offset to 0.
     */
    private void toggleSmartPanel() {
        AppSettings.getSmartMode().setValue(!AppSettings.getSmartMode().getValue());
        // Entering smart mode moves a selection that is not among the shown pieces to the first
        // shown one; unpick (100) or an empty list keeps it. The assignment inside the test also
        // refreshes showPieces from the view.
        if (AppSettings.getSmartMode().getValue() && !(showPieces = crossStitchView.getShowPieces()).contains((char) selectedChar) && selectedChar != 100 && showPieces.size() > 0) {
            char charValue = ((Character) showPieces.get(0));
            selectedChar = charValue;
            protectButton.setEnabled(!protectedFlags[charValue] && !finishedFlags[charValue]);
            crossStitchView.setSelectedChar((char) selectedChar);
            crossStitchView.setProtectMode(protectedFlags[selectedChar]);
        }
        onSizeChanging();
        crossStitchView.scrollToBottom(true);

        // The preview's parent moves with the control panel, so both get the same translation.
        View parent = (View) previewView.getParent();
        ValueAnimator.AnimatorUpdateListener listener = animator4 -> {
            updateTipHeight(parent, (ValueAnimator) animator4);
        };
        int measuredHeight = controlView.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, measuredHeight);
        animator.addUpdateListener(listener);
        // At the hidden midpoint the panel button state, selection and linear or grid layout
        // change, so the switch happens out of view.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator2) {
                CrossStitchActivity.this.findViewById(com.creative.cross.stitch.relaxing.game.R.id.ctrl_panel).setSelected(AppSettings.getSmartMode().getValue());
                CrossStitchActivity.this.colorList.setSelectedPos(CrossStitchActivity.this.selectedChar);
                CrossStitchActivity.this.colorList.setLinearMode(AppSettings.getSmartMode().getValue());
                CrossStitchActivity.this.onSizeChanging();
            }
        });
        animator.setDuration(150L);
        animator.setInterpolator(new AccelerateInterpolator());
        // Start offset of the return slide: with a 300 px panel and a 500 px grid, entering smart
        // mode gives -500 + 300 = -200 and leaving it gives 500 + 300 = 800.
        ValueAnimator animator2 = ValueAnimator.ofFloat((AppSettings.getSmartMode().getValue() ? -1 : 1) * this.expandedPanelHeight + measuredHeight, 0.0f);
        animator2.addUpdateListener(listener);
        animator2.setDuration(150L);
        animator2.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.play(animator2).after(150L);
        animatorSet.start();
    }

    /** Returns the first reached progress reward that has not been claimed yet. */
    private Integer findRewardIndex() {
        // With the reward switch off this returns null at once and leaves rewardRemainLimit as it
        // was.
        if (!AppSettings.progressRewardSwitchEnabled()) {
            return null;
        }
        // rows holds the total cell count and num the filled cells.
        int rows = crossStitchView.getRows() * crossStitchView.getColumns();
        int num = rows - crossStitchView.getRemainNum();
        int i = 0;
        while (true) {
            int[] iArr = this.rewardThresholds;
            // Every stage is passed and claimed: null, with the limit left at its last value.
            if (i >= iArr.length) {
                return null;
            }
            // Stage i is reached after (i + 1) * rewardStep filled cells: with 9000 cells and a
            // step of 3000, 3500 filled cells pass stage 0 only.
            int threshold = this.rewardStep * i + this.rewardStep;
            if (num > threshold) {
                Work artwork = this.currentWork;
                // Bit i + 1 of the work's removeAd value records stage i as claimed; with no saved
                // work yet, the first reached stage counts as unclaimed.
                if (artwork == null || (artwork.getRemoveAd() & (1 << (i + 1))) == 0) {
                    return Integer.valueOf(i);
                }
                i++;
            } else {
                // This is a side effect even when null is returned. It stores the remaining count
                // at which the next unreached reward is crossed, e.g. 9000 - 3000 = 6000, and
                // onRemainUpdated compares the live remaining count against it.
                this.rewardRemainLimit = rows - threshold;
                return null;
            }
        }
    }

    /**
     * Spins the turntable button three full turns (1080 degrees) over 1 s when the inner turntable
     * switch is on and an auto-check video is ready. Activation marks the spin as done, so later
     * calls do nothing until a reward callback deactivates the view.
     */
    private void updateTurntableHint() {
        if (!AppSettings.innerTurntableSwitchEnabled() || turntableView.isActivated() || !RewardVideo.AUTO_CHECK_TURNTABLE.hasVideo()) {
            return;
        }
        turntableView.setActivated(true);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1080.0f);
        animator.addUpdateListener(animator2 -> {
            rotateTurntable((ValueAnimator) animator2);
        });
        animator.setDuration(1000L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Message 30 is the pending in-game interstitial; removing it stops the countdown until
     * scheduleInterstitial runs again.
     */
    protected void cancelPendingInterstitial() {
        uiHandler.removeMessages(30);
    }

    private void bindClickListeners() {
        findViewById(com.creative.cross.stitch.relaxing.game.R.id.back).setOnClickListener(this);
        findViewById(com.creative.cross.stitch.relaxing.game.R.id.check).setOnClickListener(this);
        findViewById(com.creative.cross.stitch.relaxing.game.R.id.noads).setOnClickListener(this);
        findViewById(com.creative.cross.stitch.relaxing.game.R.id.save).setOnClickListener(this);
        findViewById(com.creative.cross.stitch.relaxing.game.R.id.ctrl_panel).setOnClickListener(this);
        findViewById(com.creative.cross.stitch.relaxing.game.R.id.upgrade).setOnClickListener(this);
        View upgrade = findViewById(com.creative.cross.stitch.relaxing.game.R.id.upgrade);
        upgrade.setVisibility(View.GONE);
        controlView.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        protectButton.setOnClickListener(this);
        unpickButton.setOnClickListener(this);
        unpickAllButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        previewSwitchButton.setOnClickListener(this);
        mistakeText.setOnClickListener(this);
        remainText.setOnClickListener(this);
        turntableView.setOnClickListener(this);
        // Shown only when both the lucky spin and inner turntable switches are on; 0 and 8 are
        // View.VISIBLE and View.GONE.
        turntableView.setVisibility(AppSettings.luckySpinEnabled() && AppSettings.innerTurntableSwitchEnabled() ? 0 : 8);
    }

    /**
     * Resolves the work and picture from intent extras on the main thread, then sizes the palette.
     * A work and its data load only for a 'wid' extra; a missing picture calls finishWithSendState
     * and skips the layout sums.
     */
    private void initWork() {
        boolean z = isLocalMode();
        if (!z) {
            WorkRepository workRepository = new WorkRepository();
            Long l = getReceivedLongExtra("pid");
            Long l2 = getReceivedLongExtra("wid");
            // Received flag 16 marks a launch from the main screen.
            this.launchedFromMain = hasReceivedFlag(16);
            if (l2 != null) {
                Work artwork = workRepository.load(l2);
                this.currentWork = artwork;
                if (artwork != null) {
                    this.workData = workRepository.loadData(artwork.getDataId());
                }
            }
            // Without a picture id of its own, the artwork's is used; a tutorial launch (flag 64)
            // with neither plays the tutorial picture. A picture that cannot be loaded ends the screen.
            if (l == null) {
                Work artwork2 = this.currentWork;
                if (artwork2 != null) {
                    l = artwork2.getPicId();
                }
            }
            Picture load = l == null && hasReceivedFlag(64) ? new PictureRepository().findFirstByType() : new PictureRepository().load(l);
            this.pictureRecord = load;
            if (load == null) {
                finishWithSendState();
                return;
            }
        }
        View findViewById = findViewById(com.creative.cross.stitch.relaxing.game.R.id.op_bar);
        // measure(0, 0) yields the op bar's unconstrained height before layout, which sets the
        // canvas bottom margin.
        findViewById.measure(0, 0);
        int dimensionPixelSize = getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_40dp);
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), com.creative.cross.stitch.relaxing.game.R.drawable.ic_op_colorball);
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_1dp);
        // Row height keeps the color-ball image's aspect at a 40dp item width, with the width
        // widened by 2/5 and 1dp of padding on each side. A 100x80 image with 1dp = 3 px and 40dp
        // = 120 px gives (80 + 6) * 120 / (100 + 40 + 6) = 70.
        panelItemHeight = (decodeResource.getHeight() + (dimensionPixelOffset * 2)) * dimensionPixelSize / (decodeResource.getWidth() + (decodeResource.getWidth() * 2 / 5) + (dimensionPixelOffset * 2));
        ((ConstraintLayout.LayoutParams) crossStitchView.getLayoutParams()).setMargins(0, 0, 0, findViewById.getMeasuredHeight() + getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_4dp));
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Columns that fit at 42dp each into the screen width minus 8dp: 1080 px with 8dp = 24 and
        // 42dp = 126 gives 1056 / 126 = 8.
        int dimensionPixelSize2 = (point.x - getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_8dp)) / getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_42dp);
        // Leftover width is split into padding on each side of every item: (1056 - 8 * 120) / 8 /
        // 2 = 6 px.
        int dimensionPixelSize3 = ((point.x - getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_8dp)) - (dimensionPixelSize2 * dimensionPixelSize)) / dimensionPixelSize2 / 2;
        int count = (z ? 32 : this.pictureRecord.getColors()) - 1;
        // Full rows before the last, with padding, plus the last row alone: 20 colors in 8 columns
        // give (19 / 8) * (2 * 6 + 70) + 70 = 234 px.
        expandedPanelHeight = (count / dimensionPixelSize2) * ((dimensionPixelSize3 * 2) + panelItemHeight) + panelItemHeight;
        crossStitchView.requestLayout();
    }

    /**
     * Builds a fresh Work and WorkData for the first picture found by type and fills them from the
     * stored tipData file; with no picture the screen ends.
     */
    private void startNewWork() {
        TipData data = (TipData) FileHelper.readSerializable(this, "tipData");
        this.pictureRecord = new PictureRepository().findFirstByType();
        if (this.pictureRecord == null) {
            finishWithSendState();
            return;
        }
        this.launchedFromMain = false;
        this.currentWork = new Work();
        this.workData = new WorkData();
        String absolutePath = getFilesDir().getAbsolutePath();
        String str = File.separator;
        // The fill image path is files/fill_bitmap/<timestamp>.png.
        this.currentWork.setFillBitmap(absolutePath + str + "fill_bitmap" + str + System.currentTimeMillis() + ".png");
        this.currentWork.setPicId(this.pictureRecord.getId());
        data.getWorkInfo(this.currentWork, this.workData);
    }

    /**
     * Reads bit 2 of stateFlags, which onCreate sets for a tip launch while the 'tipped'
     * preference is false.
     */
    private boolean isTipped() {
        return (this.stateFlags & 2) == 2;
    }

    /**
     * Returns false, so every isLocalMode branch takes its non-local path.
     */
    private boolean isLocalMode() {
        return false;
    }

    private void clearBusy() {
        busy = false;
    }

    /**
     * Moves the control panel and the given view together by the animated value.
     */
    private void updateTipHeight(View view, ValueAnimator animation) {
        float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
        controlView.setTranslationY(floatValue);
        view.setTranslationY(floatValue);
    }

    private void rotateTurntable(ValueAnimator animator) {
        turntableView.setRotation(((Float) animator.getAnimatedValue()).floatValue());
    }

    /**
     * Runs when the finish dialog closes: sets send flag 16777216 and opens ShareActivity with a
     * slide-up transition.
     */
    private void onShareDismiss(DialogInterface dialog) {
        addSendFlag(16777216, false);
        launchClass(ShareActivity.class, true);
        overridePendingTransition(com.creative.cross.stitch.relaxing.game.R.anim.activity_bottom_in, com.creative.cross.stitch.relaxing.game.R.anim.activity_bottom_in_bg);
    }

    /**
     * Consumes every key, so back cannot dismiss the loading dialog.
     */
    private static boolean onKeyDialog(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Shows the coin amount of the given reward stage.
     */
    private void showRewardCoins(Integer rewardIndex) {
        new CoinsCloseDialog.CoinsCloseBuilder(this).setCoins(rewardThresholds[rewardIndex]).showDialog();
    }

    private void showDefaultCoinReward() {
        new CoinsCloseDialog.CoinsCloseBuilder(this).setCoins(80).showDialog();
    }

    /**
     * Result of the progress-reward video started by dialog button 46. It always clears busy and
     * restarts the turntable hint; a granted video pays the first unclaimed reached stage, or 80
     * coins when none is pending.
     */
    private Unit onTurntableRewardResult(Boolean granted) {
        busy = false;
        turntableView.setActivated(false);
        updateTurntableHint();
        if (granted) {
            Integer rewardIndex = findRewardIndex();
            if (rewardIndex != null) {
                // A stage worth 0 pays a spin and opens TurntableActivity instead; no claim bit is
                // set on this path, and onStateChanged sets it when flag 1048576 arrives.
                if (rewardThresholds[rewardIndex] == 0) {
                    Item.SPIN.gain(GainLocation.FINISH_GET, 1);
                    addSendFlag(524288, false);
                    launchClassForResult(TurntableActivity.class, true);
                } else {
                    Item.COIN.gain(GainLocation.PROGRESS_REWARD, rewardThresholds[rewardIndex]);
                    uiHandler.post(() -> {
                        showRewardCoins(rewardIndex);
                    });
                    Work artwork = currentWork;
                    if (artwork != null) {
                        int flags = artwork.getRemoveAd();
                        // Marks stage rewardIndex claimed in bit rewardIndex + 1; save code 35
                        // then stores it and checks for the next stage.
                        artwork.setRemoveAd(flags | (1 << (rewardIndex + 1)));
                    }
                    requestSave(35);
                }
            } else {
                Item.COIN.gain(GainLocation.PROGRESS_REWARD, 80);
                uiHandler.post(() -> {
                    showDefaultCoinReward();
                });
            }
        }
        return null;
    }

    /**
     * Result of the shield video started by dialog button 4; a granted video sends message 11,
     * which uses a shield bought by ad and protects protectIndex.
     */
    private Unit onShieldRewardResult(Boolean granted) {
        busy = false;
        turntableView.setActivated(false);
        updateTurntableHint();
        if (granted) {
            uiHandler.sendEmptyMessage(11);
        }
        return null;
    }

    private void updateControlTranslation(View view, ValueAnimator animator) {
        float floatValue = ((Float) animator.getAnimatedValue()).floatValue();
        controlView.setTranslationY(floatValue);
        view.setTranslationY(floatValue);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Runs on TaskExecutor from startLoadingWork and prepares what the main thread needs, then
     * sends message 2 with the palette geometry; button states are left to that message. It runs
     * again after save code 31, before StitchActivity opens.
     */
    private void initProgressGame() {
        if (isLocalMode()) {
            startNewWork();
        }
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int dimensionPixelSize = point.x - getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_8dp);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_40dp);
        int dimensionPixelSize3 = getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_42dp);
        int i = dimensionPixelSize / dimensionPixelSize3;
        // Same column and padding sums as initWork; they reach bindColors through message 2's
        // bundle.
        int i2 = (dimensionPixelSize - (i * dimensionPixelSize2)) / i / 2;
        // The arrays are sized to the picture's color count before loading, so onSizeChanging and
        // the palette find them allocated.
        this.colorValues = new int[this.pictureRecord.getColors()];
        this.protectedFlags = new boolean[this.pictureRecord.getColors()];
        this.finishedFlags = new boolean[this.pictureRecord.getColors()];
        onSizeChanging();
        this.crossStitchView.setMysteryMode(this.pictureRecord.isMysteryType());
        // The daily tag is cleared and stored once the picture is opened.
        if (this.pictureRecord.hasFlag(Picture.STATE_DAILY_TAG)) {
            this.pictureRecord.clearFlag(Picture.STATE_DAILY_TAG);
            new PictureRepository().update(this.pictureRecord);
        }
        // Analytics defaults follow the picture's source: daily reward, import, free groups 0 and
        // 1, or the group's category and unique-id mappings, each set only when a mapping exists.
        if (this.pictureRecord.hasFlag(Picture.STATE_DAILY_REWARD)) {
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "area_id", "CheckIn_Bonus");
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "scene_id", "CheckIn_Bonus");
        } else if (this.pictureRecord.isImportType()) {
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "area_id", "Import");
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "scene_id", "Import");
        } else if (this.pictureRecord.getGroupId() == 0 || this.pictureRecord.getGroupId() == 1) {
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "area_id", "Free");
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "scene_id", "Free");
        } else {
            Group load = new GroupRepository().load(this.pictureRecord.getGroupId());
            if (load != null) {
                String areaId = (String) AppConfig.getCategoryEnMap().get(load.getCategoryId());
                if (areaId != null) {
                    EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "area_id", areaId);
                }
                String sceneId = (String) AppConfig.getGroupEnMap().get(load.getUniqueId());
                if (sceneId != null) {
                    EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "scene_id", sceneId);
                }
            }
        }
        boolean z = false;
        if (this.pictureRecord.isImportType()) {
            EwEventSDK.getYiFanPlatform().removeDefaultEventParameters(this, "pos");
        } else {
            String picturePath = this.pictureRecord.getPixelsBitmap();
            // pos is the two characters before a four-character extension: for 'abc_12.png',
            // substring(4, 6) is '12'. A path that does not parse leaves pos unchanged.
            if (picturePath.length() > 6) {
                try {
                    EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "pos", Integer.parseInt(picturePath.substring(picturePath.length() - 6, picturePath.length() - 4)));
                } catch (Exception e) {
                }
            }
        }
        List paint;
        HashMap hashMap = new HashMap();
        // Both the work and its data must exist to resume; otherwise the picture's pixel bitmap
        // starts a new session.
        if (this.currentWork != null && this.workData != null) {
            hashMap.put("flags", "continue");
            Work artwork = this.currentWork;
            hashMap.put("time_cost", artwork == null ? 0L : artwork.getUseTime() / 1000L);
            paint = this.crossStitchView.loadWork(this.currentWork, this.workData);
            this.protectedFlags = this.workData.getProtectesData(this.pictureRecord.getColors());
            // The view restores the saved selection: 'd' (100) restores unpick mode, a value below
            // ' ' (32) is kept and marks the session as resumed for message 2, and any other value
            // falls back to index 0 with the bundle's 'new' left true.
            char selectedCharPos = this.crossStitchView.getSelectedCharPos();
            this.selectedChar = selectedCharPos;
            if (selectedCharPos == 'd') {
                this.unpickMode = true;
            } else if (selectedCharPos < ' ') {
                z = true;
            } else {
                this.selectedChar = 0;
            }
        } else {
            hashMap.put("flags", "new");
            hashMap.put("time_cost", 0L);
            String picturePath2 = this.pictureRecord.getPixelsBitmap();
            if (picturePath2.startsWith("local://")) {
                picturePath2 = FileHelper.copyAssetToFile(this, picturePath2.substring(8), "pixels_bitmap");
                this.pictureRecord.setPixelsBitmap(picturePath2);
                new PictureRepository().update(this.pictureRecord);
            }
            // A missing file ends the screen on the main thread before any message 2 is sent.
            if (!new File(picturePath2).exists()) {
                uiHandler.post(() -> {
                    finishActivity();
                });
                return;
            } else {
                this.sourceBitmap = FileHelper.loadBitmap(picturePath2);
                paint = this.crossStitchView.loadBitmap(this.sourceBitmap);
            }
        }
        // score is the filled cell count and progre_rate its fraction: 2500 of 10000 gives 0.25.
        int rows = this.crossStitchView.getRows() * this.crossStitchView.getColumns();
        this.remainCount = this.crossStitchView.getRemainNum();
        int i3 = rows - this.remainCount;
        hashMap.put("score", i3);
        hashMap.put("progre_rate", (double) i3 / rows);
        EwEventSDK.getYiFanPlatform().logEvent(this, "progre_start", hashMap);
        this.finishedFlags = this.crossStitchView.getFinished();
        // A null palette means the view could not load, so the screen ends.
        if (paint == null) {
            finishWithSendState();
            return;
        }
        // The returned palette wins over the picture's count; protectedFlags is reallocated only
        // when its length no longer matches, which drops restored protections.
        if (this.colorValues.length != paint.size()) {
            this.colorValues = new int[paint.size()];
            if (this.protectedFlags.length != this.colorValues.length) {
                this.protectedFlags = new boolean[this.colorValues.length];
            }
        }
        for (int i4 = 0; i4 < paint.size(); i4++) {
            this.colorValues[i4] = ((Integer) paint.get(i4));
        }
        this.showPieces = this.crossStitchView.getShowPieces();
        int rows2 = this.crossStitchView.getRows() * this.crossStitchView.getColumns();
        // Stage size by cell count: 9000 cells get three stages of 3000 with tier one rewards,
        // 10000 cells fall into tier two with four stages of 2500, and 30000 or more get five
        // stages.
        if (rows2 < 10000) {
            this.rewardStep = rows2 / 3;
            this.rewardThresholds = ProgressRewardConfig.INSTANCE.getTierOneRewards();
        } else if (rows2 < 30000) {
            this.rewardStep = rows2 / 4;
            this.rewardThresholds = ProgressRewardConfig.INSTANCE.getTierTwoRewards();
        } else {
            this.rewardStep = rows2 / 5;
            this.rewardThresholds = ProgressRewardConfig.INSTANCE.getTierThreeRewards();
        }
        // A stage already reachable at load gets bit 32, so its tip hides after 5 s; with an
        // auto-check video ready the tip shows after 500 ms, otherwise 16 holds it until the next
        // video ad closes. The call also primes rewardRemainLimit for onRemainUpdated.
        if (findRewardIndex() != null) {
            this.rewardFlags.addFlags(32L);
            if (RewardVideo.AUTO_CHECK_POPUP_COINS.hasVideo()) {
                this.rewardFlags.addFlags(128L);
                this.uiHandler.sendEmptyMessageDelayed(33, 500L);
            } else {
                this.rewardFlags.addFlags(16L);
            }
        }
        // Main-screen launches save silently right away through message 3.
        if (this.launchedFromMain) {
            this.uiHandler.sendEmptyMessage(3);
        }
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putBoolean("new", !z);
        bundle.putInt("spanCount", i);
        bundle.putInt("itemWidth", dimensionPixelSize2);
        bundle.putInt("padding", i2);
        message.setData(bundle);
        this.uiHandler.sendMessage(message);
        // Timing starts when loading ends, so load time is not counted as play.
        this.segmentStartTime = System.currentTimeMillis();
        this.pausedDuration = 0L;
    }

    /**
     * One frame of the shield flight at fraction f: x is deltaScreenPixel * f, y is deltaX * f +
     * deltaY, scale runs from 1 to deltaTranslation, and alpha from 1 to 0.3. At f = 0.5 with
     * deltaTranslation 0.5, scale is 0.75 and alpha 0.65.
     */
    private static void applyFlyAnimation(ImageView imageView, float deltaScreenPixel, float deltaX, float deltaY, float deltaTranslation, ValueAnimator animator) {
        float floatValue = ((Float) animator.getAnimatedValue()).floatValue();
        imageView.setTranslationX(deltaScreenPixel * floatValue);
        imageView.setTranslationY((deltaX * floatValue) + deltaY);
        float f = ((deltaTranslation - 1.0f) * floatValue) + 1.0f;
        imageView.setScaleX(f);
        imageView.setScaleY(f);
        imageView.setAlpha(1.0f - (0.7f * floatValue));
    }

    /**
     * Runs on TaskExecutor through requestSave, and hands all UI follow-up to uiHandler. Codes: 3
     * saves silently; 4 shows "saved" via message 6; 5 logs exit and leaves via message 7; 14
     * removes the work's ads and slides the panel via message 15; 20 and 21 come from saveFillBitmap; 21
     * also starts the finish reward via message 22; 31 reloads and opens StitchActivity via
     * message 32; 35 re-checks progress rewards.
     */
    private void saveWork(int i) {
        long currentTimeMillis = System.currentTimeMillis();
        WorkRepository workRepository = new WorkRepository();
        // No saved work yet: the view's work and data are inserted, get ids, a fill path and the
        // play time, and are reloaded, so later saves take the update branch.
        if (this.currentWork == null) {
            // Send flag 2048 is set only when a work is created here.
            addSendFlag(2048, true);
            WorkData workData = this.crossStitchView.getWorkData();
            Work artWork = this.crossStitchView.getWork();
            long workDataId = workRepository.insertOrReplaceData(workData);
            String str = "" + currentTimeMillis;
            String absolutePath = getFilesDir().getAbsolutePath();
            String str2 = File.separator;
            // The new work's fill path is files/fill_bitmap/<timestamp>, without an extension.
            String path = absolutePath + str2 + "fill_bitmap" + str2 + str;
            artWork.setDataId(workDataId);
            artWork.setFillBitmap(path);
            artWork.setPicId(this.pictureRecord.getId());
            artWork.setLastUpdateTime(currentTimeMillis);
            // Use time is the open segment plus banked time; both reset, so the next save counts
            // from here.
            artWork.setUseTime((System.currentTimeMillis() - this.segmentStartTime) + this.pausedDuration);
            this.pausedDuration = 0L;
            this.segmentStartTime = System.currentTimeMillis();
            // Code 35 on a first save sets bit 1 (value 2). With no artwork yet, findRewardIndex
            // can only have returned index 0, and 1 << (0 + 1) is 2, so this records reward 0 as
            // claimed. Code 14 removes the work's ads instead.
            if (i != 14) {
                if (i == 35) {
                    artWork.setRemoveAd(artWork.getRemoveAd() | 2);
                }
            } else {
                artWork.removeAd();
            }
            long insertOrReplace = workRepository.insertOrReplace(artWork);
            // The new ids go back to the caller as send extras 'wid' and 'pid'.
            addSendExtra("wid", true, null, null, insertOrReplace, null, null);
            addSendExtra("pid", true, null, null, this.pictureRecord.getId(), null, null);
            this.currentWork = workRepository.load(insertOrReplace);
            this.workData = workRepository.loadData(workDataId);
            // For a non-free picture whose group has enable 0, the cloud statistic keyed '<group
            // uniqueId>_<pos>' is decremented on this first save only; pos is parsed as in
            // initProgressGame, and a non-number skips it.
            if (!this.pictureRecord.isFree()) {
                Group load = new GroupRepository().load(this.pictureRecord.getGroupId());
                if (load != null && load.getEnable() == 0) {
                    String picturePath = this.pictureRecord.getPixelsBitmap();
                    try {
                        CloudSyncHelper.decrementStatistic(load.getUniqueId() + "_" + Integer.parseInt(picturePath.substring(picturePath.length() - 6, picturePath.length() - 4)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        } else {
            // Existing work: the view writes its state into the held WorkData and Work objects
            // before they are stored.
            this.crossStitchView.fillWorkData(this.workData);
            this.crossStitchView.saveWork(this.currentWork);
            this.currentWork.setLastUpdateTime(currentTimeMillis);
            Work artwork = this.currentWork;
            // Finished works keep their recorded time; only unfinished ones gain the elapsed play.
            if (artwork.getFinished() == 0) {
                artwork.setUseTime(artwork.getUseTime() + System.currentTimeMillis() - this.segmentStartTime + this.pausedDuration);
                this.pausedDuration = 0L;
                this.segmentStartTime = System.currentTimeMillis();
            }
            if (i == 14) {
                this.currentWork.removeAd();
            }
            // Local mode inserts and reloads both rows; otherwise both are updated in place.
            if (isLocalMode()) {
                long workDataId = workRepository.insertOrReplaceData(this.workData);
                this.currentWork.setDataId(workDataId);
                this.currentWork = workRepository.load(workRepository.insertOrReplace(this.currentWork));
                this.workData = workRepository.loadData(workDataId);
            } else {
                workRepository.update(this.currentWork);
                workRepository.updateData(this.workData);
            }
            addSendExtra("wid", true, null, null, this.currentWork.getId(), null, null);
            addSendExtra("pid", true, null, null, this.pictureRecord.getId(), null, null);
        }
        // Send flag 1024 is set on every save.
        addSendFlag(1024, true);
        // Codes 20 and 21 come from saveFillBitmap, which has already written the fill image and
        // recent fill, so they skip this write.
        if (i != 20 && i != 21) {
            this.pictureRecord.setRecentFill(this.currentWork.getFillBitmap());
            new PictureRepository().update(this.pictureRecord);
            FileHelper.saveBitmap(this.crossStitchView.getFillBitmap(), new File(this.currentWork.getFillBitmap()));
        }
        int num = this.crossStitchView.getRemainNum();
        // FillPixels grows by the cells filled since the last save: 500 remaining before and 420
        // now adds 80.
        AppSettings.getFillPixels().setValue(AppSettings.getFillPixels().getValue() + this.remainCount - num);
        this.remainCount = num;
        // With the view marked saved, onStop, onBackPressed and the stitch buttons skip another
        // save until the view clears the mark.
        this.crossStitchView.setSaved(true);
        this.saved = true;
        if (!this.saveCountRecorded) {
            com.ixtafen.pool.StatePool.addCount("saveTimes", 1, 0);
            this.saveCountRecorded = true;
        }
        // The cached image for the fill path is dropped, so readers load the new file.
        ImageLoader.removeCache(this.currentWork.getFillBitmap());
        // Dispatch by code: 4 goes to message 6, 14 to 15, and 35 to the reward re-check; 5, 21
        // and 31 first log an event with time, score and rate; 3 and 20 stop here.
        if (i != 4) {
            if (i != 5) {
                if (i == 14) {
                    uiHandler.sendEmptyMessage(15);
                    return;
                } else if (i != 21 && i != 31) {
                    if (i == 35) {
                        // Clearing 64 after a claim lets the next stage raise its tip through the
                        // same 32, 128 and 16 steps used in initProgressGame.
                        this.rewardFlags.removeFlags(64L);
                        if (findRewardIndex() != null) {
                            this.rewardFlags.addFlags(32L);
                            if (RewardVideo.AUTO_CHECK_POPUP_COINS.hasVideo()) {
                                this.rewardFlags.addFlags(128L);
                                this.uiHandler.sendEmptyMessageDelayed(33, 500L);
                                return;
                            }
                            this.rewardFlags.addFlags(16L);
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
            HashMap hashMap = new HashMap();
            Work artwork2 = this.currentWork;
            hashMap.put("time_cost", artwork2 == null ? 0L : artwork2.getUseTime() / 1000L);
            int rows = this.crossStitchView.getRows() * this.crossStitchView.getColumns();
            int num2 = rows - this.crossStitchView.getRemainNum();
            hashMap.put("score", num2);
            hashMap.put("progre_rate", (double) num2 / rows);
            if (i != 5) {
                if (i != 21) {
                    if (i == 31) {
                        // Code 31 reloads the game state before message 32 opens StitchActivity.
                        startLoadingWork();
                        uiHandler.sendEmptyMessage(32);
                        EwEventSDK.getYiFanPlatform().logEvent(this, "progre_exit", hashMap);
                        return;
                    }
                    return;
                }
                uiHandler.sendEmptyMessage(22);
                EwEventSDK.getYiFanPlatform().logEvent(this, "progre_completed", hashMap);
                return;
            }
            EwEventSDK.getYiFanPlatform().logEvent(this, "progre_exit", hashMap);
            uiHandler.sendEmptyMessage(7);
            return;
        }
        uiHandler.sendEmptyMessage(6);
    }

    /**
     * Passes the new gallery row id to one OnUpdateGalleryListener; the Unit return type suits the
     * Kotlin notifier lambda.
     */
    private static Unit notifySaved(long id, OnUpdateGalleryListener listener) {
        listener.onUpdateGallery(id);
        return null;
    }

    /**
     * Runs on TaskExecutor after the last cell is filled; a null fill path stops it before any
     * write or save.
     */
    private void saveFillBitmap(boolean share) {
        if (this.currentWork.getFillBitmap() == null) {
            return;
        }
        FileHelper.saveBitmap(this.crossStitchView.getFillBitmap(), new File(this.currentWork.getFillBitmap()));
        this.pictureRecord.setRecentFill(this.currentWork.getFillBitmap());
        new PictureRepository().update(this.pictureRecord);
        GalleryRepository repository = new GalleryRepository();
        // A gallery entry is added only if the picture has none yet: the fill image is copied to
        // files/gallery/<timestamp>.png, inserted, and its id sent to the day-change listeners.
        if (repository.findByPicId(this.pictureRecord.getId()) == null) {
            File file = new File(getFilesDir(), "gallery");
            if (!file.exists()) {
                file.mkdir();
            }
            File file2 = new File(file, System.currentTimeMillis() + ".png");
            FileHelper.copyFile(this.currentWork.getFillBitmap(), file2.getAbsolutePath());
            Gallery gallery = new Gallery();
            gallery.setWidth(this.pictureRecord.getWidth());
            gallery.setHeight(this.pictureRecord.getHeight());
            gallery.setPicId(this.pictureRecord.getId());
            gallery.setPath(file2.getAbsolutePath());
            long insert = repository.insert(gallery);
            AppSettings.getDayChangeNotifier().notifyListeners(true, given0 -> {
                return notifySaved(insert, (OnUpdateGalleryListener) given0);
            });
        }
        // true becomes code 21 (finish reward, then share), false becomes 20, a plain save.
        // requestSave shows its progress dialog only for 4, 5 and 31, so neither code touches it
        // from this thread.
        requestSave(share ? 21 : 20);
    }

    /**
     * Called by onRemainLow(0) for an unfinished work. It marks the work finished, shows the
     * saving dialog and starts saveAsync(true), which leads through save code 21 to message 22's
     * reward.
     */
    private void finishStep() {
        if (isLocalMode()) {
            EwEventSDK.getFirebasePlatform().logEvent(this, "step_finish");
            // In local mode the tutorial decides: without bit 2 the step ends with the back-button
            // tip and no save; with it the 'tipped' preference is stored, and bits 4 and 8 make
            // onResume show that tip later.
            if (!isTipped()) {
                this.stateFlags |= 4;
                this.currentWork.setFinished(1);
                Work artwork = this.currentWork;
                artwork.setUseTime(artwork.getUseTime() + System.currentTimeMillis() - this.segmentStartTime + this.pausedDuration);
                this.pausedDuration = 0L;
                this.segmentStartTime = System.currentTimeMillis();
                ((TipFrameLayout) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root)).showBackButtonTip();
                return;
            }
            com.ixtafen.shared_preferences.SharedPreferencesUtil.setSharePreferValue(this, "tipped", true);
            this.stateFlags |= 0xc;
        } else {
            // Whole minutes of play including the open segment: 240000 ms recorded plus 120000 ms
            // live gives 6, so the finish event is logged; 5 or fewer is not.
            int timeCost = (int) ((this.currentWork.getUseTime() + System.currentTimeMillis() - this.segmentStartTime + this.pausedDuration) / 60000L);
            int rows = this.crossStitchView.getRows() * this.crossStitchView.getColumns();
            if (timeCost > 5) {
                PictureEvents.logPictureFinish(this.pictureRecord, timeCost, rows);
            }
        }
        // Finished is set before the save, so saveWork adds no more time; the time is folded in
        // here instead.
        this.currentWork.setFinished(1);
        Work artwork2 = this.currentWork;
        artwork2.setUseTime(artwork2.getUseTime() + System.currentTimeMillis() - this.segmentStartTime + this.pausedDuration);
        this.pausedDuration = 0L;
        this.segmentStartTime = System.currentTimeMillis();
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.progressDialog.setMessage(getString(com.creative.cross.stitch.relaxing.game.R.string.saving));
        this.progressDialog.show();
        cancelPendingInterstitial();
        saveAsync(true);
    }

    /**
     * Runs for message 15 after ads are removed. It hides the ad strip and banner at the start,
     * slides the control panel and preview down by the banner height, then resets both and
     * recomputes the canvas offset, which no longer includes a banner.
     */
    private void showBottomPanel() {
        final View parent = (View) previewView.getParent();
        ValueAnimator.AnimatorUpdateListener listener = animator1 -> {
            updateControlTranslation(parent, (ValueAnimator) animator1);
        };
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, AdManager.getBuilder().getBannerHeight(this));
        animator.addUpdateListener(listener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                controlView.setTranslationY(0.0f);
                parent.setTranslationY(0.0f);
                onSizeChanging();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                controlView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_12dp));
                adView.hide();
                if (bannerAd != null) {
                    bannerAd.hideBanner((ViewGroup) CrossStitchActivity.this.findViewById(com.creative.cross.stitch.relaxing.game.R.id.root));
                }
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        this.crossStitchView.scrollToBottom(false);
    }

    /**
     * Runs initProgressGame on TaskExecutor at RUN_NOW priority.
     */
    private void startLoadingWork() {
        TaskExecutor.Companion.executeLocal(() -> {
            initProgressGame();
        }, Priority.RUN_NOW);
    }

    /** Marks the current color as protected and flies a shield icon to its color ball. */
    private void useProtectItem() {
        // protectIndex comes from showCustomDialog(1); an index past the flag array returns before
        // anything changes.
        if (this.protectIndex >= this.protectedFlags.length) {
            return;
        }
        this.protectedFlags[this.protectIndex] = true;
        this.crossStitchView.setProtectMode(true);
        this.protectButton.setEnabled(false);
        // Code 3 saves silently on the executor.
        requestSave(3);
        FrameLayout frameLayout = (FrameLayout) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root);
        // Vertical offset from the root's center to the center of the canvas's visible area, where
        // the icon appears.
        final float top = this.crossStitchView.getTipVisibleRect().height() / 2 + ((View) this.crossStitchView.getParent()).getTop() - frameLayout.getHeight() / 2;
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(com.creative.cross.stitch.relaxing.game.R.drawable.ic_protect);
        imageView.setVisibility(4);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        imageView.setLayoutParams(layoutParams);
        imageView.setTranslationY(top);
        ((FrameLayout) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root)).addView(imageView);
        ColorBallView findViewForColor = (ColorBallView) this.colorList.findViewForColor(this.selectedChar);
        // Without a visible ball for the color the flight is skipped; the protection and save
        // above have already taken effect.
        if (findViewForColor == null) {
            return;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
        ofFloat.setDuration(200L);
        imageView.setVisibility(4);
        imageView.measure(0, 0);
        RectF protectIconRect = findViewForColor.getProtectIconRect();
        // Horizontal target: the ball's x inside the list plus the list's left and the icon slot's
        // center, less half the root width, measured from the centered start.
        float width = findViewForColor.getLeft() + ((View) findViewForColor.getParent()).getLeft() + protectIconRect.left
                + protectIconRect.width() / 2.0f - ((View) imageView.getParent()).getWidth() / 2;
        // Vertical target: the ball's top summed over three ancestors plus the slot's center, less
        // the start offset terms, so the flight ends on the slot.
        float top2 = findViewForColor.getTop() + ((View) findViewForColor.getParent()).getTop()
                + ((View) findViewForColor.getParent().getParent()).getTop()
                + ((View) findViewForColor.getParent().getParent().getParent()).getTop() + protectIconRect.top
                + protectIconRect.height() / 2.0f - this.crossStitchView.getTipVisibleRect().height() / 2 - ((View) this.crossStitchView.getParent()).getTop();
        // End scale makes the icon as wide as the ball's shield slot.
        float width2 = protectIconRect.width() / imageView.getMeasuredWidth();
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat2.addUpdateListener(animator -> {
            applyFlyAnimation(imageView, width, top2, top, width2, animator);
        });
        ofFloat2.setDuration(350L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private void removeView(ImageView view) {
                ((FrameLayout) CrossStitchActivity.this.findViewById(com.creative.cross.stitch.relaxing.game.R.id.root)).removeView(view);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                CrossStitchActivity.this.colorList.refreshColor(CrossStitchActivity.this.selectedChar);
                // The icon stays on the ball for 200 ms before it is removed.
                CrossStitchActivity.this.uiHandler.postDelayed(() -> {
                    removeView(imageView);
                }, 200L);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setAlpha(0.0f);
            }
        });
        // The 200 ms fade-in starts at once; the 350 ms flight starts 400 ms after the set begins.
        animatorSet.play(ofFloat2).after(400L);
        animatorSet.play(ofFloat);
        animatorSet.start();
    }

    /**
     * Clears the view's errors after a revise is paid for, disables undo and redo, and plays a
     * one-shot Lottie animation over the canvas center that removes itself when done.
     */
    private void useUnpickItem() {
        this.crossStitchView.resetErrors();
        this.redoButton.setEnabled(false);
        this.undoButton.setEnabled(false);
        final LottieAnimationView lottieAnimationView = new LottieAnimationView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.unpick_lottie_width), getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.unpick_lottie_height));
        layoutParams.gravity = 17;
        lottieAnimationView.setLayoutParams(layoutParams);
        Rect tipVisibleRect = this.crossStitchView.getTipVisibleRect();
        final FrameLayout frameLayout = (FrameLayout) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root);
        frameLayout.addView(lottieAnimationView);
        lottieAnimationView.setTranslationY(((tipVisibleRect.height() / 2) + ((View) this.crossStitchView.getParent()).getTop()) - (frameLayout.getHeight() / 2));
        lottieAnimationView.setAnimation("lottie/unpick_a.json");
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                frameLayout.removeView(lottieAnimationView);
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * Looks up the tool buttons and sets start states: unpick enabled, unpick-all, undo and redo
     * disabled; message 2 corrects them once the work is loaded.
     */
    private void bindViews() {
        this.protectButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.protect);
        this.unpickButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.unpick);
        this.unpickAllButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.unpick_all);
        this.undoButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.undo);
        this.redoButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.redo);
        this.zoomInButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.zoom_in);
        this.zoomOutButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.zoom_out);
        this.previewSwitchButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.preview_switch);
        this.progressRewardTip = findViewById(com.creative.cross.stitch.relaxing.game.R.id.progress_reward_tip);
        this.turntableView = findViewById(com.creative.cross.stitch.relaxing.game.R.id.turntable);
        this.unpickButton.setEnabled(true);
        this.unpickAllButton.setEnabled(false);
        this.undoButton.setEnabled(false);
        this.redoButton.setEnabled(false);
        findViewById(com.creative.cross.stitch.relaxing.game.R.id.ctrl_panel).setSelected(AppSettings.getSmartMode().getValue());
    }

    /**
     * Restarts the in-game interstitial countdown. Each call replaces the pending message 30, so
     * it fires only after that long with no tap. It is skipped when the user is subscribed or VIP, and
     * for works with ads removed.
     */
    protected void scheduleInterstitial() {
        if (!BillingManager.isSubscribed() && !BillingManager.isVip()) {
            Work artwork = this.currentWork;
            if (artwork == null || !artwork.isRemovedAd()) {
                this.uiHandler.removeMessages(30);
                this.uiHandler.sendEmptyMessageDelayed(30, EwConfigSDK.getInt("interstitial_wait_time", 45) * 1000L);
            }
        }
    }

    protected void requestSave(int i) {
        if (isLocalMode() && i != 21) {
            return;
        }
        if (i == 4 || i == 5 || i == 31) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setCanceledOnTouchOutside(false);
            }
            this.progressDialog.setMessage(getString(com.creative.cross.stitch.relaxing.game.R.string.saving));
            this.progressDialog.show();
            cancelPendingInterstitial();
            this.busy = true;
        }
        TaskExecutor.Companion.executeLocal(() -> {
            saveWork(i);
        }, Priority.RUN_NOW);
    }

    private void saveAsync(boolean share) {
        TaskExecutor.Companion.executeLocal(() -> {
            saveFillBitmap(share);
        }, Priority.RUN_NOW);
    }

    /**
     * Opens one CrossStitchDialog over the root; if one is already present, the call returns. Type
     * 2 shows the error count for unpick-all, 1 the protect offer for the selected symbol, other
     * types pass through. The show and dismiss hooks pause play time.
     */
    private void showCustomDialog(int i) {
        if (findViewById(com.creative.cross.stitch.relaxing.game.R.id.custom_dialog_view) != null) {
            return;
        }
        this.dialogType = i;
        CrossStitchDialog dialog = new CrossStitchDialog(this, (FrameLayout) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root));
        if (i == 2) {
            dialog.setUnpickNum(this.crossStitchView.getErrorNum());
        } else if (i == 1) {
            // A selection at or past SYMBOLS.length has no symbol to show, so no protect dialog
            // opens.
            if (this.selectedChar >= CrossStitchView.SYMBOLS.length) {
                return;
            }
            // Capturing the index here fixes which color a later purchase protects.
            this.protectIndex = this.selectedChar;
            dialog.setProtectChar(String.valueOf(StitchView.companion.getChars()[this.selectedChar]));
            dialog.setTip(this.isLocalMode());
        } else {
            dialog.setDialogType(i);
        }
        dialog.addOnShowListener(this);
        dialog.addOnDismissListener(this);
        dialog.setListener(this);
        dialog.show();
        cancelPendingInterstitial();
    }

    /**
     * Slides a banner between its resting place and minus its bottom, where it sits fully above
     * itself; the view is shown at start and made invisible after a hide.
     */
    private void slideViewAnimated(final View view, final boolean show) {
        float bottom = -view.getBottom();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(view, "translationY", show ? bottom : 0.0f, show ? 0.0f : bottom);
        slideAnim.setInterpolator(new DecelerateInterpolator());
        slideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    view.setVisibility(View.INVISIBLE);
                }
                // The mistake banner takes precedence over the remaining banner: showing it hides
                // the remaining one, and hiding it disables unpick-all and brings the remaining
                // count back for 1 to 99 cells.
                if (view == mistakeText) {
                    if (show) {
                        onRemainNotLow();
                        return;
                    }
                    unpickAllButton.setEnabled(false);
                    int remainNum = crossStitchView.getRemainNum();
                    if (remainNum < 100 && remainNum > 0) {
                        onRemainLow(remainNum);
                    }
                }
            }
        });
        slideAnim.start();
    }

    /**
     * Opens the info dialog with the remaining colors, play time, percent done and stage progress,
     * and pauses play time while it is open.
     */
    private void showRemainColorsDialog() {
        InfoDialog dialog = new InfoDialog(this);
        this.remainColors = this.crossStitchView.getRemainColors();
        dialog.setBallData(this.remainColors);
        // Play time shown live: stored time plus the open segment and banked time for an
        // unfinished work, stored time alone for a finished one, or only this session without a
        // work.
        long useTime = 0;
        if (this.currentWork != null) {
            useTime = this.currentWork.getUseTime();
            if (this.currentWork.getFinished() == 0) {
                useTime += (System.currentTimeMillis() - this.segmentStartTime) + this.pausedDuration;
            }
        } else {
            useTime = System.currentTimeMillis() - segmentStartTime;
            useTime += this.pausedDuration;
        }
        dialog.setUseTime(useTime);
        dialog.setListener(this);
        int rows = this.crossStitchView.getRows() * this.crossStitchView.getColumns();
        int progress = rows - this.crossStitchView.getRemainNum();
        // Percent filled, rounded down: 1000 of 2500 cells gives 40.
        dialog.setProgress((progress * 100) / rows);
        dialog.bindGiftProgress(this.currentWork, progress, this.rewardStep, this.rewardThresholds);
        dialog.setOnDismissListener(this);
        dialog.show();
        cancelPendingInterstitial();
        // No show hook is registered for this dialog, so time is banked by hand; onDismiss then
        // starts a new segment, leaving dialog time out.
        if (this.currentWork == null || this.currentWork.getFinished() == 0) {
            this.pausedDuration += System.currentTimeMillis() - this.segmentStartTime;
            this.segmentStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCoinsDismissed(int type) {
        // Reopens the last dialog type once the coin dialog closes.
        showCustomDialog(this.dialogType);
    }

    @Override
    public void onRedoCleared() {
        // redoWasEnabled and undoWasEnabled hold the state that onFullscreenChanged(false)
        // restores after a pause disabled both buttons.
        if (this.redoButton.isEnabled()) {
            this.redoButton.setEnabled(false);
            this.redoWasEnabled = false;
        }
    }

    @Override
    public void onErrorChanged(int errorCount) {
        // The first error slides the mistake banner in and enables both unpick tools; later calls
        // only update the count.
        if (this.mistakeText.getVisibility() != View.VISIBLE) {
            slideViewAnimated(this.mistakeText, true);
            this.unpickButton.setEnabled(true);
            this.unpickAllButton.setEnabled(true);
        }
        this.mistakeText.setText(String.format(getString(com.creative.cross.stitch.relaxing.game.R.string.cross_stitch_mistake), Integer.valueOf(errorCount)));
    }

    @Override
    public void onPiecesChanged(List list, ArrayList showList) {
        // Only smart mode reacts. An empty list recomputes the offset so the palette row is
        // dropped; a selection no longer shown moves to the first shown color unless unpick (100)
        // is active.
        if (!AppSettings.getSmartMode().getValue()) {
            return;
        }
        boolean shouldRefresh = false;
        if (showList.isEmpty()) {
            onSizeChanging();
            crossStitchView.scrollToBottom(false);
        } else if (!showList.contains((char) this.selectedChar) && this.selectedChar != 100) {
            this.selectedChar = ((Character) showList.get(0)).charValue();
            this.crossStitchView.setSelectedChar((char) this.selectedChar);
            this.crossStitchView.setProtectMode(this.protectedFlags[this.selectedChar]);
            if (!showList.isEmpty()) {
                this.protectButton.setEnabled(!this.protectedFlags[((Character) showList.get(0)).charValue()] && !this.finishedFlags[((Character) showList.get(0)).charValue()]);
            }
            shouldRefresh = true;
        }
        // The palette redraws its ranges, with a full refresh when the selection moved.
        this.colorList.updateColorRanges(list, showList, shouldRefresh);
    }

    @Override
    public boolean readyShowVideo() {
        // Stops the interstitial countdown before a video; true lets it play.
        cancelPendingInterstitial();
        return true;
    }

    @Override
    public boolean hasVideoBar() {
        // The video bar shows only without subscription or VIP and for a work without removed ads,
        // the same test scheduleInterstitial uses.
        if (!BillingManager.isSubscribed() && !BillingManager.isVip()) {
            Work artwork = this.currentWork;
            if (artwork == null || !artwork.isRemovedAd()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRemainNotLow() {
        if (this.remainText.getVisibility() == View.VISIBLE) {
            slideViewAnimated(this.remainText, false);
        }
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public int getMaxOffsetY() {
        // The canvas may scroll up to the bottom of whichever banner is showing, the mistake
        // banner first; 0 when neither is.
        if (this.mistakeText.getVisibility() == View.VISIBLE) {
            return this.mistakeText.getBottom();
        }
        if (this.remainText.getVisibility() == View.VISIBLE) {
            return this.remainText.getBottom();
        }
        return 0;
    }

    @Override
    protected void onStateChanged() {
        // Received flag 1048576 marks the current stage claimed and saves with code 35; flag 32768
        // reopens the last dialog.
        if (hasReceivedFlag(1048576)) {
            Work artwork = this.currentWork;
            Integer findRewardIndex = findRewardIndex();
            if (artwork != null && findRewardIndex != null) {
                // The bit is set before the save, so code 35's re-check moves on to the next
                // stage.
                artwork.setRemoveAd(artwork.getRemoveAd() | (1 << (findRewardIndex + 1)));
            }
            requestSave(35);
        } else if (hasReceivedFlag(32768)) {
            showCustomDialog(dialogType);
        }
    }

    @Override
    public void onSelectedCharAtPosition(int c) {
        // Position -1 toggles the smart-mode lock and makes the view recompute its shown pieces.
        if (c == -1) {
            AppSettings.getLockSmartMode().setValue(!AppSettings.getLockSmartMode().getValue());
            this.crossStitchView.updateShowPieces();
        } else {
            // Picking a color counts as activity for the interstitial countdown.
            scheduleInterstitial();
            this.selectedChar = c;
            this.unpickButton.setSelected(false);
            this.protectButton.setEnabled(!this.protectedFlags[c] && !this.finishedFlags[c]);
            // At fit zoom the canvas selection is left alone. onFullscreenChanged(false) pushes it
            // when zoom changes.
            if (!this.crossStitchView.isZoomFit()) {
                this.crossStitchView.setSelectedChar((char) c);
                this.crossStitchView.setProtectMode(this.protectedFlags[c]);
            }
        }
    }

    @Override
    public void onRedoEnabled() {
        if (!this.redoButton.isEnabled()) {
            this.redoButton.setEnabled(true);
            this.redoWasEnabled = true;
        }
    }

    @Override
    public void onZoomModeChanged(int i) {
        // Mode 0 hides the preview switch and disables zoom out, 1 shows the switch and enables
        // both, 2 disables zoom in; other values change nothing.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.zoomOutButton.setEnabled(true);
                    this.zoomInButton.setEnabled(false);
                    return;
                }
                return;
            }
            if (this.previewSwitchButton.getVisibility() != View.VISIBLE) {
                this.previewSwitchButton.setVisibility(View.VISIBLE);
            }
            this.zoomOutButton.setEnabled(true);
            this.zoomInButton.setEnabled(true);
            return;
        }
        if (this.previewSwitchButton.getVisibility() == View.VISIBLE) {
            this.previewSwitchButton.setVisibility(View.INVISIBLE);
            // The hidden switch takes the preview's enabled state, so it is correct when it shows
            // again.
            this.previewSwitchButton.setSelected(this.previewView.isEnabled());
        }
        this.zoomOutButton.setEnabled(false);
        this.zoomInButton.setEnabled(true);
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        // After the ad strip hides, the canvas also scrolls to its bottom.
        onSizeChanging();
        if (!show) {
            this.crossStitchView.scrollToBottom(false);
        }
    }

    @Override
    public void onRemainUpdated(int i) {
        // Fires when the remaining count reaches the limit findRewardIndex stored, unless a tip is
        // waiting, shown or scheduled (mask 208). Clearing 32 keeps a tip raised during play on
        // screen until the check button is tapped.
        if (i <= this.rewardRemainLimit && !this.rewardFlags.intersects(208L)) {
            this.rewardFlags.removeFlags(32L);
            if (RewardVideo.AUTO_CHECK_POPUP_COINS.hasVideo()) {
                this.rewardFlags.addFlags(128L);
                this.uiHandler.sendEmptyMessage(33);
                return;
            }
            this.rewardFlags.addFlags(16L);
        }
    }

    @Override
    public void onVideoBarCollapse() {
        scheduleInterstitial();
    }

    @Override
    public void onTouchStateChanged() {
    }

    @Override
    public void onReward(int amount) {
        // Coins from the video bar are granted, the countdown restarts and the amount is shown.
        Item.COIN.gain(GainLocation.VIDEO_GET, amount);
        scheduleInterstitial();
        new CoinsCloseDialog.CoinsCloseBuilder(this).setCoins(amount).showDialog();
    }

    @Override
    public boolean[] getFinishedState() {
        return this.protectedFlags;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int i = msg.what;
        if (i == 11) {
            Item.SHIELD.useByAd();
            useProtectItem();
        } else if (i == 22) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.busy = false;
            // With lucky spin on, finishing grants a spin and opens the turntable. Otherwise 100
            // coins are granted on a work's first finish (only code 21 leads here), and the share
            // screen follows when that dialog closes. Pictures keep no finish count here.
            if (AppSettings.luckySpinEnabled()) {
                Item.SPIN.preGain(GainLocation.FINISH_GET, 1, true);
                Item.SPIN.gain(GainLocation.FINISH_GET, 1);
                // Send flag 65536 goes with this turntable launch; the others use 262144 (button
                // 47), 524288 (spin stage) and 4194304 (turntable button).
                addSendFlag(65536, false);
                launchClassForResult(TurntableActivity.class, true);
                overridePendingTransition(com.creative.cross.stitch.relaxing.game.R.anim.dialog_enter, 0);
            } else {
                Item.COIN.preGain(GainLocation.FINISH_GET, 100, true);
                Item.COIN.gain(GainLocation.FINISH_GET, 100);
                new FinishDialog(this).setOnDismissListener(dialog12 -> onShareDismiss(dialog12)).show();
            }
        } else if (i == 30) {
            if (this.resumed) {
                // No interstitial on the first-start day: when today's date string from DateUtil
                // is not later than the stored first-start date, the countdown stops.
                String firstStartDate = SpfHelper.getString("app_cross_first_start", null);
                LogUtil.info("【游戏中插屏】firstStartDate=" + firstStartDate);
                if (DateUtil.getTodayDate().compareTo(firstStartDate) <= 0) {
                    cancelPendingInterstitial();
                    return true;
                }
                InterstitialLocation location = InterstitialLocation.GAME_WAIT;
                // With an ad ready the wait dialog opens and the countdown stops; otherwise, or
                // when not resumed, the countdown restarts.
                if (location.hasHotInterstitial(false) || location.hasInterstitial(false)) {
                    new GameWaitDialog(this).show();
                    cancelPendingInterstitial();
                    return true;
                }
            }
            scheduleInterstitial();
        } else if (i == 15) {
            showBottomPanel();
        } else if (i == 16) {
            ((TipFrameLayout) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root)).showStep1();
        } else {
            switch (i) {
                case 2:
                    // The free-picture interstitial is skipped for works with ads removed. Buttons and the
                    // selection are pushed to the views here because initProgressGame ran off the
                    // main thread.
                    if (this.currentWork == null || !this.currentWork.isRemovedAd()) {
                        InterstitialLocation.FREE_PICTURE.showInterstitialFalse(this, true);
                    }
                    // The video bar's reward timer starts with its configured start wait.
                    this.rewardHelper.scheduleReward(this.rewardHelper.getRewardState().getStartWait());
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                    }
                    Bundle data = msg.getData();
                    if (this.unpickMode) {
                        this.unpickButton.setSelected(true);
                        this.protectButton.setEnabled(false);
                        this.crossStitchView.enablePaintMode();
                    } else {
                        this.protectButton.setEnabled(!this.protectedFlags[this.selectedChar] && !this.finishedFlags[this.selectedChar]);
                        this.crossStitchView.setProtectMode(this.protectedFlags[this.selectedChar]);
                    }
                    this.previewSwitchButton.setSelected(this.previewView.isEnabled());
                    this.crossStitchView.setSelectedChar((char) this.selectedChar);
                    this.unpickAllButton.setEnabled(this.crossStitchView.getErrorNum() > 0);
                    this.colorList.setSelectedPos(this.selectedChar);
                    if (BillingManager.isSubscribed() || BillingManager.isVip()) {
                        this.adView.setVisibility(View.GONE);
                        this.controlView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_12dp));
                        findViewById(com.creative.cross.stitch.relaxing.game.R.id.noads).setVisibility(View.GONE);
                    } else {
                        Work artwork = this.currentWork;
                        if (artwork == null || !artwork.isRemovedAd()) {
                            this.adView.show();
                            if (this.bannerAd != null) {
                                this.bannerAd.showBanner((ViewGroup) findViewById(com.creative.cross.stitch.relaxing.game.R.id.banner_container), 80);
                            }
                            onSizeChanging();
                        } else {
                            this.adView.setVisibility(View.GONE);
                            this.controlView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_12dp));
                            findViewById(com.creative.cross.stitch.relaxing.game.R.id.noads).setVisibility(View.GONE);
                        }
                    }
                    int i2 = data.getInt("spanCount");
                    int i3 = data.getInt("itemWidth");
                    int i4 = data.getInt("padding");
                    this.colorList.bindColors(i2, this.colorValues, this.showPieces, this.finishedFlags, this.protectedFlags, i3, i4);
                    if (AppSettings.getSmartMode().getValue()) {
                        this.crossStitchView.updateShowPieces();
                    }
                    // Waits for the first layout so controlView has a height, then slides it up
                    // from below and removes the listener; busy clears only when the slide ends.
                    this.controlView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(controlView, "translationY", controlView.getHeight(), 0.0f);
                            animator.setInterpolator(new DecelerateInterpolator(2.0f));
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    busy = false;
                                    if (isLocalMode()) {
                                        uiHandler.sendEmptyMessage(16);
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    controlView.setVisibility(View.VISIBLE);
                                }
                            });
                            animator.start();
                            animator.setDuration(500L);
                            controlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                    // A resumed session restores its banners: errors show the mistake banner,
                    // otherwise 1 to 99 remaining cells show the count; at fit zoom
                    // onFullscreenChanged(true) then hides them.
                    if (!msg.getData().getBoolean("new")) {
                        if (this.crossStitchView.getErrorNum() > 0) {
                            onErrorChanged(this.crossStitchView.getErrorNum());
                            this.unpickAllButton.setEnabled(true);
                        } else if (this.crossStitchView.getRemainNum() < 100 && this.crossStitchView.getRemainNum() > 0) {
                            onRemainLow(this.crossStitchView.getRemainNum());
                        }
                        if (this.crossStitchView.isZoomFit()) {
                            onFullscreenChanged(true);
                        }
                        this.unpickButton.setEnabled(true);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    // Codes 3 to 5 posted to the handler go to requestSave.
                    requestSave(i);
                    break;
                case 6:
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                    }
                    this.busy = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(com.creative.cross.stitch.relaxing.game.R.string.save_complete));
                    builder.setPositiveButton(com.creative.cross.stitch.relaxing.game.R.string.ok, null);
                    builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(com.creative.cross.stitch.relaxing.game.R.color.secondaryColor));
                    cancelPendingInterstitial();
                    break;
                case 7:
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                    }
                    this.busy = false;
                    if (isLocalMode()) {
                        Intent intent = new Intent();
                        intent.putExtra("pid", this.pictureRecord.getId());
                        intent.putExtra("wid", this.currentWork.getId());
                        finish();
                        overridePendingTransition(0, com.creative.cross.stitch.relaxing.game.R.anim.activity_bottom_out);
                        break;
                    } else if (this.launchedFromMain) {
                        launchClass(MainActivity.class, false);
                        break;
                    } else {
                        if (hasReceivedFlag(16384)) {
                            if (hasReceivedFlag(8192)) {
                                launchClass(GroupActivity.class, false);
                            } else {
                                launchClass(MainActivity.class, false);
                            }
                        } else {
                            finish();
                        }
                        break;
                    }
                case 8:
                    getWindow().getDecorView().setSystemUiVisibility(3846);
                    break;
                case 32:
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                    this.busy = false;
                    // Send flag 16384 goes with each StitchActivity launch: here, for dialog
                    // button 36 and for the upgrade button.
                    addSendFlag(16384, true);
                    launchClassForResult(StitchActivity.class, true);
                    break;
                case 33:
                    // The tip shows: 16 is swapped for 64, and if 32 was set, message 34 hides the
                    // tip after 5 s.
                    this.rewardFlags.removeFlags(16L);
                    this.rewardFlags.addFlags(64L);
                    this.progressRewardTip.setVisibility(View.VISIBLE);
                    if (this.rewardFlags.containsAll(32L)) {
                        this.rewardFlags.removeFlags(32L);
                        this.uiHandler.sendEmptyMessageDelayed(34, 5000L);
                    }
                    break;
                case 34:
                    this.progressRewardTip.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onTipsFinished() {
        this.stateFlags |= 4;
    }

    @Override
    public void onAdClose(AdType type, boolean reward) {
        // After a video ad closes, the turntable hint is refreshed and a tip held by 16 shows
        // through message 33.
        if (type == AdType.VIDEO) {
            updateTurntableHint();
            if (this.rewardFlags.containsAll(16L)) {
                this.rewardFlags.addFlags(128L);
                this.rewardFlags.removeFlags(16L);
                uiHandler.sendEmptyMessage(33);
            }
        }
    }

    @Override
    public void onColorFinished(char c1) {
        // Only a change reaches the palette: the first finish sets the flag, disables protect and
        // redraws that ball.
        if (!this.finishedFlags[c1]) {
            this.finishedFlags[c1] = true;
            this.protectButton.setEnabled(false);
            this.colorList.refreshColor(c1);
        }
    }

    @Override
    public boolean onDialogButtonClick(int i) {
        scheduleInterstitial();
        if (i == 36) {
            addSendFlag(64, false);
            addSendFlag(256, false);
            // An unsaved view saves with code 31 first, and message 32 opens the screen.
            if (this.crossStitchView.isSaved()) {
                addSendFlag(16384, true);
                launchClassForResult(StitchActivity.class, true);
            } else {
                requestSave(31);
            }
        } else if (i == 46) {
            if (RewardVideo.PROGRESS_REWARD.showVideo(this, given0 -> {
                return onTurntableRewardResult((Boolean) given0);
            })) {
                // A video that starts blocks input until its result arrives or 5 s pass.
                delayBusyReset();
            }
        } else if (i != 47) {
            switch (i) {
                case 4:
                    if (RewardVideo.SHIELD.showVideo(this, given0 -> {
                        return onShieldRewardResult((Boolean) given0);
                    })) {
                        delayBusyReset();
                        break;
                    } else {
                        // No video started: the result is the negation of EwPolicySDK's active
                        // state.
                        return !EwPolicySDK.get(this).isActive();
                    }
                case 5:
                case 6:
                    if (!isLocalMode()) {
                        if (i == 5) {
                            // Code 5 needs at least 50 coins and opens the coin shortage dialog
                            // otherwise; code 6 spends an owned shield and returns without effect
                            // when consume fails.
                            if (Item.COIN.count() < 50) {
                                showCoinShortage();
                                cancelPendingInterstitial();
                                return true;
                            }
                            Item.SHIELD.useByCoins(50);
                        } else if (!Item.SHIELD.consume(ConsumeLocation.DEFAULT, 1)) {
                            return true;
                        }
                    }
                    // Local mode skips payment and protects directly.
                    useProtectItem();
                    break;
                case 7:
                    launchClassForResult(CoinStoreActivity.class, true);
                    break;
                case 8:
                case 9:
                    if (i == 8) {
                        // Code 8 passes the current error count to REVISE.useByCoins, and a false
                        // result opens the coin shortage dialog; code 9 spends an owned revise.
                        if (!Item.REVISE.useByCoins(crossStitchView.getErrorNum())) {
                            showCoinShortage();
                            return true;
                        }
                    } else if (!Item.REVISE.consume(ConsumeLocation.DEFAULT, 1)) {
                        return true;
                    }
                    useUnpickItem();
                    break;
                case 10:
                    // Removing ads costs 500 coins. Save code 14 then removes the work's ads and slides
                    // the panel down past the banner.
                    if (!Item.COIN.consume(ConsumeLocation.REMOVE_AD, 500)) {
                        showCoinShortage();
                        return true;
                    } else {
                        MobclickAgent.onEvent(this, "stitch_removead_coins");
                        findViewById(com.creative.cross.stitch.relaxing.game.R.id.noads).setVisibility(View.GONE);
                        // The video bar's reward timer stops once the work has no ads.
                        rewardHelper.stopTimer();
                        requestSave(14);
                        break;
                    }
                default:
                    switch (i) {
                        case 14:
                        case 15:
                        case 16:
                            // Codes 14, 15 and 16 pick rows 0, 1 and 2 of remainColors: 15 reads
                            // remainColors[1][1], maps that pixel to a palette index, then selects
                            // it and scrolls to it. Missing dialog data or a missing row does
                            // nothing.
                            Object[][] objArr = this.remainColors;
                            if (objArr != null) {
                                int index = 0;
                                switch (i) {
                                    case 15:
                                        index = 1;
                                        break;
                                    case 16:
                                        index = 2;
                                        break;
                                    default:
                                        break;
                                }
                                if (objArr.length > index) {
                                    char findCharByPixel = this.crossStitchView.findCharByPixel((Character) objArr[index][1]);
                                    this.selectedChar = findCharByPixel;
                                    this.protectButton.setEnabled(!this.protectedFlags[findCharByPixel] && !this.finishedFlags[findCharByPixel]);
                                    this.crossStitchView.setSelectedChar((char) this.selectedChar);
                                    this.crossStitchView.setProtectMode(this.protectedFlags[this.selectedChar]);
                                    this.colorList.setSelectedPos(this.selectedChar);
                                    this.colorList.refresh();
                                    this.crossStitchView.scrollToColor((char) this.selectedChar);
                                    this.unpickButton.setSelected(false);
                                    break;
                                }
                            }
                            break;
                    }
            }
        } else {
            addSendFlag(262144, false);
            // Button 47 opens the turntable with send flag 262144.
            launchClassForResult(TurntableActivity.class, true);
        }
        return true;
    }


    @Override
    public void onProgressJump() {
        // A progress jump saves silently through message 3.
        uiHandler.sendEmptyMessage(3);
    }

    @Override
    public void onProgressUpdated() {
        if (this.mistakeText.getVisibility() == View.VISIBLE) {
            // Any progress hides the mistake banner, which in turn can bring back the remaining
            // count.
            slideViewAnimated(this.mistakeText, false);
        }
    }

    /**
     * Reuses one purchase helper and re-attaches this listener each time; onDestroy detaches it.
     */
    public void showCoinShortage() {
        if (this.purchaseHelper == null) {
            this.purchaseHelper = new CoinPurchaseHelper(this);
        }
        this.purchaseHelper.setListener(this);
        new CoinPurchaseDialog(this, this.purchaseHelper).show();
        cancelPendingInterstitial();
    }

    @Override
    public void onVideoBarExpand() {
    }

    @Override
    public void onBackPressed() {
        // A tip launch (bit 1) before the tutorial finishes (bit 4): back does nothing.
        if ((this.stateFlags & 5) == 1) {
            return;
        }
        // An open custom dialog is closed first; while busy, back is ignored.
        if (findViewById(com.creative.cross.stitch.relaxing.game.R.id.custom_dialog_view) != null) {
            ((CustomDialogView) findViewById(com.creative.cross.stitch.relaxing.game.R.id.custom_dialog_view)).dismiss();
        } else if (busy) {
        } else {
            // A tip launch with bit 2 clear leaves without saving.
            if ((this.stateFlags & 3) == 1) {
                finish();
            } else if (this.crossStitchView.isSaved()) {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                this.busy = false;
                HashMap hashMap = new HashMap();
                Work artwork = this.currentWork;
                hashMap.put("time_cost", artwork == null ? 0L : artwork.getUseTime() / 1000L);
                int rows = this.crossStitchView.getRows() * this.crossStitchView.getColumns();
                int remainNum = rows - this.crossStitchView.getRemainNum();
                hashMap.put("score", remainNum);
                hashMap.put("progre_rate", (double) remainNum / rows);
                if (isLocalMode()) {
                    finish();
                    return;
                } else if (this.launchedFromMain) {
                    launchClass(MainActivity.class, false);
                } else {
                    if (hasReceivedFlag(16384)) {
                        if (hasReceivedFlag(8192)) {
                            launchClass(GroupActivity.class, false);
                        } else {
                            launchClass(MainActivity.class, false);
                        }
                    } else {
                        finish();
                    }
                }
                EwEventSDK.getYiFanPlatform().logEvent(this, "progre_exit", hashMap);
            } else {
                // Unsaved: log the panel settings, then message 5 saves with a progress dialog and
                // leaves through message 7.
                HashMap hashMap2 = new HashMap();
                if (AppSettings.getRecordState().hasAllFlags(128L)) {
                    hashMap2.put("smart_panel", AppSettings.getSmartMode().getValue() ? "on" : "off");
                }
                if (AppSettings.getRecordState().hasAllFlags(256L)) {
                    hashMap2.put("lock_smart_mode", AppSettings.getLockSmartMode().getValue() ? "on" : "off");
                }
                hashMap2.put("opt_mode", "old");
                EwEventSDK.getFirebasePlatform().logEvent(this, "game_state", hashMap2);
                uiHandler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap restarts the interstitial countdown, even while busy blocks the action.
        scheduleInterstitial();
        if (this.busy) {
            return;
        }
        switch (view.getId()) {
            case com.creative.cross.stitch.relaxing.game.R.id.check:
                // Opening the info dialog consumes the tip: 16 and 32 clear, 64 is set while a
                // stage is pending, and the tip hides.
                this.rewardFlags.removeFlags(16L);
                if (findRewardIndex() != null) {
                    this.rewardFlags.addFlags(64L);
                }
                this.rewardFlags.removeFlags(32L);
                if (this.progressRewardTip.getVisibility() == View.VISIBLE) {
                    this.progressRewardTip.setVisibility(View.GONE);
                }
                showRemainColorsDialog();
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.noads:
                showCustomDialog(3);
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.protect:
                showCustomDialog(1);
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.save:
                requestSave(4);
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.turntable:
                addSendFlag(4194304, false);
                launchClassForResult(TurntableActivity.class, true);
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.unpick:
                // Unpick selects the sentinel 100 ('d') in both view and palette and disables
                // protect.
                this.protectButton.setEnabled(false);
                view.setSelected(true);
                this.crossStitchView.enablePaintMode();
                this.unpickMode = true;
                this.crossStitchView.setSelectedChar('d');
                this.selectedChar = 100;
                this.colorList.setSelectedPos(100);
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.unpick_all:
                showCustomDialog(2);
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.undo:
                // undo returns false once there is nothing left to undo; any undo makes redo
                // available, and redo mirrors this.
                if (!this.crossStitchView.undo()) {
                    this.undoButton.setEnabled(false);
                }
                if (!this.redoButton.isEnabled()) {
                    this.redoButton.setEnabled(true);
                    return;
                }
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.redo:
                if (!this.crossStitchView.redo()) {
                    this.redoButton.setEnabled(false);
                }
                if (!this.undoButton.isEnabled()) {
                    this.undoButton.setEnabled(true);
                    return;
                }
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.ctrl_panel:
                this.onSizeChanging();
                toggleSmartPanel();
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.zoom_in:
                this.crossStitchView.toggleZoom();
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.zoom_out:
                this.crossStitchView.zoomOutToggle();
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.upgrade:
                // Record flag 16 opens the upgrade dialog; otherwise StitchActivity opens, after a
                // code 31 save when the view is unsaved, and stitch mode is stored.
                if (AppSettings.getRecordState().hasAllFlags(16L)) {
                    UpgradeOptDialog upgradeDialog = new UpgradeOptDialog(this, false);
                    upgradeDialog.setListener(this);
                    upgradeDialog.show();
                    return;
                } else if (this.crossStitchView.isSaved()) {
                    this.addSendFlag(16384, true);
                    this.launchClassForResult(StitchActivity.class, true);
                    AppSettings.getStitchMode().setValue(Boolean.TRUE);
                } else {
                    this.requestSave(31);
                    AppSettings.getStitchMode().setValue(Boolean.TRUE);
                }
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.preview_switch:
                previewView.setEnabled(!previewView.isEnabled());
                view.setSelected(previewView.isEnabled());
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.back:
                onBackPressed();
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.mistake:
                this.crossStitchView.findUnfilledCell();
                return;
            case com.creative.cross.stitch.relaxing.game.R.id.remain:
                this.crossStitchView.findEmptyCell();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets window flags, binds views and listeners, shows a loading dialog that keys cannot
        // dismiss, reads the tip extra and starts loading; busy stays true until message 2's panel
        // slide ends.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(67108864);
        window.getDecorView().setSystemUiVisibility(1280);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(637534208);
        setContentView(com.creative.cross.stitch.relaxing.game.R.layout.activity_cross_stitch);
        bannerAd = AdManager.createBanner(this, (ViewGroup) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root));
        crossStitchView = findViewById(com.creative.cross.stitch.relaxing.game.R.id.cross_stitch);
        colorList = findViewById(com.creative.cross.stitch.relaxing.game.R.id.recycler_view);
        mistakeText = findViewById(com.creative.cross.stitch.relaxing.game.R.id.mistake);
        remainText = findViewById(com.creative.cross.stitch.relaxing.game.R.id.remain);
        controlView = findViewById(com.creative.cross.stitch.relaxing.game.R.id.control_view);
        previewView = findViewById(com.creative.cross.stitch.relaxing.game.R.id.preview);
        crossStitchView.setPreViewListener(previewView);
        unpickButton = findViewById(com.creative.cross.stitch.relaxing.game.R.id.unpick);
        adView = (AdvBgView) findViewById(com.creative.cross.stitch.relaxing.game.R.id.ad_view);
        adView.setListener(this);
        crossStitchView.setCrossStitchListener(this);
        colorList.setOnColorSelectedListener(this);
        rewardHelper = new RewardCoinController(this, findViewById(com.creative.cross.stitch.relaxing.game.R.id.watch_ad), this);
        busy = true;
        bindViews();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return onKeyDialog(dialog, keyCode, event);
        });
        this.progressDialog.setMessage(getString(com.creative.cross.stitch.relaxing.game.R.string.loading));
        this.progressDialog.show();
        bindClickListeners();
        // The 'tip' extra sets bit 1; bit 2 joins it while the 'tipped' preference is false, and
        // the root TipFrameLayout reports tip events to this activity.
        if (getIntent().getBooleanExtra("tip", false)) {
            this.stateFlags |= 1;
            if (!com.ixtafen.shared_preferences.SharedPreferencesUtil.getSharePreferValue(this, "tipped", false)) {
                this.stateFlags |= 2;
            }
            TipFrameLayout tipFrameLayout = findViewById(com.creative.cross.stitch.relaxing.game.R.id.root);
            tipFrameLayout.setShowingTips(true);
            tipFrameLayout.setTipListener(this);
        }
        initWork();
        // initWork leaves pictureRecord null when it ends the screen, so loading runs only with a
        // picture.
        if (isLocalMode() || this.pictureRecord != null) {
            startLoadingWork();
        }
        AdManager.getListeners().addListener(this);
        if (!isLocalMode()) {
            scheduleInterstitial();
        }
        StitchView.companion.setChars(StitchView.companion.getDefaultChars());
        turntableView.setActivated(false);
        updateTurntableHint();
        com.ixtafen.pool.StatePool.addCount("enterGameTimes", 1, 0);
    }

    @Override
    protected void onDestroy() {
        // Detaches the purchase and ad listeners, releases the reward timer, banner and view
        // bitmaps, and stops the countdown.
        super.onDestroy();
        CoinPurchaseHelper purchaseHelper = this.purchaseHelper;
        if (purchaseHelper != null) {
            purchaseHelper.clearListener();
        }
        rewardHelper.release();
        AdManager.getListeners().removeListener(this);
        AdBanner bannerAd = this.bannerAd;
        if (bannerAd != null) {
            bannerAd.destroyBanner();
        }
        cancelPendingInterstitial();
        crossStitchView.releaseBitmaps();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dialog closing starts a new play segment; time banked at show stays in
        // pausedDuration.
        this.segmentStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Banks the open segment for an unfinished work and stops the countdown.
        super.onPause();
        this.resumed = false;
        Work artwork = this.currentWork;
        if (artwork == null || artwork.getFinished() == 0) {
            this.pausedDuration += System.currentTimeMillis() - this.segmentStartTime;
            this.segmentStartTime = System.currentTimeMillis();
        }
        cancelPendingInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A CrossStitchDialog on screen resumes its video and returns early, so resumed stays
        // false and message 30 keeps rescheduling.
        View customDialog = findViewById(com.creative.cross.stitch.relaxing.game.R.id.custom_dialog_view);
        if (customDialog instanceof CrossStitchDialog) {
            ((CrossStitchDialog) customDialog).playVideo();
            return;
        }
        this.resumed = true;
        this.segmentStartTime = System.currentTimeMillis();
        if ((this.stateFlags & 8) == 8) {
            ((TipFrameLayout) findViewById(com.creative.cross.stitch.relaxing.game.R.id.root)).showBackButtonTip();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A dialog opening banks the open segment for an unfinished work, so dialog time is not
        // counted.
        Work artwork = this.currentWork;
        if (artwork == null || artwork.getFinished() == 0) {
            this.pausedDuration += System.currentTimeMillis() - this.segmentStartTime;
            this.segmentStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // An unsaved view saves with code 3 before the activity stops; the progress dialog is then
        // dismissed.
        if (!crossStitchView.isSaved()) {
            requestSave(3);
        }
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNeedSave() {
        // A change that needs saving makes the unpick tool available again.
        if (!this.unpickButton.isEnabled()) {
            this.unpickButton.setEnabled(true);
        }
    }

    @Override
    public void onSkipRequested() {
        finish();
    }

    @Override
    public void onUpdateVideoBarContent(View watchAdView, int coins) {
        ((TextView) watchAdView.findViewById(com.creative.cross.stitch.relaxing.game.R.id.watch_ad_coins)).setText("+" + coins);
    }

    @Override
    public void onVipActivated() {
    }

    @Override
    public void onFullscreenChanged(boolean fromPause) {
        int errorNum = crossStitchView.getErrorNum();
        int remainNum = crossStitchView.getRemainNum();
        boolean z = false;
        if (fromPause) {
            if (errorNum > 0) {
                mistakeText.setVisibility(View.INVISIBLE);
                unpickAllButton.setEnabled(false);
            } else if (remainNum < 100 && remainNum > 0) {
                onRemainNotLow();
            }
            redoWasEnabled = redoButton.isEnabled();
            undoWasEnabled = undoButton.isEnabled();
            redoButton.setEnabled(false);
            undoButton.setEnabled(false);
        } else {
            if (errorNum > 0) {
                onErrorChanged(errorNum);
            } else if (remainNum < 100 && remainNum > 0) {
                onRemainLow(remainNum);
            }
            redoButton.setEnabled(redoWasEnabled);
            undoButton.setEnabled(undoWasEnabled);
            crossStitchView.setSelectedChar((char) selectedChar);
            CrossStitchView crossStitchView2 = crossStitchView;
            int i = selectedChar;
            if (i != 100) {
                z = protectedFlags[i];
            }
            crossStitchView2.setProtectMode(z);
        }
    }

    @Override
    public void onColorUnfinished(char c) {
        if (finishedFlags[c]) {
            finishedFlags[c] = false;
            protectButton.setEnabled(!protectedFlags[c] && !unpickMode);
            colorList.refreshColor(c);
        }
    }

    @Override
    public void onRecordAdded() {
        if (!this.undoButton.isEnabled()) {
            this.undoButton.setEnabled(true);
            this.undoWasEnabled = true;
        }
    }

    @Override
    public void onRemainLow(int remainCount) {
        if (remainCount == 0) {
            onRemainNotLow();
            Work artwork = this.currentWork;
            if (artwork == null) {
                Toast.makeText(this, "Is testing, please save and then fill in the last one, thank you!", 1).show();
            } else if (artwork.getFinished() == 0) {
                finishStep();
            } else {
                saveAsync(false);
            }
        } else {
            if (this.remainText.getVisibility() != View.VISIBLE) {
                slideViewAnimated(remainText, true);
            }
            this.remainText.setText(String.format(getString(com.creative.cross.stitch.relaxing.game.R.string.cross_stitch_remain), Integer.valueOf(remainCount)));
        }
    }

    @Override
    public void onSizeChanging() {
        // Canvas bottom offset is the banner height plus the palette. The banner height is 0 when
        // the user is subscribed or VIP or ads are removed for the work. Smart mode reserves one item row, and
        // only while pieces are shown. Otherwise the expanded palette height is used.
        int bannerHeight = (BillingManager.isSubscribed() || BillingManager.isVip() || (this.currentWork != null && this.currentWork.isRemovedAd())) ? 0 : AdManager.getBuilder().getBannerHeight(this);
        if (AppSettings.getSmartMode().getValue()) {
            if (this.showPieces != null && this.showPieces.size() > 0) {
                bannerHeight += this.panelItemHeight;
            }
        } else {
            bannerHeight += this.expandedPanelHeight;
        }
        // A 150 px banner plus a 70 px smart row gives 220; outside smart mode with a 234 px grid
        // the offset is 384.
        this.crossStitchView.setBottomOffset(bannerHeight);
    }
}
