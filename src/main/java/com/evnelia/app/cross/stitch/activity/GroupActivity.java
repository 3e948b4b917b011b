/*
 * Shows one group of cross-stitch pictures in a two-column staggered grid. From it the user can
 * unlock the group with coins, open a picture, share or save it, or export a video of a finished
 * picture. setupContent loads the group named by the received "gid" extra, fills the shared
 * `pictures` list from the repository, and wires up the adapter, the spacing decoration and the
 * scroll listener, all of which read that list together with columnWidth and itemSpacing. Pictures
 * whose bitmaps are not yet local become download tasks and are reported to the data-change
 * notifier, and onTaskFinish and refreshPicture swap in reloaded rows when downloads finish or
 * other screens report a change. Dialog buttons come back through onDialogButtonClick as numeric
 * action ids, which drive opening, buying, saving and video export.
 */
package com.evnelia.app.cross.stitch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.User;
import com.evnelia.app.cross.stitch.dialog.BannerDialog;
import com.evnelia.app.cross.stitch.dialog.CoinPurchaseDialog;
import com.evnelia.app.cross.stitch.dialog.FullscreenDialog;
import com.evnelia.app.cross.stitch.dialog.PurchaseGroupDialog;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.helper.CoinPurchaseHelper;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.PictureEvents;
import com.evnelia.app.cross.stitch.kotlin.SaveImageHelper;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.JsonLoader;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionsUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.bitflags.IntFlags;
import app.image.load.CachedBitmapTask;
import app.image.load.CoverDownloadTask;
import app.image.load.FilePathBitmapTask;
import app.image.load.SourceBitmapTask;
import com.ixtafen.img_loader.ImageLoader;
import executor.TaskExecutor;
import com.evnelia.app.cross.stitch.AppConfig;
import repository.DownloadTaskRepository;
import repository.GroupRepository;
import repository.PictureRepository;
import repository.WorkRepository;
import com.evnelia.app.cross.stitch.interf.OnTaskFinishListener;
import com.evnelia.app.cross.stitch.interf.OnAddTaskListener;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import android.animation.AnimatorListenerAdapter;
import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the footer buy button (registered in setupContent), for dialog
 * buttons (set on each dialog it creates), for coin purchases (through showPurchaseDialog) and for
 * download completion after uploadLocalPictures registers it on the state-change notifier.
 */
public class GroupActivity
        extends BaseActivity
        implements View.OnClickListener, OnDialogButtonClickListener, CoinPurchaseHelper.PurchaseListener, OnTaskFinishListener {

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Reads `pictures` directly, so any change to that list or its rows must be followed by a
     * notify call on this adapter.
     */
    private PictureAdapter adapter;
    // flags forwarded to the previous screen on back press
    private IntFlags backPressHandler = new IntFlags();
    /**
     * Loaded in setupContent. Its enable flag, price, mystery flag and unique id are read
     * throughout, so every later method assumes setupContent got past its early returns.
     */
    private Group group;
    /**
     * Raw list of Picture rows, hence the casts everywhere. refreshPictures replaces it whole,
     * while refreshPicture and onTaskFinish replace single entries in place.
     */
    private List pictures;
    private TextView subTitleView;
    private TextView priceView;
    private TextView nameView;
    private View footerView;
    /**
     * True only while the list is settling after a fling. Touch dragging and idle both clear it.
     * Together with slowScroll, it decides whether bind starts bitmap loads or shows the loading
     * view instead.
     */
    private boolean dragging;
    /**
     * True when the last onScrolled step moved less than 100 px vertically. While it is true, bind
     * still loads images even during settling.
     */
    private boolean slowScroll;
    /**
     * Half the screen width minus three spacings. For example, a 1080 px wide screen with a 4 px
     * spacing gives 540 - 12 = 528 px.
     */
    private int columnWidth;
    private int itemSpacing;
    /**
     * Background color per list position, sized to `pictures` when assignMysteryColors ran. It is
     * only read for mystery groups.
     */
    private int[] mysteryColors;
    private Drawable mysteryCover;
    /**
     * Index into `pictures` used by actions 24 (save fill) and 25 (export video).
     */
    public int selectedPosition;
    /**
     * Position saved when sharing is refused for an unfinished picture; action 1 later opens the
     * picture at this position.
     */
    private int pendingPosition;
    /**
     * Output file of the current video export, set by exportVideo and read by both save paths and
     * the media-scan broadcast.
     */
    public String videoPath;
    /**
     * Built lazily on the first bind that needs a local source bitmap, then reused for every later
     * row.
     */
    private String sourceBitmapDir = null;
    private PatternVideoExporter videoExporter;
    /**
     * Reset to false by every export. When it is true, action 26 only shows a snackbar and
     * broadcasts a media scan instead of copying the file.
     */
    public boolean videoSaved;
    private CoinPurchaseHelper coinHelper;
    /**
     * Most recent buy dialog. onClick checks it so that a second buy dialog does not open over one
     * that is still showing.
     */
    private AlertDialog currentDialog;
    private boolean offline = false;
    /**
     * Keeps the entry animation to the first time the window gains focus.
     */
    private boolean entryAnimated = false;

    /**
     * Slides the footer down by its own height over 200 ms. It is set to GONE only when the
     * animation ends, so it leaves the layout after the slide rather than vanishing at once.
     */
    private void hideFooter() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(footerView, "translationY", 0, footerView.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                footerView.setVisibility(View.GONE);
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void uploadLocalPictures() {
        DownloadTaskRepository downloadTaskRepository = new DownloadTaskRepository();
        PictureRepository pictureRepository = new PictureRepository();
        Picture item;
        DownloadTask ref;
        long id;
        ArrayList<Long[]> localPictures = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            item = (Picture) pictures.get(i);
            // A picture that already has a recent fill is skipped entirely, both bitmaps included.
            if (item.getRecentFill() != null) continue;
            if (item.getSrcBitmap() != null) {
                if (item.getSrcBitmap().startsWith("gs://")) {
                    localPictures.add(new Long[]{Long.parseLong(item.getSrcBitmap().substring(5)), item.getId()});
                } else if (!offline && item.getSrcBitmap().startsWith("local://")) {
                    ref = new DownloadTask();
                    ref.setUrl("gs://storage-bucket.example/" + item.getSrcBitmap().substring("local://".length()));
                    ref.setIsGroup(0);
                    ref.setTaskId(0L);
                    // The id returned by insert is the row id of the new task. It is written back
                    // into the picture path so the pair and the stored path refer to the same
                    // task.
                    id = downloadTaskRepository.insert(ref);
                    item.setSrcBitmap("gs://" + id);
                    pictureRepository.update(item);
                    localPictures.add(new Long[]{id, item.getId()});
                }
            }
            if (item.getPixelsBitmap() != null) {
                if (item.getPixelsBitmap().startsWith("gs://")) {
                    localPictures.add(new Long[]{Long.parseLong(item.getPixelsBitmap().substring(5)), item.getId()});
                } else if (!offline &&  item.getPixelsBitmap().startsWith("local://")) {
                    ref = new DownloadTask();
                    ref.setUrl("gs://storage-bucket.example/" + item.getPixelsBitmap().substring("local://".length()));
                    ref.setIsGroup(0);
                    ref.setTaskId(0L);
                    id = downloadTaskRepository.insert(ref);
                    item.setPixelsBitmap("gs://" + id);
                    pictureRepository.update(item);
                    localPictures.add(new Long[]{id, item.getId()});
                }
            }
        }
        // Only called when at least one pair exists. Each data-change listener is cast to
        // OnAddTaskListener and given the whole list. This activity is then registered on the
        // state-change notifier, and onDestroy removes it again.
        if (localPictures.size() > 0) {
            AppSettings.getDataChangeNotifier().notifyListeners(true, workData -> {
                ((OnAddTaskListener) workData).onAddDownloadTask(localPictures);
                return null;
            });
            AppSettings.getStateChangeNotifier().addListener(this);
        }
    }

    /**
     * Runs loadMorePictures on the network executor at RUN_NOW priority, which keeps file reading
     * and database inserts off the UI thread.
     */
    private void loadPicturesAsync() {
        TaskExecutor.Companion.executeNetwork(() -> {
            loadMorePictures();
        }, Priority.RUN_NOW);
    }

    /**
     * Reloads the list after loadMorePictures inserted rows. It must run on the UI thread because
     * it updates views and the adapter. Mystery colors are rebuilt so the color array matches the
     * new list size, and new rows then go through uploadLocalPictures.
     */
    private void refreshPictures() {
        pictures = new PictureRepository().queryByGroupId(group.getId());
        subTitleView.setText(String.format(getString(R.string.group_pictures), pictures.size()));
        // type 1 marks a mystery group
        if (group.getMystery() == 1) assignMysteryColors();
        adapter.notifyDataSetChanged();
        uploadLocalPictures();
    }

    /**
     * Reads the object keyed by this group's unique id from files/config/cross_stitch_joy.json.
     * Its entries are keyed "1", "2", and so on, and reading starts right after the stored count.
     * For example, with 5 pictures stored it reads "6", "7", ... until a key is missing. Each
     * entry becomes a Picture with a pixel-bitmap download task and, unless the group is flagged
     * mystery, a source-bitmap task.
     */
    private void loadMorePictures() {
        File configFolder = new File(getFilesDir(), "config");
        File configFile = new File(configFolder, "cross_stitch_joy.json");
        if (configFile.exists()) {
            try {
                JSONObject config = JsonLoader.readJsonFile(configFile).getJSONObject("" + group.getUniqueId());
                DownloadTaskRepository downloadTaskRepository = new DownloadTaskRepository();
                PictureRepository pictureRepository = new PictureRepository();
                Picture item;
                DownloadTask ref;
                long id;
                // The loop ends at the first missing numeric key, so a gap in the numbering stops
                // all later entries from loading.
                for (int i = pictures.size() + 1; null != config.opt(i + ""); i++) {
                    item = new Picture();
                    item.setGroupId(group.getId());
                    // New rows get a fixed color count of 32 and the current FirebaseVersion,
                    // which makes bind show the new tag on them when FirebaseVersion is nonzero.
                    item.setColors(32);
                    item.setFirebaseVersion(AppConfig.FirebaseVersion);
                    JSONObject jsonObject = config.getJSONObject(i + "");
                    ref = new DownloadTask();
                    ref.setUrl("gs://storage-bucket.example/" + jsonObject.getString("path"));
                    ref.setIsGroup(0);
                    ref.setTaskId(0L);
                    id = downloadTaskRepository.insert(ref);
                    item.setPixelsBitmap("gs://" + id);
                    // "mystery" is read from the group object, not from the entry, so one flag
                    // applies to every picture inserted in this pass. Mystery pictures get no
                    // source bitmap path at all.
                    if (null == config.opt("mystery") || !config.getBoolean("mystery")) {
                        ref = new DownloadTask();
                        ref.setUrl("gs://storage-bucket.example/" + jsonObject.getString("srcPath"));
                        ref.setIsGroup(0);
                        ref.setTaskId(0L);
                        id = downloadTaskRepository.insert(ref);
                        item.setSrcBitmap("gs://" + id);
                    } else {
                        item.setMysteryType(true);
                    }
                    pictureRepository.insert(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posted to the UI thread because this method runs on the network executor. No refresh
            // happens if the config file is absent.
            recyclerView.post(() -> {
                refreshPictures();
            });
        }
    }

    /**
     * Copies the exported video into the "CrossStitch" media folder. The name is the app name with
     * spaces removed, an underscore, a 14-digit yyyyMMddHHmmss timestamp and ".mp4"; for example,
     * an app named "My App" gives "MyApp_" followed by 14 digits and ".mp4".
     */
    private void saveVideoToAlbum() {
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = getString(R.string.app_name).replace(" ", "") + '_' + format.format(new Date()) + ".mp4";
        MediaSaver.saveFile(this, videoPath, "CrossStitch", fileName, "video/mp4");
    }

    /**
     * Passes videoPath to the gallery helper. It runs on the executor after
     * onRequestPermissionsResult reports permission result 1.
     */
    private void saveImageToAlbum() {
        FileHelper.saveToGallery(this, videoPath, true);
    }

    private void openPicture(int position) {
        Picture item = (Picture) pictures.get(position);
        String path = item.getPixelsBitmap();
        if (path != null && new File(path).exists()) {
            Long pid = getSendLongExtra("pid");
            if (!item.getId().equals(pid)) {
                if (pid != null) {
                    addSendExtraToArray("pids", true, null, null, pid, null, null);
                }
                addSendExtra("pid", true, null, null, item.getId(), null, null);
            }
            Long wid = getSendLongExtra("wid");
            if (wid != null) {
                addSendExtraToArray("wids", true, null, null, wid, null, null);
                removeSendExtra("wid");
            }
            Class target;
            // The stitch screen is used when the picture has STATE_SPEC or the global stitch-mode
            // setting is on; every other picture opens in the cross-stitch screen.
            if (item.containFlag(Picture.STATE_SPEC) || (boolean) AppSettings.getStitchMode().getValue()) {
                target = StitchActivity.class;
            } else {
                target = CrossStitchActivity.class;
            }
            launchClassForResult(target, true);
        }
    }

    /**
     * Unlocks the group. It does not check the coin balance, so callers must: action 11 and
     * onCoinsDismissed both compare Item.COIN.count() with the price first. The unlock is stored
     * locally and the footer hidden before any remote write.
     */
    private void purchaseGroup() {
        AppSettings.getBuyGroupCount().setValue(((Integer) AppSettings.getBuyGroupCount().getValue()) + 1);
        addSendFlag(4096, true);
        Item.COIN.consume(ConsumeLocation.GROUP, group.getPrice());
        PictureEvents.logGroupUnlock(group);
        group.setEnable(1);
        group.setPurchaseTime(System.currentTimeMillis());
        new GroupRepository().update(group);
        hideFooter();
        // For a signed-in user, this appends the unique id to the comma-separated string at
        // users/<uid>/groups in the Realtime Database. For example, "3,8" plus id 12 becomes
        // "3,8,12", and with no value stored the result is just "12".
        if (AuthManager.getUser() != null) {
            User user = AuthManager.getUser();
            FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid())
                    .child("groups").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String groups = (String) dataSnapshot.getValue();
                    StringBuffer buffer = new StringBuffer();
                    if (groups != null) {
                        buffer.append(groups).append(',');
                    }
                    buffer.append(GroupActivity.this.group.getUniqueId());
                    FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid())
                            .child("groups").setValue(buffer.toString());
                }

                // A cancelled read leaves only the local unlock in place; nothing is retried.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Writes the video to cache/video, named after the pixel bitmap file. If that file already
     * exists, it goes straight to action 26 to save it. Otherwise a progress dialog listens to a
     * new exporter that replays the finished work's stitch order on top of its fill bitmap.
     */
    private void exportVideo(Picture item) {
        File videoDir = new File(getCacheDir(), "video");
        if (!videoDir.exists()) videoDir.mkdir();
        String fileName = new File(item.getPixelsBitmap()).getName();
        // Every "png" in the name becomes "mp4", and ".mp4" is appended only when no "mp4" is
        // present. For example, "abc.png" becomes "abc.mp4" and "abc" becomes "abc.mp4".
        fileName = fileName.replace("png", "mp4");
        if (!fileName.contains("mp4")) fileName += ".mp4";
        File videoFile = new File(videoDir, fileName);
        videoPath = videoFile.getAbsolutePath();
        videoSaved = false;
        if (videoFile.exists()) {
            onDialogButtonClick(26);
        } else {
            FullscreenDialog.VideoProgressDialog builder = new FullscreenDialog.VideoProgressDialog(this);
            builder.setListener(this);
            builder.setSaving(false);
            videoExporter = new PatternVideoExporter(this);
            videoExporter.setListener(builder);
            WorkRepository workRepository = new WorkRepository();
            Work work = workRepository.findFinishedByPicId(item.getId());
            // Without a finished work there is no stitch order, so it returns before the dialog is
            // shown; the same applies when prepareFromPath fails.
            if (work == null) return;
            Vector posList = workRepository.loadData(work.getId()).getOrderList();
            videoExporter.setOrder(posList);
            if (!videoExporter.prepareFromPath(item.getPixelsBitmap())) return;
            videoExporter.setOutputPath(videoPath);
            builder.showDialog();
            videoExporter.startRender(BitmapFactory.decodeFile(work.getFillBitmap()));
        }
    }

    /**
     * Only a picture whose work is finished goes to ShareActivity, with the same pid/wid
     * bookkeeping as openPicture. Otherwise a banner dialog is shown and the position is saved in
     * pendingPosition, which action 1 later opens.
     */
    private void sharePicture(int position) {
        if (pictures.get(position) == null) return;
        Long pictureId = ((Picture) pictures.get(position)).getId();
        WorkRepository workRepository = new WorkRepository();
        Work work = workRepository.findFinishedByPicId(pictureId);
        // findFinishedByPicId may still return a work that is not finished, so the finished flag
        // is checked again here.
        if (work != null && work.getFinished() == 1) {
            Long pid = getSendLongExtra("pid");
            if (!pictureId.equals(pid)) {
                if (pid != null) {
                    addSendExtraToArray("pids", true, null, null, pid, null, null);
                }
                addSendExtra("pid", true, null, null, pictureId, null, null);
            }
            Long wid = getSendLongExtra("wid");
            if (wid != null) {
                addSendExtraToArray("wids", true, null, null, wid, null, null);
                removeSendExtra("wid");
            }
            launchClassForResult(ShareActivity.class, true);
        } else {
            BannerDialog dialog = new BannerDialog(this);
            dialog.setBannerType(710);
            dialog.setListener(this);
            dialog.show();
            pendingPosition = position;
        }
    }

    /**
     * Moves every child up to the last visible one down by the list height, then slides each one
     * back over 500 ms with a 400 + i * 40 ms delay. For example, child 3 starts moving at 520 ms.
     * Setting the offset first keeps the children hidden during their delays.
     */
    private void playEntryAnimation() {
        int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
        // Two spans give two last-visible positions, and the larger one bounds the loop.
        // getChildAt takes a child index, and any null child is skipped.
        int index = Math.max(lastPositions[0], lastPositions[1]);
        for (int i = 0; i <= index; i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null) child.setTranslationY(recyclerView.getHeight());
        }
        AnimatorSet set = new AnimatorSet();
        int height = recyclerView.getHeight();
        for (int i = 0; i <= index; i++) {
            if (layoutManager.getChildAt(i) != null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(layoutManager.getChildAt(i), "translationY", height, 0);
                animator.setInterpolator(new DecelerateInterpolator(2));
                animator.setDuration(500);
                set.play(animator).after(400 + i * 40);
            }
        }
        set.start();
    }

    /**
     * Runs when the coin purchase dialog closes and reopens the buy dialog. If the balance now
     * covers the price, the group is bought at once and the coin animation plays on that new
     * dialog.
     */
    @Override
    public void onCoinsDismissed(int priceIndex) {
        PurchaseGroupDialog dialog = showBuyDialog();
        if (Item.COIN.count() >= group.getPrice()) {
            purchaseGroup();
            dialog.flyCoinsAway();
        }
    }

    @Override
    public void onVipActivated() {

    }

    /**
     * Received flag 32768 only reopens the buy dialog and skips the rest. Flags 1024 and 2048 are
     * stored in backPressHandler for onBackPressed. A received "pid" reloads that picture's row.
     */
    @Override
    protected void onStateChanged() {
        if (hasReceivedFlag(32768)) {
            showBuyDialog();
            return;
        }
        if (hasReceivedFlag(1024)) {
            backPressHandler.addFlags(1024);
        }
        if (hasReceivedFlag(2048)) {
            backPressHandler.addFlags(2048);
        }
        Long pictureId = getReceivedLongExtra("pid");
        if (pictureId != null) {
            refreshPicture(pictureId);
        }
    }

    /**
     * Picks one of ten colors for each position. For the first positions, the draw is from [0, 10
     * - i); after that it is from [0, 6). The inner loop then walks colors 0..random and moves
     * random up by one for each color found in the recent window. The loop bound grows as well, so
     * the chosen color is never one of the last four.
     */
    public void assignMysteryColors() {
        int[] colors = new int[]{-1749169, -10765062, -12461135, -3647254, -404136, -2932100, -11574054, -12268341, -6432177, -1738673};
        mysteryCover = getResources().getDrawable(R.drawable.ic_cover_mystery);
        mysteryColors = new int[pictures.size()];
        // the last four colors used are skipped so neighbours differ
        ArrayDeque<Integer> previous = new ArrayDeque<>();
        int random;
        int temp;
        for (int i = 0; i < pictures.size(); i++) {
            // colors.length * 0.4f is 4.0, so positions 0 to 3 use the shrinking bound. That bound
            // is what keeps the index within 0..9: at i = 2 the draw is at most 6 and at most 2
            // recent colors push it to 8, and from i = 4 on the draw is at most 5 and 4 bumps give
            // 9.
            if (i < colors.length * 0.4f) {
                temp = 10 - i;
                random = new Random().nextInt(temp);
            } else {
                random = new Random().nextInt(6);
            }
            for (int j = 0; j <= random; j++) {
                if (previous.contains(colors[j])) {
                    random++;
                }
            }
            mysteryColors[i] = colors[random];
            previous.add(colors[random]);
            // Drops the oldest entry so the window never holds more than four colors.
            if (previous.size() > 4) {
                previous.poll();
            }
        }
    }

    /**
     * Reloads every matching entry, whereas onTaskFinish stops at the first match and ignores
     * unlocked updates.
     */
    public void refreshPicture(long pictureId) {
        // The Long id is unboxed for the == comparison, and each match reloads the row from the
        // repository and rebinds only that position.
        for (int i = 0; i < pictures.size(); i++) {
            if (((Picture) pictures.get(i)).getId() == pictureId) {
                Picture item = new PictureRepository().load(pictureId);
                pictures.set(i, item);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Group-level completions are ignored, and only the first row with the id is reloaded, so the
     * holder picks up whatever bitmap paths the repository now holds.
     */
    @Override
    public void onTaskFinish(long pictureId, boolean isGroup) {
        if (!isGroup) {
            Picture item;
            for (int i = 0; i < pictures.size(); i++) {
                item = (Picture) pictures.get(i);
                if (item.getId() == pictureId) {
                    item = new PictureRepository().load(pictureId);
                    pictures.set(i, item);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * The helper is created once and reused. The listener is set again on each call, and onDestroy
     * clears it.
     */
    public void showPurchaseDialog() {
        if (coinHelper == null) {
            coinHelper = new CoinPurchaseHelper(this);
        }
        coinHelper.setListener(this);
        CoinPurchaseDialog dialog = new CoinPurchaseDialog(this, coinHelper);
        dialog.show();
    }

    /**
     * The cover is the stored "mystery_path" preference for mystery groups, or the group cover
     * otherwise. It comes from the memory cache first and is decoded from file only on a cache
     * miss; a missing file leaves it null. The dialog is returned so onCoinsDismissed can animate
     * it.
     */
    public PurchaseGroupDialog showBuyDialog() {
        PurchaseGroupDialog dialog = new PurchaseGroupDialog(this);
        dialog.setName(group.showName(this));
        dialog.setPictureCount(pictures.size());
        String coverPath;
        if (group.getMystery() == 1) {
            coverPath = SharedPreferencesUtil.getSharePreferValue(this, "mystery_path", "");
        } else {
            coverPath = group.getCover();
        }
        Bitmap cover = ImageLoader.getCacheBitmap(coverPath);
        if (cover == null) {
            cover = BitmapFactory.decodeFile(coverPath);
        }
        dialog.setCoverBitmap(cover);
        dialog.setPrice(group.getPrice());
        dialog.setListener(this);
        currentDialog = dialog.show();
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    protected boolean showsBackArrow() {
        return true;
    }

    @Override
    protected boolean usesToolbar() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * setupContent and the holders use these fields, so they must be looked up before setupContent
     * runs.
     */
    @Override
    public void bindViews() {
        subTitleView = findViewById(R.id.sub_title);
        recyclerView = findViewById(R.id.recycler_view);
        priceView = findViewById(R.id.price_text);
        nameView = findViewById(R.id.name_text);
        footerView = findViewById(R.id.footer);
    }

    /**
     * Loads the group and its pictures, sets up the footer and the grid, and reports the category
     * and group names as default event parameters when the maps contain them.
     */
    @Override
    public void setupContent() {
        itemSpacing = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Two columns, each later widened by 2 * itemSpacing in bind, make up the three spacings
        // subtracted here together with the decoration's side offsets.
        columnWidth = point.x / 2 - itemSpacing * 3;
        Long groupId = getReceivedLongExtra("gid");
        // Without a group id there is nothing to show, so it opens the main screen and closes this
        // one.
        if (groupId == null) {
            launchClass(MainActivity.class, false);
            finish();
            return;
        }
        GroupRepository groupRepository = new GroupRepository();
        group = groupRepository.load(groupId);
        // A group id with no stored row closes the screen through finishWithSendState.
        if (group == null) {
            finishWithSendState();
            return;
        }
        offline = group.getUniqueId() < 32;
        String value = AppConfig.getCategoryEnMap().get(group.getCategoryId());
        if (value != null) {
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "area_id", value);
        }
        value = AppConfig.getGroupEnMap().get(group.getUniqueId());
        if (value != null) {
            EwEventSDK.getYiFanPlatform().addDefaultEventParameters(this, "scene_id", value);
        }
        // pay type 1: the group is already available
        if (group.getEnable() != 1) {
            // A locked group pre-books its price in coins and shows the buy footer, whose click
            // comes to this activity's onClick.
            Item.COIN.preConsume(ConsumeLocation.GROUP, group.getPrice(), true);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.buy).setOnClickListener(this);
            priceView.setText(group.getPrice() + "");
            nameView.setText(String.format(getString(R.string.group_category), group.showName(this)));
        } else {
            footerView.setVisibility(View.GONE);
        }
        getSupportActionBar().setTitle(group.showName(this));
        PictureRepository pictureRepository = new PictureRepository();
        pictures = pictureRepository.queryByGroupId(group.getId());
        subTitleView.setText(String.format(getString(R.string.group_pictures), pictures.size()));
        if (group.getMystery() == 1) {
            assignMysteryColors();
        }
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PictureAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.addOnScrollListener(new ScrollListener());
        // Starts download tasks for the stored pictures before the first frame.
        uploadLocalPictures();
        InterstitialLocation.PAGE_SWITCH.showInterstitial(this, true);
        // With fewer than 8 stored pictures, more are read from the local config in the
        // background.
        if (pictures.size() < 8) {
            loadPicturesAsync();
        }
    }

    /**
     * Handles the numeric action ids sent by this screen's dialogs. Case 1 returns false when the
     * picture file is missing, and case 11 returns false after buying. Every other path returns
     * true.
     */
    @Override
    public boolean onDialogButtonClick(int actionId) {
        Work work;
        Picture item;
        String path;
        Long pid;
        Long wid;
        Class target;
        switch (actionId) {
            case 1:
                // Same as openPicture, except that the latest work for the picture, when there is
                // one, is attached as the new "wid" so the target screen resumes it.
                item = (Picture) pictures.get(pendingPosition);
                work = new WorkRepository().findLatestByPicId(item.getId());
                path = item.getPixelsBitmap();
                if (path != null && new File(path).exists()) {
                    pid = getSendLongExtra("pid");
                    if (!item.getId().equals(pid)) {
                        if (pid != null) {
                            addSendExtraToArray("pids", true, null, null, pid, null, null);
                        }
                        addSendExtra("pid", true, null, null, item.getId(), null, null);
                    }
                    wid = getSendLongExtra("wid");
                    if (wid != null) {
                        addSendExtraToArray("wids", true, null, null, wid, null, null);
                        removeSendExtra("wid");
                    }
                    if (work != null) {
                        addSendExtra("wid", true, null, null, work.getId(), null, null);
                    }
                    if (item.containFlag(Picture.STATE_SPEC) || (boolean) AppSettings.getStitchMode().getValue()) {
                        target = StitchActivity.class;
                    } else {
                        target = CrossStitchActivity.class;
                    }
                    launchClassForResult(target, true);
                    return true;
                }
                return false;
            case 7:
                launchClassForResult(CoinStoreActivity.class, true);
                break;
            case 11:
                // If the balance is too low, the coin purchase dialog opens, and onCoinsDismissed
                // completes the purchase later.
                if (Item.COIN.count() < group.getPrice()) {
                    showPurchaseDialog();
                    return true;
                }
                purchaseGroup();
                return false;
            case 24:
                SaveImageHelper.saveFromPath(this, ((Picture) pictures.get(selectedPosition)).getRecentFill());
                break;
            case 25:
                item = (Picture) pictures.get(selectedPosition);
                exportVideo(item);
                break;
            case 26:
                // The exporter reference is dropped before saving, so a later action 27 has
                // nothing to cancel.
                videoExporter = null;
                if (videoSaved) {
                    SnackbarHelper.showSnackbar(findViewById(R.id.main_content), R.string.save_to_album);
                    // A save that is already done only needs a media scan of the file so that
                    // gallery apps list it.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri = Uri.fromFile(new File(videoPath));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    return true;
                }
                // Permission result 0 starts the copy on the executor, and the snackbar appears
                // right away, before the copy finishes. Result 2 shows the permission snackbar.
                // Any other result does nothing here.
                switch (PermissionsUtil.checkWriteStoragePermission(this)) {
                    case 0:
                        TaskExecutor.Companion.executeNetwork(() -> {
                            saveVideoToAlbum();
                        }, Priority.RUN_NOW);
                        SnackbarHelper.showSnackbar(findViewById(R.id.main_content), R.string.save_to_album);
                        break;
                    case 2:
                        SnackbarHelper.showPermissionSnackbar(this, findViewById(R.id.main_content), R.string.permission_write);
                        break;
                }
                break;
            case 27:
                if (videoExporter != null) videoExporter.cancel();
                break;
            case 28: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.generation_failed);
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.show();
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The button is only available after show(), which is why it is tinted after the
                // dialog is displayed.
                button.setTextColor(getResources().getColor(R.color.secondaryColor));
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sends the flags collected in onStateChanged before super closes the screen, so they go
        // back together with the result.
        addSendFlag(backPressHandler.getBits(), false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the footer buy button uses this listener, and a buy dialog that is still showing
        // blocks a second one.
        if (currentDialog == null || !currentDialog.isShowing()) {
            showBuyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the coin helper listener, leaves the state-change notifier and cancels any
        // running export, so no callback reaches this activity after it is destroyed.
        super.onDestroy();
        if (coinHelper != null) {
            coinHelper.clearListener();
        }
        AppSettings.getStateChangeNotifier().removeListener(this);
        if (videoExporter != null) videoExporter.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Result 1 saves through saveImageToAlbum on the executor, result 2 shows the permission
        // snackbar, and any other request goes to the base class.
        switch (PermissionsUtil.getPermissionResult(requestCode, grantResults)) {
            case 1:
                TaskExecutor.Companion.executeNetwork(() -> {
                    saveImageToAlbum();
                }, Priority.RUN_NOW);
                SnackbarHelper.showSnackbar(findViewById(R.id.main_content), R.string.save_to_album);
                break;
            case 2:
                SnackbarHelper.showPermissionSnackbar(this, findViewById(R.id.main_content), R.string.permission_write);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean visible) {
        // The first time the window gains focus, the grid has laid out its children, so there are
        // views to animate.
        if (visible && !entryAnimated) {
            playEntryAnimation();
            entryAnimated = true;
        }
    }

    /**
     * The first two adapter positions get a doubled top offset and the last position a doubled
     * bottom offset. Every item gets itemSpacing on each side, so columns sit 2 * itemSpacing
     * apart. For example, a 4 px spacing gives the first two items a top of 8 px and later items 4
     * px.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position > 1) {
                outRect.top = itemSpacing;
            } else {
                outRect.top = 2 * itemSpacing;
            }
            if (position != pictures.size() - 1) {
                outRect.bottom = itemSpacing;
            } else {
                outRect.bottom = 2 * itemSpacing;
            }
            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only settling sets dragging. Touch dragging counts as not dragging, so images still
            // load while the finger is on the list.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                dragging = true;
            } else {
                dragging = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, every row is rebound so rows that showed the loading
                    // view during a fast fling start their image loads.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Measured per callback. For example, a step of dy = 150 px marks the scroll as fast.
            slowScroll = Math.abs(dy) < 100;
        }
    }

    /**
     * The item count comes straight from `pictures`, so replacing that list without notifying the
     * adapter leaves the grid out of step with it.
     */
    private class PictureAdapter
            extends RecyclerView.Adapter<PictureViewHolder> {

        @Override
        public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_picture, parent, false);
            return new PictureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PictureViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    }

    /**
     * Handles clicks on the row mask and on the more button. Both use the position stored by the
     * last bind.
     */
    private class PictureViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView imageView;
        private ImageView fillsView;
        private View moreView;
        private View newTag;
        private View loadingView;
        private int position;

        public PictureViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
            moreView = itemView.findViewById(R.id.more);
            moreView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.img);
            fillsView = itemView.findViewById(R.id.fills);
            newTag = itemView.findViewById(R.id.new_tag);
            loadingView = itemView.findViewById(R.id.loading);
            // The pixel image is drawn at 20% opacity under or beside the fills, so a started
            // picture shows its finished pattern faintly.
            imageView.setAlpha(0.2f);
        }

        /**
         * Runs the chosen menu entry for this row's position, then dismisses the popup whichever
         * entry was tapped.
         */
        private void onMoreItemClick(PopupWindow window, View view) {
            switch (view.getId()) {
                case R.id.more_new:
                    openPicture(position);
                    break;
                case R.id.more_save:
                    SaveImageHelper.saveListItem(GroupActivity.this, pictures, position);
                    break;
                case R.id.more_share:
                    sharePicture(position);
                    break;
            }
            window.dismiss();
        }

        /**
         * Sizes the row to the column width while keeping the picture's aspect ratio. For example,
         * a 200x300 picture with a 528 px column and 4 px spacing gets 300 * 528 / 200 + 8 = 800
         * px, and a zero width falls back to a square. Started pictures then show their fills, and
         * unstarted ones show a cover or a mystery tile.
         */
        public void bind(int position) {
            this.position = position;
            Picture item = (Picture) pictures.get(position);
            boolean mystery = item.isMysteryType();
            // Mystery pictures never show their pixel image, so it is cleared to keep a recycled
            // holder from showing another row's picture.
            if (mystery) {
                imageView.setVisibility(View.INVISIBLE);
                imageView.setImageDrawable(null);
            }
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = columnWidth + 2 * itemSpacing;
            if (item.getWidth() == 0) {
                layoutParams.height = columnWidth + 2 * itemSpacing;
            } else {
                layoutParams.height = item.getHeight() * columnWidth / item.getWidth() + 2 * itemSpacing;
            }
            itemView.setLayoutParams(layoutParams);
            if (item.getRecentFill() != null) {
                if (group.getMystery() == 1) {
                    fillsView.setBackgroundColor(0xffe2e2e2);
                }
                moreView.setVisibility(View.VISIBLE);
                newTag.setVisibility(View.INVISIBLE);
                Bitmap fills = ImageLoader.getCacheBitmap(item.getRecentFill());
                Bitmap image = ImageLoader.getCacheBitmap(item.getPixelsBitmap());
                // Cached bitmaps are shown at once. A mystery picture needs only its fills,
                // because its pixel image stays hidden.
                if (fills != null && (mystery || image != null)) {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsView.setVisibility(View.VISIBLE);
                    fillsView.setImageBitmap(fills);
                    if (!mystery) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(image);
                    }
                } else if (dragging && !slowScroll) {
                    loadingView.setVisibility(View.VISIBLE);
                    fillsView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    if (fills != null) {
                        fillsView.setImageBitmap(fills);
                    } else {
                        fillsView.setImageDrawable(null);
                        // The fills view is cleared before the asynchronous load, so a recycled
                        // holder does not show the previous row's bitmap meanwhile.
                        ImageLoader.bindBitmap(new CachedBitmapTask(item.getRecentFill(), fillsView), false);
                    }
                    if (!mystery) {
                        if (image != null) {
                            imageView.setImageBitmap(image);
                        } else {
                            imageView.setImageDrawable(null);
                            ImageLoader.bindBitmap(new FilePathBitmapTask(item.getPixelsBitmap(), imageView), false);
                        }
                    }
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
                moreView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                // The new tag shows only when FirebaseVersion is nonzero and the item is in that state.
                if (AppConfig.FirebaseVersion != 0 && item.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                    newTag.setVisibility(View.VISIBLE);
                } else {
                    newTag.setVisibility(View.INVISIBLE);
                }
                String cover;
                if (group.getMystery() == 1) {
                    fillsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    fillsView.setBackgroundColor(mysteryColors[position]);
                    fillsView.setImageDrawable(mysteryCover);
                    fillsView.setVisibility(View.VISIBLE);
                } else if(!offline && item.getSrcBitmap().startsWith("local://") || item.getSrcBitmap().startsWith("gs://")) {
                    fillsView.setVisibility(View.INVISIBLE);
                } else {
                    String sourcePath = null;
                    if (item.getSrcBitmap().startsWith("local://")) {
                        if (sourceBitmapDir == null) {
                            sourceBitmapDir = getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                        }
                        sourcePath = item.getSrcBitmap().substring("local://".length());
                        cover = sourceBitmapDir + sourcePath;
                    } else {
                        cover = item.getSrcBitmap();
                    }
                    Bitmap bitmap = ImageLoader.getCacheBitmap(cover);
                    if (bitmap != null) {
                        fillsView.setImageBitmap(bitmap);
                        fillsView.setVisibility(View.VISIBLE);
                    } else {
                        fillsView.setVisibility(View.INVISIBLE);
                        // Loads start only when not fast-flinging, and the idle rebind catches up
                        // on skipped rows.
                        if (!dragging || slowScroll) {
                            // A plain path goes through CoverDownloadTask, and a local source name
                            // goes through SourceBitmapTask, which also receives the picture.
                            if (sourcePath == null) {
                                ImageLoader.bindBitmap(new CoverDownloadTask(group, cover, fillsView, true), false);
                            } else {
                                ImageLoader.bindBitmap(new SourceBitmapTask(sourcePath, item, null, cover, fillsView), false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A mask click on a locked group opens the buy dialog. On an unlocked group it opens
            // the picture and attaches its latest work.
            if (v.getId() != R.id.more) {
                if (group.getEnable() == 1) {
                    Picture item = (Picture) pictures.get(position);
                    WorkRepository workRepository = new WorkRepository();
                    Work work = workRepository.findLatestByPicId(item.getId());
                    String path = item.getPixelsBitmap();
                    if (path == null || (!new File(path).exists() && !(offline && path.startsWith("local://")))) return;
                    Long pictureId = getSendLongExtra("pid");
                    if (!item.getId().equals(pictureId)) {
                        if (pictureId != null) {
                            addSendExtraToArray("pids", true, null, null, pictureId, null, null);
                        }
                        addSendExtra("pid", true, null, null, item.getId(), null, null);
                    }
                    Long workId = getSendLongExtra("wid");
                    if (workId != null) {
                        addSendExtraToArray("wids", true, null, null, workId, null, null);
                        removeSendExtra("wid");
                    }
                    if (work != null) {
                        addSendExtra("wid", true, null, null, work.getId(), null, null);
                    } else if(item.getFirebaseVersion() != 0) {
                        item.setFirebaseVersion(0);
                        new PictureRepository().update(item);
                        adapter.notifyItemChanged(position);
                    }
                    Class target;
                    if (item.containFlag(Picture.STATE_SPEC) || (boolean) AppSettings.getStitchMode().getValue()) {
                        target = StitchActivity.class;
                    } else {
                        target = CrossStitchActivity.class;
                    }
                    launchClassForResult(target, true);
                } else {
                    showBuyDialog();
                }
                return;
            }
            LayoutInflater inflater = getLayoutInflater();
            View popup = inflater.inflate(R.layout.popup_more, null);
            // Delete is hidden on this screen, although the shared listener is still attached to
            // it.
            popup.findViewById(R.id.more_delete).setVisibility(View.GONE);
            final PopupWindow window = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            View.OnClickListener listener = (view) -> onMoreItemClick(window, view);
            popup.findViewById(R.id.more_new).setOnClickListener(listener);
            popup.findViewById(R.id.more_share).setOnClickListener(listener);
            popup.findViewById(R.id.more_save).setOnClickListener(listener);
            popup.findViewById(R.id.more_delete).setOnClickListener(listener);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAnimationStyle(-1);
            View root = findViewById(android.R.id.content);
            // bottom edge of the button relative to the content root
            int top = v.getBottom();
            View current = v;
            // Adds the top of each ancestor to the button's bottom until the content root is
            // reached. For example, a bottom of 60 inside an item at 300 inside a list at 100
            // gives 460.
            while (current != root) {
                top += ((View) current.getParent()).getTop();
                current = (View) current.getParent();
            }
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            // Room left below the button, measured against the full display height.
            int space = point.y - top;
            // The popup is treated as four 48dp rows high.
            int height = getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
            int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
            // With enough room below, the popup is raised by the button's height so it covers the
            // button. Otherwise it is raised by its full height so it opens upward.
            if (space > height) {
                if (point.x - itemView.getRight() > width) {
                    window.showAsDropDown(v, 0, -v.getHeight());
                } else {
                    window.showAsDropDown(v, 0, -v.getHeight());
                }
            } else {
                if (point.x - itemView.getRight() > width) {
                    window.showAsDropDown(v, 0, -height);
                } else {
                    window.showAsDropDown(v, 0, -height);
                }
            }
        }
    }
}
