/*
 * Shows a finished pattern picture for sharing, replays its stitch order as an animation, and
 * hands an image or a rendered video to a share target. setupContent loads the picture, its
 * pattern bitmap and any finished work, fills the animator views and picks the bitmap to share;
 * layoutShareView then sizes the preview to fit the screen. A tap on a share button stores the
 * target, then either opens a chooser or goes straight to onDialogButtonClick, which the chooser
 * and the video progress dialog also call back with action codes. Share coins, watermark removal
 * by reward video and the upload retry dialog work through shared fields, and handler messages
 * drive the delayed animation and the upload results.
 */
package com.evnelia.app.cross.stitch.activity;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.dialog.ChooseDialog;
import com.evnelia.app.cross.stitch.dialog.CoinsDialog;
import com.evnelia.app.cross.stitch.dialog.FullscreenDialog;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.util.ShareHelper;
import com.evnelia.app.cross.stitch.view.ShareAnimatorBgView;
import com.evnelia.app.cross.stitch.view.ShareAnimatorView;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.pool.StatePool;
import com.ixtafen.util.MainHandler;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import kotlin.Unit;

import com.ixtafen.ad.base.listener.OnAdLoadedListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import repository.WorkRepository;
import repository.PictureRepository;
import repository.GalleryRepository;

import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

import com.evnelia.app.cross.stitch.model.Gallery;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;

public class ShareActivity extends BaseActivity implements View.OnClickListener, OnDialogButtonClickListener, Handler.Callback, OnAdLoadedListener {
    /**
     * Handler message codes read in handleMessage; only their distinctness matters, and any other
     * code makes handleMessage return false.
     */
    private static final int WHAT_SHOW_ANIMATE = 36;
    private static final int WHAT_RETRY_UPLOAD = 247;
    private static final int WHAT_UPLOAD_FAILED = 278;
    private static final int WHAT_UPLOAD_SUCCESS = 649;

    /**
     * Action codes for onDialogButtonClick. The dialogs created here report through it, and the share
     * paths also call it directly.
     */
    private static final int ACTION_SHARE_IMAGE = 24;
    private static final int ACTION_SHARE_VIDEO = 25;
    private static final int ACTION_VIDEO_READY = 26;
    private static final int ACTION_VIDEO_CANCEL = 27;
    private static final int ACTION_VIDEO_FAILED = 28;

    /**
     * Coins offered for a share; also formatted into the coins text and the share-message text.
     */
    private static final int REWARD_COINS = 200;

    /**
     * Passed to addSendFlag before the image is handed to the share target.
     */
    private static final int SEND_FLAG_MASK = 0x2000000;

    private Picture exportItem;
    private long picId;

    private int bitmapWidth;
    private int bitmapHeight;
    private Bitmap pixelBitmap; // pattern bitmap
    /**
     * Bitmap that is previewed and shared: the saved gallery image when one exists, else a screen
     * bitmap composed from the finished work's fill bitmap; setupContent finishes the activity
     * when neither yields one.
     */
    private Bitmap shareBitmap;

    private String shareId;
    /**
     * Compared with fixed codes: 139 makes copy-link use the fixed store link instead of the
     * picture's share link, and 740 adds shareKey to the uploaded link.
     */
    private int shareState;
    private String shareKey;
    private String shareData;
    /**
     * True while an upload or its retry is in flight; the failure dialog's dismiss listener reads
     * it to tell a retry from a cancel.
     */
    private boolean uploading;

    private ShareAnimatorBgView animatorBgView;
    private ShareAnimatorView animatorView;
    private ImageView imageView;

    private boolean showWatermark = true;
    /**
     * View id of the tapped share button, passed to ShareHelper to pick where the image or video
     * goes.
     */
    private int shareTarget;

    /**
     * Set when a video share is handed off with coins still on offer; onResume grants the coins
     * only if the user comes back more than 3000 ms after pendingTime.
     */
    private boolean rewardPending;
    private boolean coinsVisible;
    private View shareView;
    private View watermarkButton;
    private TextView coinsText;
    private TextView shareMsgText;
    private View linkLinear;
    private View shareLinear;

    /**
     * Non-null while a video render may be running, so onDestroy and ACTION_VIDEO_CANCEL can
     * cancel it; cleared on ACTION_VIDEO_READY.
     */
    private PatternVideoExporter videoExporter;
    private String videoPath;

    private boolean coinsPending = true;
    private long pendingTime;
    /**
     * False when the picture has no finished work; then no stitching animation is scheduled, the
     * static image is shown, and share buttons go straight to the image path.
     */
    private boolean hasArtwork = true;

    /**
     * Callback-based handler, so delayed and sent messages are dispatched to handleMessage on the
     * thread that built the activity.
     */
    private Handler handler = new Handler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected boolean usesCloseIcon() {
        return true;
    }

    @Override
    protected boolean usesToolbar() {
        return true;
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.share_title);
    }

    @Override
    public void bindViews() {
        imageView = findViewById(R.id.img);
        coinsText = findViewById(R.id.coins_text);
        shareMsgText = findViewById(R.id.share_msg_text);
        linkLinear = findViewById(R.id.link_linear);
        shareLinear = findViewById(R.id.share_linear);
        shareView = findViewById(R.id.share_view);
        animatorView = findViewById(R.id.animator_view);
        animatorBgView = findViewById(R.id.animator_bg);
        watermarkButton = findViewById(R.id.remove_watermark);

        findViewById(R.id.copy_link).setOnClickListener(this);
        findViewById(R.id.share_fb).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
        findViewById(R.id.share_twi).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);
        findViewById(R.id.remove_watermark).setOnClickListener(this);
    }

    @Override
    public void setupContent() {
        // A missing pid extra, an unknown picture or a bitmap that fails to load ends the activity
        // through finishWithSendState before the preview is shown.
        Long pid = getReceivedLongExtra("pid");
        if (pid == null) {
            finishWithSendState();
            return;
        }
        picId = pid;
        WorkRepository workRepository = new WorkRepository();
        exportItem = new PictureRepository().load(picId);
        if (exportItem != null) {
            exportItem.getShareLink();
        } else {
            finishWithSendState();
            return;
        }

        Gallery gallery = new GalleryRepository().findByPicId(picId);
        Work artwork;
        // Hidden so the animator views show through; it becomes visible below only when there is
        // no finished work, or after an upload failure dialog is dismissed without a retry.
        imageView.setVisibility(View.INVISIBLE);
        String pixelUrl = exportItem.getPixelsBitmap();
        if (pixelUrl.startsWith("local://")) {
            pixelUrl = FileHelper.copyAssetToFile(this, pixelUrl.substring(8), "pixels_bitmap");
            exportItem.setPixelsBitmap(pixelUrl);
            new PictureRepository().update(exportItem);
        }
        pixelBitmap = FileHelper.loadBitmap(pixelUrl);
        if (pixelBitmap == null) {
            Toast.makeText(this, R.string.something_was_error, Toast.LENGTH_LONG).show();
            finishWithSendState();
            return;
        }
        // Import-type pictures give the background view no pixel bitmap; the foreground animator
        // always gets one.
        if (!exportItem.isImportType()) {
            animatorBgView.setPixelBitmap(pixelBitmap);
        }
        animatorView.setPixelBitmap(pixelBitmap);

        bitmapWidth = pixelBitmap.getWidth();
        bitmapHeight = pixelBitmap.getHeight();

        uploading = false;

        // Only a finished work supplies the fill masks, mode flags and stitch order that drive the
        // animation.
        artwork = workRepository.findFinishedByPicId(picId);
        hasArtwork = artwork != null;
        shareState = 642;
        linkLinear.setVisibility(View.INVISIBLE);
        shareLinear.setVisibility(View.VISIBLE);
        shareState = 642;
        if (hasArtwork) {
            WorkData data = workRepository.loadData(artwork.getDataId());
            if (data.hasFlag(WorkData.STATE_NEW) && data.containFlag(WorkData.STATE_FILLS_MASK)) {
                // Stored masks span twice the column count; with 30 columns getFillsData returns
                // 60 column arrays, and indices 30 to 59 are copied, as array references, into
                // masks.
                boolean[][] allMasks = data.getFillsData(artwork.getColumns() * 2, artwork.getRows());
                boolean[][] masks = new boolean[artwork.getColumns()][artwork.getRows()];
                // keep the second half of the stored masks
                System.arraycopy(allMasks, artwork.getColumns(), masks, 0, masks.length);
                animatorView.setMaskFills(masks);
                animatorView.setHasEmptyFills(data.hasFlag(WorkData.STATE_HAS_EMPTY_FILLS));
            }
            animatorView.setNewMode(data.hasFlag(WorkData.STATE_NEW));
            animatorBgView.setNewMode(data.hasFlag(WorkData.STATE_NEW));
            animatorView.setOrderList(data.getOrderList());
            // Starts the animation 1000 ms later through WHAT_SHOW_ANIMATE; handleMessage ignores
            // it if the activity is destroyed by then.
            handler.sendEmptyMessageDelayed(WHAT_SHOW_ANIMATE, 1000);
        }
        if (gallery != null) {
            // A saved gallery image is preferred over composing one from the work's fill bitmap.
            shareBitmap = BitmapFactory.decodeFile(gallery.getPath());
            coinsVisible = gallery.getShared() == 0;
            coinsVisible = false;
        } else if (exportItem != null) {
            artwork = artwork == null ? workRepository.findFinishedByPicId(picId) : artwork;
            Bitmap bmp = artwork == null ? null : ScreenBitmapUtil.composeScreenBitmap(this, artwork.getFillBitmap());
            shareBitmap = bmp;
            coinsVisible = exportItem.getShared() == 0;
            coinsVisible = false;
        }

        if (exportItem != null) {
            // A picture already flagged STATE_NO_WATERMARK, as onRewardEarned sets it, is shared
            // without the watermark and without the remove button.
            showWatermark = !exportItem.hasFlag(Picture.STATE_NO_WATERMARK);
        }

        if (shareBitmap == null) {
            Toast.makeText(this, R.string.something_was_error, Toast.LENGTH_LONG).show();
            finishWithSendState();
            return;
        }

        if (!hasArtwork) {
            imageView.setVisibility(View.VISIBLE);
        }
        // From here layoutShareView sizes the preview by shareBitmap's size, replacing the pattern
        // bitmap's size set above; both values must be nonzero for its divisions.
        bitmapWidth = shareBitmap.getWidth();
        bitmapHeight = shareBitmap.getHeight();
        imageView.setImageBitmap(shareBitmap);
        if (!coinsVisible) {
            findViewById(R.id.coins_info).setVisibility(View.GONE);
        }
        if (!showWatermark) {
            findViewById(R.id.remove_watermark).setVisibility(View.GONE);
        } else {
            // The button is enabled only when a reward video is ready. Otherwise this activity
            // listens for ad loads, and onAdLoadSuccess enables it. onDestroy removes the listener.
            watermarkButton.setEnabled(RewardVideo.REMOVE_WATERMARK.hasVideo());
            if (!watermarkButton.isEnabled()) {
                AdManager.getRewardNotifier().addListener(this);
            }
        }

        coinsText.setText(String.format(getString(R.string.share_add_coins), REWARD_COINS));
        shareMsgText.setText(String.format(getString(R.string.share_msg), REWARD_COINS));
        // Runs after showWatermark and coinsVisible are settled, since both change the height
        // available to the preview.
        layoutShareView();
        InterstitialLocation.SHARE_PICTURE.showInterstitial(this, true);
    }

    /**
     * Fits the preview frame to the screen at shareBitmap's aspect ratio, after subtracting
     * toolbar, share buttons, status bar, margins and, when shown, the watermark row and coins
     * area.
     */
    public void layoutShareView() {
        int marginSize = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Width budget: screen width less 24dp padding on each side and the 2dp frame margin on
        // each side.
        final int maxBitmapWidth = point.x - getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 2 - marginSize * 2;
        // Measuring with unspecified specs gives the natural heights of views that may not be laid
        // out yet.
        toolbar.measure(0, 0);
        View shareOp = findViewById(R.id.share_op);
        shareOp.measure(0, 0);
        // The watermark row is reserved as 68dp converted with the app's dp scale.
        int watermarkHeight = showWatermark ? (int) (68 * AppSettings.getDpScale()) : 0;
        int maxBitmapHeight = point.y
                - toolbar.getMeasuredHeight()
                - shareOp.getMeasuredHeight()
                - marginSize * 2
                - ScreenBitmapUtil.getStatusBarHeight(this)
                - watermarkHeight;
        ViewGroup coinsInfo = findViewById(R.id.coins_info);
        if (coinsVisible) {
            coinsInfo.measure(0, 0);
            maxBitmapHeight -= coinsInfo.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        }

        // With frame-style layout params the preview size is left to the layout, and the coins
        // area is not resized either.
        if (shareView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shareView.getLayoutParams();

        // Width-bound case when the width-scaled height fits. With width budget 1000, a 500x400
        // bitmap and height budget 1200, the scaled height is 1000*400/500 = 800, so the frame is
        // 1000x800 plus margins and (1200-800)/3 = 133 px goes above and below.
        if (maxBitmapHeight > maxBitmapWidth * bitmapHeight / bitmapWidth) {
            lp.width = maxBitmapWidth + marginSize * 2;
            lp.height = maxBitmapWidth * bitmapHeight / bitmapWidth + marginSize * 2;
            int extraPadding = (maxBitmapHeight - maxBitmapWidth * bitmapHeight / bitmapWidth) / 3;
            lp.topMargin = lp.bottomMargin = extraPadding;
        } else {
            // Height-bound case: with height budget 600 and the same 500x400 bitmap, the width is
            // 600*500/400 = 750 plus margins, with no extra top or bottom margin; all divisions
            // are integer.
            lp.width = maxBitmapHeight * bitmapWidth / bitmapHeight + marginSize * 2;
            lp.height = maxBitmapHeight + marginSize * 2;
        }

        if (coinsVisible) {
            // The coins area widens to the preview width when narrower, is capped at the padded
            // screen width when wider, and otherwise keeps its measured width.
            if (coinsInfo.getMeasuredWidth() < lp.width) {
                coinsInfo.getLayoutParams().width = lp.width;
            } else if (coinsInfo.getMeasuredWidth() > point.x - getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 2) {
                coinsInfo.getLayoutParams().width = point.x - getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 2;
            } else {
                coinsInfo.getLayoutParams().width = coinsInfo.getMeasuredWidth();
            }
            // Children 0, 2 and 4 are made visible; the other children keep their layout
            // visibility.
            coinsInfo.getChildAt(0).setVisibility(View.VISIBLE);
            coinsInfo.getChildAt(2).setVisibility(View.VISIBLE);
            coinsInfo.getChildAt(4).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Delayed messages may arrive after destruction; they are reported unhandled so no view is
        // touched.
        if (isDestroyed()) {
            return false;
        }
        switch (msg.what) {
            case WHAT_SHOW_ANIMATE:
                animatorView.startAnimation();
                break;
            case WHAT_RETRY_UPLOAD:
                uploadShareData();
                break;
            case WHAT_UPLOAD_FAILED:
                findViewById(R.id.loading).setVisibility(View.GONE);
                uploading = false;
                androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(this);
                b.setMessage(R.string.share_network_error);
                // Retry sets uploading before the dialog dismisses, so the dismiss listener skips
                // its fallback.
                b.setPositiveButton(R.string.share_reload, (dialog, which) -> {
                    uploading = true;
                    findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    uploadShareData();
                });
                b.setNegativeButton(R.string.upper_cancel, null);
                // On cancel, or any dismissal without a retry, copy-link is re-enabled, shareState
                // becomes 139 so copied text carries the fixed store link, and the still image is
                // shown.
                b.setOnDismissListener(dialog -> {
                    if (!uploading) {
                        findViewById(R.id.copy_link).setEnabled(true);
                        shareState = 139;
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
                AlertDialog dialog = b.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondaryColor));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.secondaryColor));
                break;
            // Re-enables copy-link now that onUploadSuccess has saved the new link, and replays
            // the animation.
            case WHAT_UPLOAD_SUCCESS:
                findViewById(R.id.loading).setVisibility(View.GONE);
                findViewById(R.id.copy_link).setEnabled(true);
                uploading = false;
                animatorView.startAnimation();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onAdLoadSuccess(AdType adType) {
        // Only video ad loads matter, since the watermark button waits for a reward video;
        // enabling is posted through MainHandler instead of being done inside the callback.
        if (adType == AdType.VIDEO) {
            MainHandler.postTask(this::enableWatermarkButton);
        }
    }

    @Override
    public boolean onDialogButtonClick(int action) {
        switch (action) {
            case ACTION_SHARE_IMAGE: {
                Map<String, Object> param = new HashMap<>();
                param.put("button_id", "share");
                param.put("flags", "picture");
                EwEventSDK.getEventPlatform().logEvent(this, "button_click", param);
                File imgCacheDir = new File(getCacheDir(), "images");
                if (!imgCacheDir.exists()) {
                    imgCacheDir.mkdir();
                }
                File imgFile = new File(imgCacheDir, "CrossStitch.png");
                // Draws onto a new ARGB_8888 copy so the watermark never alters shareBitmap, which
                // the preview and the video render also use.
                Bitmap shareSourceBitmap = Bitmap.createBitmap(shareBitmap.getWidth(), shareBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shareSourceBitmap);
                canvas.drawBitmap(shareBitmap, 0, 0, null);
                if (showWatermark) {
                    Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic_watermarker);
                    // The watermark sits flush in the bottom-right corner: for a 1080x1080 image
                    // and a 200x60 mark it is drawn at (880, 1020).
                    canvas.drawBitmap(watermark, shareBitmap.getWidth() - watermark.getWidth(), shareBitmap.getHeight() - watermark.getHeight(), null);
                }
                // Written to one fixed cache name, so each image share overwrites the previous
                // file.
                FileHelper.saveBitmap(shareSourceBitmap, imgFile);
                addSendFlag(SEND_FLAG_MASK, false);
                String path = imgFile.getAbsolutePath();
                StatePool.addCount("shareTimes", 1, 0);
                // Coins are credited only when the share hand-off returns true and the offer is
                // still open; the picture is then marked shared and its gallery entry marked
                // deleted.
                if (ShareHelper.shareGeneric(shareTarget, this, path, null)) {
                    if (coinsVisible) {
                        coinsVisible = false;
                        StatePool.addCount("extra_coins", REWARD_COINS, 0);
                        if (exportItem != null) {
                            exportItem.setShared(1);
                            new PictureRepository().update(exportItem);
                        }
                        new GalleryRepository().markDeleted(picId);
                    }
                }
                break;
            }
            case ACTION_SHARE_VIDEO: {
                Map<String, Object> param = new HashMap<>();
                param.put("button_id", "share");
                param.put("flags", "video");
                EwEventSDK.getEventPlatform().logEvent(this, "button_click", param);
                File videoCacheDir = new File(getCacheDir(), "video");
                if (!videoCacheDir.exists()) {
                    videoCacheDir.mkdir();
                }
                // Cache name derived from the pattern file name: "pattern.png" becomes
                // "pattern.mp4", every "png" in the name is replaced, and a name with no "mp4"
                // after that, such as "pattern", gets ".mp4" appended.
                String videoName = new File(exportItem.getPixelsBitmap()).getName().replace("png", "mp4");
                if (!videoName.contains("mp4")) {
                    videoName += ".mp4";
                }
                File videoFile = new File(videoCacheDir, videoName);
                videoPath = videoFile.getAbsolutePath();
                // A video file left by an earlier render is shared directly without rendering
                // again.
                if (!videoFile.exists()) {
                    final FullscreenDialog.VideoProgressDialog dialog = new FullscreenDialog.VideoProgressDialog(this);
                    dialog.setListener(this);
                    videoExporter = new PatternVideoExporter(this);
                    videoExporter.setListener(dialog);
                    videoExporter.setShowWatermark(showWatermark);
                    WorkRepository workRepository = new WorkRepository();
                    Work artwork = workRepository.findFinishedByPicId(picId);
                    // Both early returns leave the progress dialog unshown, since it is displayed
                    // only after preparation succeeds.
                    if (artwork == null) {
                        return false;
                    }
                    WorkData data = workRepository.loadData(artwork.getDataId());
                    Vector list = data.getOrderList();

                    if (data.hasFlag(WorkData.STATE_NEW) && data.containFlag(WorkData.STATE_FILLS_MASK)) {
                        boolean[][] maskFills = data.getFillsData(artwork.getColumns() * 2, artwork.getRows());
                        boolean[][] allMasks = new boolean[artwork.getColumns()][artwork.getRows()];
                        // Same halving as in setupContent: the second half of the double-width
                        // masks becomes the exporter's mask.
                        System.arraycopy(maskFills, artwork.getColumns(), allMasks, 0, allMasks.length);
                        videoExporter.setMask(allMasks);
                        videoExporter.setUseMask(data.hasFlag(WorkData.STATE_HAS_EMPTY_FILLS));
                    }
                    videoExporter.setUseBgPiece(data.hasFlag(WorkData.STATE_NEW));
                    videoExporter.setOrder(list);
                    if (!videoExporter.prepare(pixelBitmap)) {
                        return false;
                    }
                    videoExporter.setOutputPath(videoPath);
                    dialog.showDialog().setCancelable(false);
                    // The progress dialog reports back through onDialogButtonClick.
                    videoExporter.startRender(shareBitmap);
                } else {
                    // Re-enters this method so a cached video is shared through the same path as a
                    // fresh render.
                    onDialogButtonClick(ACTION_VIDEO_READY);
                }
                break;
            }
            case ACTION_VIDEO_READY:
                // Cleared first so onDestroy does not cancel a finished render.
                videoExporter = null;
                if (ShareHelper.shareToTarget(shareTarget, this, null, videoPath, null)) {
                    if (coinsVisible) {
                        coinsVisible = false;
                        // Unlike the image path, the video reward is only staged: extra_coins is
                        // raised now, and onResume reverses it when it grants the actual coins.
                        rewardPending = true;
                        pendingTime = System.currentTimeMillis();
                        StatePool.addCount("extra_coins", REWARD_COINS, 0);
                        if (exportItem != null) {
                            exportItem.setShared(1);
                            new PictureRepository().update(exportItem);
                        }
                        new GalleryRepository().markDeleted(picId);
                    }
                }
                break;
            case ACTION_VIDEO_CANCEL:
                // Null when no render is running, as when a cached video was shared.
                if (videoExporter != null) {
                    videoExporter.cancel();
                }
                break;
            case ACTION_VIDEO_FAILED: {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setMessage(R.string.generation_failed);
                b.setPositiveButton(R.string.ok, null);
                b.show().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondaryColor));
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * The chooser reports back through onDialogButtonClick and cannot be dismissed with the back
     * button.
     */
    public void showShareChooser() {
        ChooseDialog dialog = new ChooseDialog(this);
        dialog.setListener(this);
        dialog.showDialog().setCancelable(false);
    }

    /**
     * Swaps the link row for the share row in one 400 ms animation over 0..2: the first half
     * slides the link row down by its gap to the parent's bottom while fading it out, the second
     * half slides the share row up from that offset while fading it in. At 0.5 the link row is
     * half way down at alpha 0.5; at 1.5 the share row is half a gap low at alpha 0.5.
     */
    public void animateLinkLayout() {
        animationDone = false;

        int distance = ((View) linkLinear.getParent()).getHeight() - linkLinear.getBottom();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            if (progress < 1) {
                linkLinear.setTranslationY(progress * distance);
                linkLinear.setAlpha(1 - progress);
            } else {
                // Runs once, on the first frame at or past 1, to swap visibility before the share
                // row moves.
                if (!animationDone) {
                    animationDone = true;
                    linkLinear.setVisibility(View.INVISIBLE);
                    shareLinear.setAlpha(0);
                    shareLinear.setVisibility(View.VISIBLE);
                }
                shareLinear.setTranslationY((2 - progress) * distance);
                shareLinear.setAlpha(progress - 1);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400);
        animator.start();
    }

    /**
     * Reset at each start of animateLinkLayout; guards the one-time visibility swap in its update
     * listener.
     */
    private boolean animationDone = false;

    @Override
    public void onClick(View v) {
        // Built on every click but used only by copy-link; it ends with the fixed store link when
        // shareState is 139, else with the picture's stored share link.
        String message = getString(R.string.app_tag) + ' ' +
                getString(R.string.share_text) + '\n' +
                (shareState == 139 ? "https://store.example/download" : exportItem.getShareLink());
        switch (v.getId()) {
            case R.id.copy_link:
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, message));
                Toast.makeText(this, R.string.share_copy_success, Toast.LENGTH_SHORT).show();
                animateLinkLayout();
                break;
            case R.id.remove_watermark:
                RewardVideo.REMOVE_WATERMARK.showVideo(this, this::onRewardEarned);
                break;
            default:
                // Any other registered button is a share target; its view id is kept for
                // ShareHelper.
                shareTarget = v.getId();
                Map<String, Object> param = new HashMap<>();
                param.put("button_id", "share_platform");
                EwEventSDK.getEventPlatform().logEvent(this, "button_click", param);
                // Video is offered only with a finished work and device support for video
                // encoding; otherwise the image is shared straight away.
                if (hasArtwork && PatternVideoExporter.isVideoEncodingSupported(this)) {
                    showShareChooser();
                } else {
                    onDialogButtonClick(ACTION_SHARE_IMAGE);
                }
                break;
        }
    }

    /**
     * Kotlin callback for the reward video, returning null for Unit. On a reward the no-watermark
     * flag is saved on the picture, so later visits start without the watermark, and hiding the
     * button is posted through MainHandler.
     */
    private Unit onRewardEarned(Boolean earned) {
        if (earned && exportItem != null) {
            exportItem.addFlag(Picture.STATE_NO_WATERMARK);
            PictureRepository repo = new PictureRepository();
            repo.update(exportItem);
            showWatermark = false;

            MainHandler.postTask(this::hideWatermarkButton);
        }
        return null;
    }

    private void hideWatermarkButton() {
        watermarkButton.setVisibility(View.GONE);
    }

    private void enableWatermarkButton() {
        watermarkButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // With received flag 1024 and a wid extra, back opens GroupActivity when flag 8192 is also
        // set, else MainActivity; every other case uses the default back behaviour.
        if (hasReceivedFlag(1024)) {
            Long wid = getReceivedLongExtra("wid");
            if (wid != null) {
                if (hasReceivedFlag(8192)) {
                    launchClass(GroupActivity.class, false);
                } else {
                    launchClass(MainActivity.class, false);
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a render still running and detaches from reward ad notifications; removal runs
        // even when the listener was never added.
        if (videoExporter != null) {
            videoExporter.cancel();
        }
        AdManager.getRewardNotifier().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles a staged reward once: the flags are cleared first, so returning within 3000 ms
        // forfeits it. Back after 5000 ms shows the coins dialog, removes the staged 200
        // extra_coins and grants 200 coins; back after 2000 ms grants nothing.
        if (rewardPending) {
            coinsVisible = false;
            rewardPending = false;
            if (System.currentTimeMillis() - pendingTime > 3000) {
                new CoinsDialog.CoinsBuilder(this).setCoins(REWARD_COINS).showDialog();
                StatePool.addCount("extra_coins", -REWARD_COINS, 0);
                Item.COIN.gain(GainLocation.SHARE, REWARD_COINS);
            }
        }
    }

    private void uploadShareData() {
        // Each call, retries included, uploads under a fresh random id, which onUploadSuccess then
        // puts into the link.
        shareId = UUID.randomUUID().toString();
        StorageReference sRef = FirebaseStorage.getInstance().getReference().child("share/userdata/" + shareId + ".js");
        UploadTask uploadTask = sRef.putBytes(shareData.getBytes());
        // Results come back as handler messages, so the failure dialog and the view updates run in
        // handleMessage.
        uploadTask.addOnSuccessListener(this::onUploadSuccess)
                .addOnFailureListener(this::onUploadFailure);
    }

    private void onUploadFailure(Exception exception) {
        handler.sendEmptyMessage(WHAT_UPLOAD_FAILED);
    }

    private void onUploadSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        // The link carries the upload id, plus shareKey only when shareState is 740; it is saved
        // on the picture before the success message, so copy-link then reads the new value.
        String shareUrl = "https://gallery.example/share?name=" + shareId + (shareState == 740 ? ("&id=" + shareKey) : "");
        exportItem.setShareLink(shareUrl);
        new PictureRepository().update(exportItem);
        handler.sendEmptyMessage(WHAT_UPLOAD_SUCCESS);
        // Cleared only after a successful upload.
        shareData = null;
    }

}
