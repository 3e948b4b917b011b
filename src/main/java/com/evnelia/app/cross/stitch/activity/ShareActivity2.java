/*
 * Shows a finished cross-stitch picture with a replay animation and lets the user copy a share
 * link or share the picture as an image or video. setupContent loads the picture and picks a share
 * state in curState. When no link is stored yet, it starts createShareLink, which gathers a name
 * and avatar and builds a JavaScript data file in createJsData off the main thread. mHandler hands
 * that file to uploadJsData for Firebase Storage upload. The resulting link is saved on the
 * Picture, and the handler re-enables copying and plays the animation. Share taps go from onClick
 * to onDialogButtonClick, whose numeric codes choose image sharing, video recording, video
 * sharing, abort or failure; coin-reward bookkeeping ends in onResume.
 */
package com.evnelia.app.cross.stitch.activity;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.User;
import com.evnelia.app.cross.stitch.dialog.ShareChooseDialog;
import com.evnelia.app.cross.stitch.dialog.VideoProgressDialog;
import com.evnelia.app.cross.stitch.dialog.CoinsRewardDialog;
import com.evnelia.app.cross.stitch.g.CoinsDao;
import com.evnelia.app.cross.stitch.g.CodeDao;
import com.evnelia.app.cross.stitch.g.PictureDao;
import com.evnelia.app.cross.stitch.g.WorkRepository;
import com.evnelia.app.cross.stitch.h.VideoRecorder;
import com.evnelia.app.cross.stitch.h.UserManager;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.k.CoverRecord;
import com.evnelia.app.cross.stitch.k.ShareRecord;
import com.evnelia.app.cross.stitch.k.Picture;
import com.evnelia.app.cross.stitch.k.WorkRecord;
import com.evnelia.app.cross.stitch.k.OrderList;
import com.evnelia.app.cross.stitch.kotlin.CoinsStatistics;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.n.ShareHelper;
import com.evnelia.app.cross.stitch.n.CoinRewards;
import com.evnelia.app.cross.stitch.view.ShareAnimatorBgView;
import com.evnelia.app.cross.stitch.view.ShareAnimatorView;
import com.ixtafen.img_loader.thread.Priority;
import executor.TaskExecutor;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class ShareActivity2 extends BaseActivity implements View.OnClickListener, OnDialogButtonClickListener {
    private static final String TAG = "ShareActivity";
    /**
     * curState values: STATE_SHARE_IMG shares the static image with the app download link,
     * STATE_SHARE_H5_LINK reuses the link already stored on the picture, and the two CREATE states
     * build and upload share data first.
     */
    private static final int STATE_SHARE_IMG = 139;
    private static final int STATE_SHARE_H5_LINK = 642;
    /**
     * Message codes handled by mHandler; background work and Firebase callbacks post these to
     * reach the UI.
     */
    private static final int UPLOAD_JSDATA = 247;
    private static final int CREATE_SHARE_LINK_SUCCESS = 649;
    private static final int CREATE_SHARE_LINK_FAILED = 278;
    private static final int PLAY_ANIMATOR = 36;
    private static final int STATE_CREATE_SHARE_PRE_LINK = 740;
    private static final int STATE_CREATE_SHARE_CUSTOM_LINK = 743;
    private long pid;
    /**
     * True while a share-data upload is in flight; the failure dialog's dismiss listener reads it
     * to tell a retry from a cancel.
     */
    private boolean uploading;
    private int curState;
    private int imgWidth;
    private int imgHeight;
    /**
     * View id of the tapped share button, passed to ShareHelper so it can pick the share target.
     */
    private int shareId;
    /**
     * When true, a successful share adds 200 extra coins and marks the picture as rewarded.
     */
    private boolean hasCoins;
    /**
     * Finished picture shown in img and used for image sharing and as the video's final frame;
     * pixelsBitmap is the pattern source fed to the animator views and the recorder.
     */
    private Bitmap mBitmap;
    private String uuid;
    /**
     * Built in setupContent as "<share record number>-<two path characters>", and appended to the
     * link only for preset pictures.
     */
    private String number;
    private String videoPath;
    /**
     * JavaScript text built by createJsData, read by uploadJsData and cleared after a successful
     * upload, so a retry after failure re-sends the same text.
     */
    private String jsData;
    /**
     * Time of the last rewarded video share; onResume compares it with the current time.
     */
    private long shareTime;
    private boolean isPortrait = true;
    /**
     * False when the picture has no work record, which disables the animation, link creation and
     * video sharing.
     */
    private boolean hasWorkData = true;

    private VideoRecorder mVideoHelper;
    private Bitmap pixelsBitmap;
    private TextView coinsText;
    private TextView shareMsgText;
    private View link_linear;
    private View share_linear;
    private ShareAnimatorView mAnimatorView;
    private ShareAnimatorBgView mAnimatorBgView;
    private View mShareView;
    private ImageView img;
    private Picture mPicture;

    private Handler mHandler = new Handler(msg -> {
        // Drops messages that arrive after the activity is destroyed, for example the delayed
        // PLAY_ANIMATOR, so no view or dialog is touched on a dead activity.
        if (isDestroyed()) {
            return true;
        }
        switch (msg.what) {
            case CREATE_SHARE_LINK_SUCCESS:
                findViewById(R.id.loading).setVisibility(View.GONE);
                findViewById(R.id.copy_link).setEnabled(true);
                uploading = false;
                mAnimatorView.playAnimator();
                break;
            // On failure the user may retry or cancel. Cancelling falls back to plain image
            // sharing: the static image is shown and copy_link then copies the download link.
            case CREATE_SHARE_LINK_FAILED:
                findViewById(R.id.loading).setVisibility(View.GONE);
                uploading = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.share_network_error);
                // Retry sets uploading before the dialog is dismissed, so the dismiss listener
                // that runs after the click leaves the link state alone.
                builder.setPositiveButton(R.string.share_reload, (dialog, which) -> {
                    uploading = true;
                    findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    uploadJsData();
                });
                builder.setNegativeButton(R.string.upper_cancel, null);
                // Also runs when the dialog is closed with the back key, since only outside
                // touches are blocked below.
                builder.setOnDismissListener(dialog -> {
                    if (!uploading) {
                        findViewById(R.id.copy_link).setEnabled(true);
                        curState = STATE_SHARE_IMG;
                        img.setVisibility(View.VISIBLE);
                    }
                });
                AlertDialog dialog = builder.show();
                dialog.setCanceledOnTouchOutside(false);
                // getButton returns the buttons only once the dialog has been shown, so the
                // colours are set after builder.show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.secondaryColor));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.secondaryColor));
                break;
            case UPLOAD_JSDATA:
                uploadJsData();
                break;
            case PLAY_ANIMATOR:
                mAnimatorView.playAnimator();
                break;
        }
        return true;
    });

    public void uploadJsData() {
        // Each call makes a new uuid, so a retry uploads a new file under a new name instead of
        // overwriting the failed one.
        uuid = UUID.randomUUID().toString();
        FirebaseStorage.getInstance().getReference().child("share/userdata/" + uuid + ".js")
                .putBytes(jsData.getBytes()).addOnSuccessListener((snapshot) -> {
                    // Only preset pictures carry &id=number; custom pictures embed their image in
                    // the uploaded data instead. Saving the link makes the next visit take the
                    // STATE_SHARE_H5_LINK path without uploading.
                    String link = "https://pattern-share.example/share?name=" + uuid + (curState == STATE_CREATE_SHARE_PRE_LINK ? "&id=" + number : "");
                    mPicture.setLink(link);
                    new PictureDao().savePicture(mPicture);
                    mHandler.sendEmptyMessage(CREATE_SHARE_LINK_SUCCESS);
                    jsData = null;
                }).addOnFailureListener((e) -> mHandler.sendEmptyMessage(CREATE_SHARE_LINK_FAILED));
    }

    public void createShareLink() {
        // Picks the name and avatar for the share page: the signed-in user's, otherwise a default
        // avatar URL looked up in storage, otherwise a fixed fallback URL. Every branch ends in
        // createJsData.
        User user = UserManager.getCurrentUser();
        if (user != null) {
            createJsData(user.getDisplayName(), user.getPhotoUrl());
        } else {
            FirebaseStorage.getInstance().getReference().child("share/defaultAvatar.png").getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            createJsData("Cross Stitch Joy", uri.toString());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Used when the storage lookup of the default avatar fails, so link creation
                    // still continues.
                    createJsData("Cross Stitch Joy", "https://firebasestorage.googleapis.com/v0/b/example-bucket.appspot.com/o/share%2FdefaultAvatar.png?alt=media&token=YOUR_STORAGE_TOKEN");
                }
            });
        }
    }

    public void createJsData(String un, String ua) {
        // Reads the database and encodes images on a TaskExecutor worker; the result reaches the
        // main thread only through the UPLOAD_JSDATA message.
        TaskExecutor.Companion.executeLocal(() -> {
            WorkRepository pictureDao = new WorkRepository();
            WorkRecord workRecord = pictureDao.findWorkRecord(pid);
            // No message is sent when the work record is missing.
            if (workRecord == null) return;
            OrderList orderList = pictureDao.findOrderList(workRecord.getOrderListId());
            // The stitch order of the finished work; it drives both the animator view and the pos
            // array in the page data.
            ArrayList<Integer> list = orderList.getPositions();
            mAnimatorView.setOrderList(list);


            StringBuffer sb = new StringBuffer();
            // Requires a non-empty position list, since element 0 is read unconditionally.
            // Example: positions [5, 2, 9] produce "var pos=[5,2,9];".
            sb.append("var pos=[").append(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                sb.append(',');
                sb.append(list.get(i));
            }
            sb.append("];\n");
            sb.append("var srcWidth=").append(workRecord.getWidth()).append(";\n");
            // Custom pictures embed the whole pattern PNG as a base64 data URI, because there is
            // no preset id in the link to look them up by.
            if (curState == STATE_CREATE_SHARE_CUSTOM_LINK) {
                Bitmap bitmap = FileHelper.loadBitmap(mPicture.getPath());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String imgBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                sb.append("var imageData = \"data:image/png;base64,").append(imgBase64).append("\";\n");
            }
            // Both strings go through escapeJs because they are placed inside double-quoted
            // literals. A null value is appended by StringBuffer as the text null.
            sb.append("var userAvatar=\"").append(escapeJs(ua)).append("\";\n");
            sb.append("var userName=\"").append(escapeJs(un)).append("\";");
            jsData = sb.toString();
            mHandler.sendEmptyMessage(UPLOAD_JSDATA);
        }, Priority.RUN_NOW);
    }

    /**
     * Escapes a value for use inside a double-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        // Null passes through unchanged; the caller appends it as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; otherwise the backslashes added for quotes and newlines
        // would be doubled again. Example: say "hi" becomes say \"hi\", and every < becomes \x3c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                .replace("\r", "\\r").replace("<", "\\x3c");
    }

    public void adjustLayoutByMeasure() {
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        // measure(0, 0) passes an UNSPECIFIED spec, giving each view its natural size before
        // layout has run.
        mToolbar.measure(0, 0);
        View shareOpView = findViewById(R.id.share_op);
        shareOpView.measure(0, 0);
        // Available image height is the display height minus the toolbar, the share buttons, twice
        // the padding and the status bar. The coins panel and 20dp more are taken off when coins
        // are offered.
        int imgBestHeight = displaySize.y - mToolbar.getMeasuredHeight() - shareOpView.getMeasuredHeight();
        imgBestHeight = imgBestHeight - padding * 2 - ScreenBitmapUtil.getStatusBarHeight(this);
        ViewGroup coins_info = (ViewGroup) findViewById(R.id.coins_info);
        if (hasCoins) {
            coins_info.measure(0, 0);
            imgBestHeight = imgBestHeight - coins_info.getMeasuredHeight() -
                    getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        }
        int imgBestWidth = displaySize.x - getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 2 - padding * 2;
        // Only the LinearLayout variant of the share view is sized here; a FrameLayout parent
        // keeps its layout values.
        if (mShareView.getLayoutParams() instanceof FrameLayout.LayoutParams) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mShareView.getLayoutParams();
        int bmpHeight = imgHeight;
        int bmpWidth = imgWidth;

        // Checks whether the image fits at full width. Example: width 1000 and a 400x300 bitmap
        // need 750 px of height. With 1200 available, the view becomes 1000x750 plus padding, with
        // top and bottom margins of (1200-750)/3 = 150. With 600 available, it is height-bound at
        // 600*400/300 = 800 px wide.
        if (imgBestHeight > imgBestWidth * bmpHeight / bmpWidth) {
            lp.width = imgBestWidth + padding * 2;
            lp.height = imgBestWidth * bmpHeight / bmpWidth + padding * 2;
            lp.bottomMargin = lp.topMargin = (imgBestHeight - imgBestWidth * bmpHeight / bmpWidth) / 3;
        } else {
            lp.width = imgBestHeight * bmpWidth / bmpHeight + padding * 2;
            lp.height = imgBestHeight + padding * 2;
        }
        if (hasCoins) {
            // The coins panel is matched to the image width, capped at the display width less the
            // 24dp side margins, and otherwise keeps its natural width.
            if (coins_info.getMeasuredWidth() < lp.width) {
                coins_info.getLayoutParams().width = lp.width;
            } else if (coins_info.getMeasuredWidth() > (displaySize.x - getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 2)) {
                coins_info.getLayoutParams().width = displaySize.x - getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 2;
            } else {
                coins_info.getLayoutParams().width = coins_info.getMeasuredWidth();
            }

            // Shows the children at indices 0, 2 and 4 of coins_info once the panel is sized.
            coins_info.getChildAt(0).setVisibility(View.VISIBLE);
            coins_info.getChildAt(2).setVisibility(View.VISIBLE);
            coins_info.getChildAt(4).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void setupContent() {
        pid = getIntent().getLongExtra("pid", 0);
        // A pid of 0 is the getLongExtra default, meaning the intent carried no picture id.
        if (pid == 0) {
            finish();
            return;
        }
        WorkRepository pictureDao = new WorkRepository();
        mPicture = new PictureDao().findPicture(pid);
        if (mPicture == null) {
            finish();
            return;
        }
        String link = mPicture.getLink();
        CoverRecord coverRecord = new CoinsDao().findCover(pid);
        // The static image starts hidden so the animator views show first. It is made visible only
        // when there is no work data or link creation is given up.
        img.setVisibility(View.INVISIBLE);
        String path = mPicture.getPath();
        if (path.startsWith("local://")) {
            path = FileHelper.copyAssetToFile(this, path.substring("local://".length()), "pixels_bitmap");
            mPicture.setPath(path);
            new PictureDao().savePicture(mPicture);
        }
        pixelsBitmap = FileHelper.loadBitmap(path);
        if (pixelsBitmap == null) {
            Toast.makeText(this, R.string.something_was_error, Toast.LENGTH_LONG).show();
            finishWithError();
            return;
        }
        mAnimatorBgView.setPixelBitmap(pixelsBitmap);
        mAnimatorView.setPixelBitmap(pixelsBitmap);
        // These dimensions are replaced by mBitmap's at the end of setupContent, and those are
        // what adjustLayoutByMeasure uses.
        imgWidth = pixelsBitmap.getWidth();
        imgHeight = pixelsBitmap.getHeight();
        uploading = false;
        WorkRecord workRecord = pictureDao.findWorkRecord(pid);
        hasWorkData = workRecord != null;
        if (link != null) {//可以直接分享链接
            curState = STATE_SHARE_H5_LINK;
            if (hasWorkData) {
                OrderList orderList = pictureDao.findOrderList(workRecord.getOrderListId());
                mAnimatorView.setOrderList(orderList.getPositions());
                // Replays the stitch animation one second after opening when the stored link is
                // reused.
                mHandler.sendEmptyMessageDelayed(PLAY_ANIMATOR, 1000);
            }
        } else if (hasWorkData) {
            uploading = true;
            // Copying stays disabled until CREATE_SHARE_LINK_SUCCESS re-enables it or the failure
            // dialog is dismissed without a retry.
            findViewById(R.id.copy_link).setEnabled(false);
            if (mPicture.isCustom()) {
                curState = STATE_CREATE_SHARE_CUSTOM_LINK;
            } else {
                curState = STATE_CREATE_SHARE_PRE_LINK;
                ShareRecord shareRecord = new CodeDao().findShareRecord(mPicture.getId());
                // A preset picture without a share record, or with number -1, is treated like a
                // custom one and embeds its image.
                if (shareRecord == null || shareRecord.getNumber() == -1) {
                    curState = STATE_CREATE_SHARE_CUSTOM_LINK;
                } else {
                    String p = mPicture.getPath();
                    // Takes the two characters just before the last four of the path. Example:
                    // ".../p_07.png" with record number 351 gives number "351-07". Paths shorter
                    // than six characters would throw here.
                    String n = p.substring(p.length() - 6, p.length() - 4);
                    number = shareRecord.getNumber() + "-" + n;
                }
            }
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            createShareLink();
        } else {
            // With no link and no work record, only the image and the download link can be shared.
            curState = STATE_SHARE_IMG;
        }
        if (coverRecord != null) {
            // A saved cover image takes priority; otherwise the finished picture is composed from
            // the work record's path.
            mBitmap = BitmapFactory.decodeFile(coverRecord.getPath());
            hasCoins = coverRecord.getState() == 0;
        } else if (mPicture != null) {
            if (workRecord == null) workRecord = pictureDao.findWorkRecord(pid);
            if (workRecord != null) {
                mBitmap = ScreenBitmapUtil.composeScreenBitmap(this, workRecord.getPath());
            }
            hasCoins = mPicture.getCoinState() == 0;
        }
        hasCoins = false;
        // Without a finished bitmap there is nothing to display or share.
        if (mBitmap == null) {
            finish();
            return;
        }
        if (!hasWorkData) {
            img.setVisibility(View.VISIBLE);
        }
        imgWidth = mBitmap.getWidth();
        imgHeight = mBitmap.getHeight();
        img.setImageBitmap(mBitmap);
        if (!hasCoins) findViewById(R.id.coins_info).setVisibility(View.GONE);
        // Both texts are formatted with the fixed 200-coin amount.
        coinsText.setText(String.format(getString(R.string.share_add_coins), 200));
        shareMsgText.setText(String.format(getString(R.string.share_msg), 200));
        adjustLayoutByMeasure();
    }

    @Override
    public void bindViews() {
        // setupContent dereferences these views, so they must be bound before it runs.
        img = findViewById(R.id.img);
        coinsText = (TextView) findViewById(R.id.coins_text);
        shareMsgText = (TextView) findViewById(R.id.share_msg_text);
        link_linear = findViewById(R.id.link_linear);
        share_linear = findViewById(R.id.share_linear);
        mShareView = findViewById(R.id.share_view);
        mAnimatorView = (ShareAnimatorView) findViewById(R.id.animator_view);
        mAnimatorBgView = (ShareAnimatorBgView) findViewById(R.id.animator_bg);
        findViewById(R.id.copy_link).setOnClickListener(this);
        findViewById(R.id.share_fb).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
        findViewById(R.id.share_twi).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);

    }

    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    protected boolean isCloseIcon() {
        return true;
    }

    /**
     * Makes the swap from link_linear to share_linear happen once per animation run.
     */
    private boolean overHalf = false;

    /**
     * 显示分享的icon
     */
    public void showShareIcon() {
        overHalf = false;
        // The distance from link_linear's bottom to its parent's bottom; link_linear slides down
        // by this much and share_linear slides up from it.
        int a = ((View) link_linear.getParent()).getHeight() - link_linear.getBottom();
        // One animator covers two phases. From 0 to 1, link_linear moves down and fades out; from
        // 1 to 2, share_linear rises and fades in. Example: at 1.5, share_linear sits at a*0.5
        // with alpha 0.5.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (value < 1) {
                    link_linear.setTranslationY(a * value);
                    link_linear.setAlpha(1 - value);
                } else {
                    if (!overHalf) {
                        overHalf = true;
                        link_linear.setVisibility(View.INVISIBLE);
                        share_linear.setAlpha(0f);
                        share_linear.setVisibility(View.VISIBLE);
                    }
                    share_linear.setTranslationY(a * (2 - value));
                    share_linear.setAlpha(value - 1);
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // The shared text is the app tag, the share text, a newline and a link: the download link
        // in STATE_SHARE_IMG, otherwise the link stored on the picture.
        String content = getString(R.string.app_tag) + ' ' + getString(R.string.share_text) + '\n';
        content += curState == STATE_SHARE_IMG ? "https://download-link.example/download" : mPicture.getLink();
        if (v.getId() == R.id.copy_link) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, content);// 创建剪贴数据集包含一个普通文本数据条目（需要复制的数据）
            cm.setPrimaryClip(clipData);//把数据集设置（复制）到剪贴板
            Toast.makeText(this, R.string.share_copy_success, Toast.LENGTH_SHORT).show();
            showShareIcon();
        } else {
            shareId = v.getId();
            // The choose dialog offering video appears only when there is work data to replay and
            // the recorder can run; otherwise code 24 shares the image directly.
            if (hasWorkData && VideoRecorder.canRecord(this)) {
                showChooseDialog();
            } else {
                onDialogButtonClick(24);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a recorder that was still held when the screen closed.
        if (mVideoHelper != null) {
            mVideoHelper.release();
        }
    }

    @Override
    public void setToolbarInfo() {
        mToolbar.setTitle(R.string.share_title);
    }

    public void showChooseDialog() {
        ShareChooseDialog dialog = new ShareChooseDialog(this);
        dialog.setListener(this);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onDialogButtonClick(int what) {
        switch (what) {
            // Draws mBitmap onto a new ARGB_8888 bitmap so a watermark can be added, then
            // overwrites the same cache file on every share.
            case 24: { // share image
                File parent = new File(getCacheDir(), "images");
                if (!parent.exists()) {
                    parent.mkdir();
                }
                File img = new File(parent, "CrossStitch.png");
                Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(mBitmap, 0, 0, null);
                Bitmap mark = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic_watermarker);
                // Puts the watermark in the bottom-right corner. Example: a 1000x800 image with a
                // 120x40 mark draws it at (880, 760).
                canvas.drawBitmap(mark, mBitmap.getWidth() - mark.getWidth(), mBitmap.getHeight() - mark.getHeight(), null);
                FileHelper.saveBitmap(bitmap, img);
                String path = img.getAbsolutePath();
                // The reward is granted only when the share call reports success and coins are
                // still offered.
                if (ShareHelper.shareImage(shareId, this, path, null) && hasCoins) {
                    hasCoins = false;
                    // Adds 200 to extra_coins. Setting coin state 1 and deleting the cover record
                    // stop the reward from being offered again, and the alarm broadcasts the
                    // coins-dialog action 30 seconds later.
                    SharedPreferencesUtil.setSharePreferValue(this, "extra_coins", SharedPreferencesUtil.getSharePreferValue(this, "extra_coins", 0) + 200);
                    if (mPicture != null) {
                        mPicture.setCoinState(1);
                        new PictureDao().savePicture(mPicture);
                    }
                    new CoinsDao().deleteCover(pid);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(ShareActivity2.this, 0, new Intent("com.cross.stitch.joy.show_get_coins_dialog_action"), 0);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 30000, pendingIntent);
                }
                break;
            }
            case 25: // share video
                File parent = new File(getCacheDir(), "video");
                if (!parent.exists()) {
                    parent.mkdir();
                }
                // The video is cached under the picture's file name. Example: p_07.png becomes
                // p_07.mp4, and a name without "png" gets ".mp4" appended. An existing file is
                // shared right away through code 26.
                String fileName = new File(mPicture.getPath()).getName();
                fileName = fileName.replace("png", "mp4");
                if (!fileName.contains("mp4")) {
                    fileName = fileName + ".mp4";
                }
                File video = new File(parent, fileName);
                videoPath = video.getAbsolutePath();
                if (video.exists()) {
                    onDialogButtonClick(26);
                } else {
                    VideoProgressDialog.Builder progressBuilder = new VideoProgressDialog.Builder(this);
                    progressBuilder.setListener(this);
                    progressBuilder.setCancelable(false);
                    mVideoHelper = new VideoRecorder(this);
                    mVideoHelper.attachProgress(progressBuilder);
                    WorkRepository pictureDao = new WorkRepository();
                    WorkRecord workRecord = pictureDao.findWorkRecord(pid);
                    // Returns false without recording when there is no work record or the recorder
                    // cannot be prepared with the pattern bitmap.
                    if (workRecord == null) return false;
                    OrderList orderList = pictureDao.findOrderList(workRecord.getOrderListId());
                    ArrayList<Integer> list = orderList.getPositions();
                    mVideoHelper.setOrderList(list);
                    if (!mVideoHelper.prepare(pixelsBitmap))
                        return false;
                    mVideoHelper.setOutputPath(videoPath);
                    progressBuilder.build();
                    // Recording draws the stitch order over pixelsBitmap, writes to videoPath and
                    // uses mBitmap as the finished image, with progress shown in the attached
                    // dialog.
                    mVideoHelper.start(mBitmap);
                }
                break;
            case 26: { // video is ready to share
                // Only drops the reference; the recorder is not released on this path.
                mVideoHelper = null;
                if (ShareHelper.shareVideo(shareId, this, null, videoPath, null) && hasCoins) {
                    hasCoins = false;
                    // Marks the reward as pending so onResume can finish it once the share target
                    // returns, timed from shareTime.
                    getShareCoins = true;
                    shareTime = System.currentTimeMillis();
                    SharedPreferencesUtil.setSharePreferValue(this, "extra_coins", SharedPreferencesUtil.getSharePreferValue(this, "extra_coins", 0) + 200);
                    if (mPicture != null) {
                        mPicture.setCoinState(1);
                        new PictureDao().savePicture(mPicture);
                    }
                    new CoinsDao().deleteCover(pid);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(ShareActivity2.this, 0, new Intent("com.cross.stitch.joy.show_get_coins_dialog_action"), 0);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 30000, pendingIntent);
                }
                break;
            }
            case 27: { // video generation aborted
                // Releases the recorder when generation is aborted.
                if (mVideoHelper != null) {
                    mVideoHelper.release();
                }
                break;
            }
            case 28: { // video generation failed
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.generation_failed);
                builder.setPositiveButton(com.tapjoy.android.R.string.ok, null);
                AlertDialog dialog = builder.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.secondaryColor));
                break;
            }
        }
        return true;
    }

    /**
     * Set only by a rewarded video share in code 26, and cleared by onResume.
     */
    private boolean getShareCoins;

    @Override
    protected void onResume() {
        super.onResume();
        //奖励领取
        if (getShareCoins) {
            hasCoins = false;
            getShareCoins = false;
            // Finishes the reward only if more than 3 seconds passed since the share. Example:
            // back after 10 s, the dialog shows and the 200 coins move from extra_coins to
            // CoinRewards and the statistics. Back after 2 s, the flag clears and the 200 stay in
            // extra_coins.
            if (System.currentTimeMillis() - shareTime > 3000) {
                new CoinsRewardDialog.Builder(ShareActivity2.this)
                        .setCoins(200).show();
                SharedPreferencesUtil.setSharePreferValue(ShareActivity2.this, "extra_coins", SharedPreferencesUtil.getSharePreferValue(ShareActivity2.this, "extra_coins", 0) - 200);
                CoinsStatistics.Companion.record("share", 200);
                CoinRewards.reward(200);
            }
        }
    }
}
