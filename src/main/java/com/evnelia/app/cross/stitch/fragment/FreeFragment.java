/*
 * Shows reward pictures and free-group pictures in a two-column staggered grid, and opens the
 * stitch, share and save flows from its rows. initDBData builds mPictureList from the database in
 * an order set by VersionInfo.getFirstVersion and the stored settings, and it must run before the
 * adapter is attached because the adapter counts and binds from that list. Each bind draws
 * thumbnails from the ImageLoader cache and starts loads only when the list is not flinging fast;
 * the scroll listener rebinds every row once scrolling stops. Row clicks send extras to
 * MainActivity and launch activities. Saving and sharing show dialogs with this fragment as
 * listener, and onDialogButtonClick later reads the selectedPos, savePos and savePath values
 * stored before those dialogs opened.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.CrossStitchActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.ShareActivity;
import com.evnelia.app.cross.stitch.activity.StitchActivity;
import com.evnelia.app.cross.stitch.dbservice.GroupService;
import com.evnelia.app.cross.stitch.dbservice.PicService;
import com.evnelia.app.cross.stitch.dbservice.WorkService;
import com.evnelia.app.cross.stitch.dialog.BannerDialog;
import com.evnelia.app.cross.stitch.dialog.ChoosePicOrVideoDialog;
import com.evnelia.app.cross.stitch.dialog.GenerateVideoDialog;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.helper.StitchHelper;
import com.evnelia.app.cross.stitch.img_loader.runnable.AssetImgRunnable;
import com.evnelia.app.cross.stitch.img_loader.runnable.CallbackRunnable;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalDecodeImgRunnable;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalImgRunnable;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.interf.OnTaskFinishListener;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.util.AppUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.ixtafen.util.RandomUtil;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.evnelia.app.cross.stitch.view.FreeScrollView;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.ImageLoader;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.pool.expand.SpfHelper;
import com.ixtafen.sdkx_java.SdkX;
import com.ixtafen.util.AlbumUtil;
import com.ixtafen.util.LogUtil;
import com.ixtafen.util.PermissionsUtil;
import com.ixtafen.util.VersionInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as button listener for the dialogs made in shareWork, saveWork and saveVideo. It also acts
 * as state-change listener once initNetImg registers it, and onDestroyView removes that
 * registration.
 */
public class FreeFragment extends Fragment implements OnDialogButtonClickListener, OnTaskFinishListener {

    /**
     * selectedPos is written by shareWork and read by dialog type 1. savePos is written by
     * saveWork and read by types 24 and 25. Both are indexes into mPictureList, so a rebuild of
     * the list between write and read shifts what they point to.
     */
    private int selectedPos, savePos;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private FreePictureAdapter mAdapter;
    /**
     * Reward pictures come first, then the ordered free pictures. initDBData rebuilds the list;
     * onTaskFinish and onWorkChanged replace single entries in place.
     */
    private List<Picture> mPictureList;
    /**
     * padding is a 2dp dimension in pixels. itemWidth is the image width of one column, computed
     * once in onViewCreated from the display width.
     */
    private int padding, itemWidth;
    /**
     * Fill image drawn in the tutorial slot while that picture has no recent fill. An empty value
     * makes onBindView return before drawing anything.
     */
    private String tipPath;
    private View moreView;
    private FreeScrollView scrollView;

    /**
     * isScrolling is true only while the list settles after a fling. isScrollSlow is true when the
     * last scroll step moved fewer than 100 pixels. onBindView starts image loads only when the
     * list is not settling fast.
     */
    private boolean isScrolling, isScrollSlow;
    private String basePath = null, basePixelPath = null;
    /**
     * Loaded on first need and shared by every row that shows a mystery cover.
     */
    private Drawable mysteryDrawable;
    /**
     * Set by saveVideo, dropped by dialog type 26, and cancelled by type 27 and by onDestroyView.
     */
    private PatternVideoExporter mVideoHelper;
    /**
     * Absolute path of the video file that saveVideo targets; dialog type 26 reads it to scan or
     * copy the file.
     */
    private String savePath;
    /**
     * Chooses between only announcing savePath to the media scanner and copying it to the album in
     * dialog type 26.
     */
    private boolean onlyShowSnackbar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) return null;
        View view = inflater.inflate(R.layout.fragment_free, null);
        view.setBackgroundColor(context.getResources().getColor(
                R.color.PrimaryBg));
        mRecyclerView = view.findViewById(R.id.free_recycler_view);
        // The layout root must be a FreeScrollView, or this cast throws ClassCastException.
        scrollView = (FreeScrollView) view;
        moreView = view.findViewById(R.id.more_banner);

        // Gives the RecyclerView the root's height once the first layout has measured it, since
        // getHeight is still zero at this point. The listener removes itself, so the height is set
        // only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                layoutParams.height = view.getHeight();
                mRecyclerView.setLayoutParams(layoutParams);
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the registration made by initNetImg, and cancels any video render so it does not
        // outlive the view.
        AppSettings.getStateChangeNotifier().removeListener(this);
        if (mVideoHelper != null) {
            mVideoHelper.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) return;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Half the display width minus three paddings, one share per column. For example, a 1080
        // px display with a 5 px padding gives 540 - 15 = 525.
        itemWidth = point.x / 2 - padding * 3;

        // Must come before setAdapter, because getItemCount and every bind read mPictureList.
        initDBData();
        mLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FreePictureAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.addOnScrollListener(new FreeScrollListener());

        tipPath = SpfHelper.getString("tip_path", "");

        view.findViewById(R.id.more_game).setOnClickListener(v ->
                SdkX.showAdCard(new HashMap<>()));
        // The ad card starts hidden; onResume shows it when the config and SdkX both allow it.
        moreView.setVisibility(View.GONE);
        scrollView.setHasBanner(false);
    }

    @Override
    public boolean onDialogButtonClick(int type) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return true;
        }
        switch (type) {
            case 1: {
                // Type 1 uses selectedPos, which shareWork stored when it opened the BannerDialog.
                Picture p = mPictureList.get(selectedPos);
                Work work = new WorkService().getRecentWork(p.getId());
                String pPath = p.getPixelsBitmap();
                if (pPath == null || !new File(pPath).exists()) {
                    return false;
                }
                // The picture id always goes under "pid". An existing recent work adds its id
                // under "wid". Without a work, first versions 43 and up log enter_free_stitch with
                // the pixel file name from "free" to the last dot, so .../free12.png gives free12.
                activity.addSendExtra("pid",
                        true, null, null, p.getId(), null, null);
                if (work != null) {
                    activity.addSendExtra("wid", true, null, null, work.getId(), null, null);
                } else if (VersionInfo.getFirstVersion() >= 43) {
                    int start = pPath.lastIndexOf("free");
                    int end = pPath.lastIndexOf('.');
                    if (start > 0 && start < end) {
                        String freeName = pPath.substring(start, end);
                        Map<String, String> params = new HashMap<>();
                        params.put("free_name", freeName);
                        EwEventSDK.getFirebasePlatform().logEvent(activity, "enter_free_stitch", params);
                    }
                }
                // Pictures flagged STATE_SPEC always open StitchActivity; every other picture
                // follows the stored stitch mode.
                activity.launchClassForResult(p.containFlag(Picture.STATE_SPEC)
                        || (Boolean) AppSettings.getStitchMode().getValue() ?
                        StitchActivity.class : CrossStitchActivity.class, true);
                break;
            }
            case 24: {
                // Types 24 and 25 read savePos, which saveWork stored before it showed the choice
                // dialog.
                savePic(mPictureList.get(savePos).getRecentFill());
                break;
            }
            case 25: {
                saveVideo(mPictureList.get(savePos));
                break;
            }
            case 26: {
                // saveVideo calls type 26 directly when the video file already exists. The
                // exporter reference is dropped first either way.
                mVideoHelper = null;
                // With onlyShowSnackbar set, the existing file at savePath is only broadcast to
                // the media scanner. Otherwise the outcome depends on the write-permission check
                // result.
                if (onlyShowSnackbar) {
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    Intent intent =
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(savePath));
                    intent.setData(uri);
                    activity.sendBroadcast(intent);
                } else {
                    switch (PermissionsUtil.checkWriteStoragePermission(activity)) {
                        case 0:
                            // Result 0: the album copy runs on the thread pool and the snackbar
                            // appears at once, without waiting for the copy. The file name is the
                            // app name with spaces removed, an underscore, a 14-digit
                            // yyyyMMddHHmmss timestamp and .mp4.
                            ThreadPoolHelper.Companion.executeTask(() -> {
                                SimpleDateFormat formatter = new SimpleDateFormat(
                                        "yyyyMMddHHmmss");
                                String fileName = activity.getString(R.string.app_name)
                                        .replace(" ", "") + "_" +
                                        formatter.format(new Date()) + ".mp4";
                                AlbumUtil.saveToAlbum(activity, savePath,
                                        "CrossStitch", fileName, "video/mp4");
                            }, Priority.RUN_NOW);
                            SnackbarHelper.showSnackbar(getView(),
                                    R.string.save_to_album);
                            break;
                        case 1:
                            // Results 1, 2 and any other value all leave savePath on the activity.
                            // Result 1 also clears needReadPermission, and result 2 also shows the
                            // permission snackbar.
                            activity.needReadPermission = false;
                            activity.savePath = savePath;
                            break;
                        case 2:
                            SnackbarHelper.showPermissionSnackbar(
                                    activity,  activity.findViewById(R.id.main_content),
                                    R.string.permission_write);
                            activity.savePath = savePath;
                            break;
                        default:
                            activity.savePath = savePath;
                            break;
                    }
                }
                break;
            }
            case 27: {
                if (mVideoHelper != null) {
                    mVideoHelper.cancel();
                }
                break;
            }
            case 28: {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity);
                builder.setMessage(R.string.generation_failed);
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.show();
                // getButton is read after show(), because AlertDialog creates its buttons only
                // when shown.
                TextView button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(activity.getResources().getColor(R.color.secondaryColor));
                break;
            }
        }
        return true;
    }

    @Override
    public void onTaskFinish(long id, boolean isGroup) {
        // Group covers are not handled here. A picture is reloaded from the database and its row
        // is rebound.
        if (isGroup) {
            return;
        }

        // Only the first row with a matching id is replaced, with a fresh Picture loaded from the
        // database. An id not in the list changes nothing.
        for (int i = 0; i < mPictureList.size(); i++) {
            if (mPictureList.get(i).getId() == id) {
                Picture picture = new PicService().load(id);
                mPictureList.set(i, picture);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Public form of the same single-row reload as onTaskFinish, without the group check.
     */
    public void onWorkChanged(long id) {
        for (int i = 0; i < mPictureList.size(); i++) {
            if (mPictureList.get(i).getId() == id) {
                Picture picture = new PicService().load(id);
                mPictureList.set(i, picture);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card is shown only when the remote flag (default true) is on and SdkX reports a
        // card. The scroll view receives the same flag.
        boolean showAdCard = EwConfigSDK.getBoolean(
                "showAdCard", true);
        showAdCard = showAdCard && SdkX.hasAdCard();
        moreView.setVisibility(showAdCard ? View.VISIBLE : View.GONE);
        scrollView.setHasBanner(showAdCard);
    }

    /**
     * Rebuilds mPictureList from the database and redraws every row.
     */
    private void updateList() {
        initDBData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds mPictureList from the reward pictures followed by the free-group pictures. Below
     * first version 43, exactly 14 free pictures are reordered and any other count keeps database
     * order. Versions 43 to 45 move the tutorial picture to the front and pass the list through
     * RandomUtil.randomList. From 46, the freeOrder setting picks and orders the pictures. It ends
     * by queuing remote images through initNetImg.
     */
    private void initDBData() {
        PicService picService = new PicService();
        List<Picture> dailyPics = picService.listRewardPic();
        LogUtil.info("FreeFragmentTag", "initDBData", 1);
        GroupService groupService = new GroupService();
        List<Picture> freePics = picService.list(groupService.getFreeGroup().getId());

        ArrayList<Picture> finalFreePics = null;
        if (VersionInfo.getFirstVersion() >= 43) {
            LogUtil.info("FreeFragmentTag", "initDBData", 2);
            finalFreePics = new ArrayList<>();
            int randomCount = 0;
            int tutorialNumber = (int) AppSettings.getTutorialNumber().getValue();
            // The tutorial picture goes first and is kept out of the shuffle
            for (Picture p : freePics) {
                if (p.getTutorialNumber() != tutorialNumber) {
                    continue;
                }
                // The loop breaks right after remove, so the for-each iterator is never advanced
                // over the changed list.
                boolean succeed = freePics.remove(p);
                if (succeed) {
                    finalFreePics.add(p);
                    finalFreePics.addAll(freePics);
                    // randomCount is 1 only when the tutorial picture leads finalFreePics, and it
                    // is passed to randomList with it.
                    randomCount = 1;
                }
                break;
            }
            // No picture matched the tutorial number, so the base order is the plain database
            // order.
            if (finalFreePics.isEmpty()) {
                finalFreePics.addAll(freePics);
            }
            if (VersionInfo.getFirstVersion() < 46) {
                finalFreePics = RandomUtil.INSTANCE.randomList(finalFreePics,
                        randomCount, rearNo -> {
                            // The random value is computed once and stored in
                            // AppSettings.getFreeOrderRandom. Later rebuilds reuse it, so the order
                            // stays the same. A stored "freeOrderSeed" takes the place of the
                            // current time as the seed.
                            long random = (long) AppSettings.getFreeOrderRandom().getValue();
                    if (random == -1) {
                        long seed = SpfHelper.getLong("freeOrderSeed", -1L);
                        if (seed == -1) {
                            random = RandomUtil.INSTANCE.createRandom(System.currentTimeMillis(), rearNo);
                        } else {
                            random = RandomUtil.INSTANCE.createRandom(seed, rearNo);
                        }
                        AppSettings.getFreeOrderRandom().setValue(random);
                    }
                    return random;
                });
            } else {
                // freeOrder is a JSON array of picture numbers. An empty setting sets
                // finalFreePics to null, which adds no free pictures at all. An array of five or
                // fewer entries keeps the base order.
                String freeOrder = (String) AppSettings.getFreeOrder().getValue();
                if (!freeOrder.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(freeOrder);
                        if (jsonArray.length() > 5) {
                            // finalFreePics is larger than freePics only when the tutorial picture
                            // was moved to the front. It stays in first place only for first
                            // versions below 48; every other picture is dropped and then re-added
                            // by number.
                            if (finalFreePics.size() > freePics.size()) {
                                Picture p = finalFreePics.get(0);
                                finalFreePics.clear();
                                if (VersionInfo.getFirstVersion() < 48) {
                                    finalFreePics.add(p);
                                }
                            } else {
                                finalFreePics.clear();
                            }
                            // Pixel files are named "free<number>.<ext>"; order them by the configured numbers
                            Map<Picture, Integer> map = new HashMap<>();
                            // For each configured number in order, the first remaining picture
                            // whose pixel file name parses to that number is appended and removed
                            // from freePics, so each picture is placed once. Pictures whose number
                            // is not in the array are left out. For example, [12,3,7,1,5,9] puts
                            // free12.png before free3.png.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int number = jsonArray.optInt(i);
                                for (Picture p : freePics) {
                                    // The parsed number is cached per picture. For .../free12.png,
                                    // start is the index of "free", and the text from start + 4 up
                                    // to the last dot gives 12. start must be above 0, with at
                                    // least one character before the dot.
                                    Integer num = map.get(p);
                                    if (num == null) {
                                        String s = p.getPixelsBitmap();
                                        int start = s.lastIndexOf("free");
                                        int end = s.lastIndexOf('.');
                                        if (start > 0 && start + 4 < end) {
                                            try {
                                                String substring = s.substring(start + 4, end);
                                                int ren = Integer.parseInt(substring);
                                                num = ren;
                                                map.put(p, num);
                                            } catch (NumberFormatException e) {
                                                // A name that doesn't parse is skipped, and the
                                                // search goes on with the next picture.
                                                continue;
                                            }
                                        }
                                    }
                                    if (num != null && number == num) {
                                        finalFreePics.add(p);
                                        freePics.remove(p);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // The array is parsed before the list is cleared, so a malformed setting
                        // keeps the base order.
                        e.printStackTrace();
                    }
                } else {
                    finalFreePics = null;
                }
            }
        } else if (freePics.size() == 14) {
            // With exactly 14 free pictures the order becomes indices 0, 10 to 13, then 1 to 9, so
            // the last four move up behind the first.
            finalFreePics = new ArrayList<>(14);
            finalFreePics.add(freePics.get(0));
            for (int i = 10; i <= 13; i++) {
                finalFreePics.add(freePics.get(i));
            }
            for (int i = 1; i <= 9; i++) {
                finalFreePics.add(freePics.get(i));
            }
        } else {
            finalFreePics = new ArrayList<>(freePics);
        }

        // null adds no free pictures. dailyPics is extended in place and itself becomes
        // mPictureList.
        if (finalFreePics != null) {
            dailyPics.addAll(finalFreePics);
        }
        mPictureList = dailyPics;

        initNetImg();
    }

    private void initNetImg() {
        ArrayList<Long[]> list = new ArrayList<>();
        for (int i = 0; i < mPictureList.size(); i++) {
            Picture p = mPictureList.get(i);
            if (p.hasFlag(Picture.STATE_DAILY_REWARD)) {
                if (p.getSrcBitmap() != null
                        && p.getSrcBitmap().startsWith("gs://")) {
                    list.add(new Long[]{Long.parseLong(p.getSrcBitmap().substring(5)), p.getId()});
                }
                if (p.getPixelsBitmap() != null
                        && p.getPixelsBitmap().startsWith("gs://")) {
                    list.add(new Long[]{Long.parseLong(p.getPixelsBitmap().substring(5)), p.getId()});
                }
            }
        }
        if (list.size() > 0) {
            AppSettings.getDataChangeNotifier().notifyListeners(true, onAddTaskListener -> {
                onAddTaskListener.onAddDownloadTask(list);
                return null;
            });
            AppSettings.getStateChangeNotifier().addListener(this);
        }
    }

    /**
     * Only the settling state sets isScrolling; dragging and idle clear it. Reaching idle rebinds
     * every row, so thumbnails skipped during a fast fling are loaded then.
     */
    private class FreeScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isScrolling = true;
            } else {
                isScrolling = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is the distance of this single scroll step. A step of 150 px marks the scroll as
            // fast, and binds made then skip loading.
            isScrollSlow = Math.abs(dy) < 100;
        }
    }

    /**
     * The mask opens the picture and the more button opens the popup menu. The pixel overlay view
     * is drawn at 20% opacity, and the tag label always reads the reward string; only its
     * visibility changes per row.
     */
    private class FreePictureViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        ImageView pictureView;
        ImageView fillsView;
        View loadingView;
        TextView newTagView;
        private View moreButton;

        public FreePictureViewHolder(View itemView) {
            super(itemView);
            View mask = itemView.findViewById(R.id.mask);
            mask.setOnClickListener(FreePictureViewHolder.this);
            moreButton = itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(FreePictureViewHolder.this);
            pictureView = itemView.findViewById(R.id.img);
            fillsView = itemView.findViewById(R.id.fills);
            newTagView = itemView.findViewById(R.id.new_tag);
            loadingView = itemView.findViewById(R.id.loading);
            pictureView.setAlpha(0.2f);
            newTagView.setSelected(true);
            newTagView.setText(R.string.reward);
        }

        /**
         * Sizes the row to the picture's aspect ratio, then picks what to draw. Rows without a
         * fill show a cover built from the source or asset image. The tutorial slot and rows with
         * a fill show the fill image with the faint pixel overlay. Loads start only when the image
         * is missing from the cache and the list is not flinging fast.
         */
        public void onBindView(int position) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            Picture picture = mPictureList.get(position);
            boolean isMysteryType = picture.isMysteryType();
            if (picture.hasFlag(Picture.STATE_DAILY_TAG)) {
                newTagView.setVisibility(View.VISIBLE);
            } else {
                newTagView.setVisibility(View.INVISIBLE);
            }

            if (isMysteryType) {
                pictureView.setVisibility(View.VISIBLE);
                pictureView.setImageDrawable(new ColorDrawable(Color.WHITE));
            }
            // Rows are inflated with a null parent, so they may have no layout params yet. They
            // are created here before sizing.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
            // Width is itemWidth plus two paddings, and height keeps the aspect ratio with integer
            // division. With itemWidth 525 and padding 5, a picture 300 wide and 200 high gives
            // 535 by 200 * 525 / 300 + 10 = 360. A zero width falls back to a square and avoids
            // dividing by zero.
            layoutParams.width = itemWidth + padding * 2;
            if (picture.getWidth() == 0) {
                layoutParams.height = itemWidth + padding * 2;
            } else {
                layoutParams.height = picture.getHeight() * itemWidth
                        / picture.getWidth() + padding * 2;
            }
            itemView.setLayoutParams(layoutParams);
            String aniPath = null;
            // Picks rows with no recent fill, except the tutorial slot. That slot is position 0
            // while the record state has all flags of 32, the video tutorial is off and auto
            // tutorial is enabled. onClick tests the same condition. The tutorial slot and rows
            // with a fill go to the else branch.
            if (picture.getRecentFill() == null &&
                    (position != 0 || !AppSettings.getRecordState().hasAllFlags(32L)
                            || (Boolean) AppSettings.getVideoTutorial().getValue()
                            || !AppSettings.autoTutorialEnabled())) {
                pictureView.setVisibility(View.INVISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
                // Mystery pictures without a fill show only the shared cover on a fixed background
                // color and load nothing.
                if (isMysteryType) {
                    if (mysteryDrawable == null) {
                        mysteryDrawable = context.getResources().getDrawable(R.drawable.ic_cover_mystery);
                    }
                    fillsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    fillsView.setBackgroundColor(0xffe54f4f);
                    fillsView.setImageDrawable(mysteryDrawable);
                    return;
                }
                fillsView.setBackgroundDrawable(null);
                Bitmap bitmap;
                String src;
                String assetName;
                if (picture.hasFlag(Picture.STATE_NO_SRC)) {
                    if (picture.getSrcBitmap() == null) {
                        if (picture.getPixelsBitmap().startsWith("local://")) {
                            assetName = picture.getPixelsBitmap().substring(8);
                        } else {
                            assetName = new File(picture.getPixelsBitmap()).getName();
                        }
                        if (basePath == null) {
                            basePath = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                        }
                        src = basePath + assetName;
                    } else {
                        assetName = null;
                        src = picture.getSrcBitmap();
                    }
                } else {
                    if (picture.getSrcBitmap().startsWith("local://")) {
                        if (basePath == null) {
                            basePath = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                        }
                        assetName = picture.getSrcBitmap().substring(8);
                        src = basePath + assetName;
                    } else {
                        assetName = null;
                        src = picture.getSrcBitmap();
                    }
                }
                bitmap = ImageLoader.getCacheBitmap(src);
                if (bitmap != null) {
                    fillsView.setImageBitmap(bitmap);
                    fillsView.setVisibility(View.VISIBLE);
                } else {
                    fillsView.setVisibility(View.INVISIBLE);
                    // During a fast fling no load starts; the idle rebind from FreeScrollListener
                    // draws the row later.
                    if (isScrolling && !isScrollSlow) {
                        return;
                    }
                    // A source path without an asset name is loaded straight from disk.
                    if (assetName == null) {
                        ImageLoader.bindBitmap(
                                new LocalImgRunnable(src, fillsView), false);
                        return;
                    }
                    // Pictures flagged STATE_NO_SRC or STATE_HAS_ALREADY_FILLS have their cover
                    // made by loadPictureBitmap from the pixel image, which also writes the result
                    // to src. The rest go through AssetImgRunnable with the asset name.
                    if (picture.hasFlag(Picture.STATE_NO_SRC)
                            || picture.hasFlag(Picture.STATE_HAS_ALREADY_FILLS)) {
                        String pixelsBitmap;
                        if (picture.getPixelsBitmap().startsWith("local://")) {
                            if (basePixelPath == null) {
                                basePixelPath = getContext().getFilesDir().getAbsolutePath() + File.separator + "pixels_bitmap" + File.separator;
                            }
                            aniPath = picture.getPixelsBitmap().substring(8);
                            pixelsBitmap = basePixelPath + aniPath;
                        } else {
                            pixelsBitmap = picture.getPixelsBitmap();
                        }
                        FreePictureViewHolder holder = FreePictureViewHolder.this;
                        String finalAniPath = aniPath;
                        String finalPixelsBitmap = pixelsBitmap;
                        ImageLoader.bindBitmap(new CallbackRunnable(
                                fillsView, src, () -> holder.loadPictureBitmap(finalPixelsBitmap, picture,
                                finalAniPath, src)), false);
                    } else {
                        ImageLoader.bindBitmap(
                                new AssetImgRunnable(assetName, picture, null,
                                        src, fillsView), false);
                    }
                }
            } else {
                String path;
                if (picture.getRecentFill() != null) {
                    moreButton.setVisibility(View.VISIBLE);
                    path = picture.getRecentFill();
                } else {
                    moreButton.setVisibility(View.INVISIBLE);
                    path = tipPath;
                }
                // Covers a row whose fill path is null or empty, and a tutorial slot while tipPath
                // is still empty.
                if (path == null || path.isEmpty()) {
                    return;
                }
                Bitmap src = ImageLoader.getCacheBitmap(path);
                Bitmap pixels = ImageLoader.getCacheBitmap(picture.getPixelsBitmap());
                // A mystery picture needs only the fill image; every other picture also needs the
                // pixel overlay cached before drawing straight from cache.
                if (src != null && (isMysteryType || pixels != null)) {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsView.setVisibility(View.VISIBLE);
                    fillsView.setImageBitmap(src);
                    if (!isMysteryType) {
                        fillsView.setBackgroundDrawable(null);
                        pictureView.setVisibility(View.VISIBLE);
                        pictureView.setImageBitmap(pixels);
                    } else {
                        fillsView.setBackgroundColor(0xffe54f4f);
                    }
                } else if (!isScrolling || isScrollSlow) {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsView.setVisibility(View.VISIBLE);
                    pictureView.setVisibility(View.VISIBLE);

                    if (src != null) {
                        fillsView.setImageBitmap(src);
                    } else {
                        fillsView.setImageDrawable(null);
                        ImageLoader.bindBitmap(
                                new LocalImgRunnable(path, fillsView), false);
                    }

                    if (!isMysteryType) {
                        if (pixels != null) {
                            pictureView.setImageBitmap(pixels);
                        } else {
                            pictureView.setImageDrawable(null);
                            ImageLoader.bindBitmap(
                                    new LocalDecodeImgRunnable(picture.getPixelsBitmap(),
                                            pictureView), false);
                        }
                    }
                } else {
                    // During a fast fling with a cache miss, the loading view shows until the idle
                    // rebind replaces it.
                    loadingView.setVisibility(View.VISIBLE);
                    fillsView.setVisibility(View.INVISIBLE);
                    pictureView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, which a holder reports when it is not bound to an
            // adapter row.
            if (getAbsoluteAdapterPosition() == -1) {
                return;
            }
            if (v.getId() == R.id.more) {
                View view = View.inflate(FreeFragment.this.getContext(),
                        R.layout.popup_more, null);
                View delete = view.findViewById(R.id.more_delete);
                // The delete entry is hidden for free pictures, so the popup offers new, share and
                // save.
                delete.setVisibility(View.GONE);
                PopupWindow popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                View.OnClickListener onClickListener = v1 ->
                        FreePictureViewHolder.this.onMoreItemClick(popupWindow, v1);

                view.findViewById(R.id.more_new)
                        .setOnClickListener(onClickListener);
                view.findViewById(R.id.more_share)
                        .setOnClickListener(onClickListener);
                view.findViewById(R.id.more_save)
                        .setOnClickListener(onClickListener);
                view.findViewById(R.id.more_delete)
                        .setOnClickListener(onClickListener);

                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(-1);
                View contentView = getActivity().findViewById(android.R.id.content);
                // Adds each ancestor's top to the button's bottom until the content view is
                // reached, giving the button's bottom in content-view coordinates. The loop needs
                // the button to sit inside the content view.
                int y = v.getBottom();
                View parent = v;
                while (parent != contentView) {
                    parent = (View) parent.getParent();
                    y += parent.getTop();
                }
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                // If more than four 48dp rows fit below the button, the popup opens over the
                // button by shifting it up by the button height. Otherwise it is shifted up by
                // four rows. For example, with 144 px rows the threshold is 576 px.
                int height = size.y - y;
                int height2 = v.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
                int width = v.getContext().getResources().getDimensionPixelSize(R.dimen.popup_width);
                if (height > height2) {
                    if (size.x - itemView.getRight() > width) {
                        popupWindow.showAsDropDown(v, 0, -v.getHeight());
                    } else {
                        popupWindow.showAsDropDown(v, 0, -v.getHeight());
                    }
                } else {
                    if (size.x - itemView.getRight() > width) {
                        popupWindow.showAsDropDown(v, 0, -height2);
                    } else {
                        popupWindow.showAsDropDown(v, 0, -height2);
                    }
                }

            } else {
                Picture p = mPictureList.get(getAdapterPosition());
                Work w = new WorkService().getRecentWork(p.getId());
                MainActivity activity = (MainActivity) getActivity();
                // A tap on the tutorial slot skips the pixel-file check. It sends flags 64 and
                // 512, opens StitchActivity and sets stitch mode on after the launch.
                if (getAdapterPosition() == 0
                        && AppSettings.getRecordState().hasAllFlags(32L)
                        && !(Boolean) AppSettings.getVideoTutorial().getValue()
                        && AppSettings.autoTutorialEnabled()) {
                    activity.addSendFlag(64, false);
                    activity.addSendFlag(512, false);
                    activity.launchClassForResult(StitchActivity.class, true);
                    AppSettings.getStitchMode().setValue(true);
                } else {
                    String path = p.getPixelsBitmap();
                    if (path == null
                            || (!new File(path).exists() && !path.startsWith("local://"))) {
                        return;
                    }
                    activity.addSendExtra("pid",
                            true, null, null, p.getId(), null, null);
                    if (w != null) {
                        activity.addSendExtra("wid", true, null, null, w.getId(), null, null);
                    } else {
                        // For a picture with no work yet, a non-zero firebase version is set to 0,
                        // saved and the row is rebound.
                        if (p.getFirebaseVersion() != 0) {
                            p.setFirebaseVersion(0);
                            PicService picService = new PicService();
                            picService.update(p);
                            mAdapter.notifyItemChanged(getAdapterPosition());
                        }
                        if (VersionInfo.getFirstVersion() >= 43) {
                            String pPath = p.getPixelsBitmap();
                            int start = pPath.lastIndexOf("free");
                            int end = pPath.lastIndexOf('.');
                            if (start > 0 && start < end) {
                                String freeName = pPath.substring(start, end);
                                Map<String, String> params = new HashMap<>();
                                params.put("free_name", freeName);
                                EwEventSDK.getFirebasePlatform().logEvent(activity, "enter_free_stitch", params);
                            }
                        }
                    }
                    activity.launchClassForResult((Boolean) AppSettings.getStitchMode().getValue() ?
                            StitchActivity.class : CrossStitchActivity.class, true);
                }
            }
        }

        /**
         * Runs the chosen menu action on this holder's current row, then dismisses the popup
         * whichever item was clicked.
         */
        private void onMoreItemClick(PopupWindow popupWindow, View v) {
            if (getAdapterPosition() == -1) {
                return;
            }
            switch (v.getId()) {
                case R.id.more_new:
                    newWork(getAdapterPosition());
                    break;
                case R.id.more_share:
                    shareWork(getAdapterPosition());
                    break;
                case R.id.more_save:
                    saveWork(getAdapterPosition());
                    break;
            }
            popupWindow.dismiss();
        }

        /**
         * Builds a cover from the pixel image through StitchHelper.transferPixel, writes it to
         * finalSrc and stores that path as the picture's source. A companion bitmap at the pixel
         * path plus "b" is used for STATE_HAS_ALREADY_FILLS pictures. When the pixel image is not
         * cached but an asset name is known, the asset and its "b" companion are copied into
         * pixels_bitmap and the new pixel path is saved first.
         */
        private Bitmap loadPictureBitmap(String finalPixelsBitmap, Picture picture, String aniPath, String finalSrc) {
            Bitmap b = ImageLoader.getCacheBitmap(finalPixelsBitmap);
            Bitmap osb;
            // The companion is looked up only for STATE_HAS_ALREADY_FILLS pictures whose pixel
            // image is cached or that have no asset name. The asset case loads its own companion
            // below.
            if (picture.hasFlag(Picture.STATE_HAS_ALREADY_FILLS) && (b != null || aniPath == null)) {
                osb = ImageLoader.getCacheBitmap(finalPixelsBitmap + "b");

                if (osb == null) {
                    osb = ImageLoader.loadBitmap(finalPixelsBitmap + "b");
                }
            } else {
                osb = null;
            }
            if (b != null) {
                b = StitchHelper.INSTANCE.transferPixel(fillsView.getContext(), picture, b, osb, -1);
            } else if (aniPath != null) {
                Bitmap assetOsb = picture.hasFlag(Picture.STATE_HAS_ALREADY_FILLS)
                        ? ImageLoader.loadBitmap(
                                FileHelper.copyAssetToFile(fillsView.getContext(),
                                        aniPath + "b",
                                        "pixels_bitmap"))
                        : osb;
                String aniPath2 = FileHelper.copyAssetToFile(fillsView.getContext(), aniPath,
                                "pixels_bitmap");
                picture.setPixelsBitmap(aniPath2);
                PicService picService = new PicService();
                picService.update(picture);
                // Decodes from finalPixelsBitmap after the copy and caches it, so later binds find
                // the pixel image without decoding.
                b = FileHelper.loadBitmap(finalPixelsBitmap);
                if (b != null) {
                    ImageLoader.putCache(finalPixelsBitmap, b);
                }
                b = StitchHelper.INSTANCE.transferPixel(fillsView.getContext(), picture, b, assetOsb, -1);
            } else {
                b = FileHelper.loadBitmap(finalPixelsBitmap);
                if (b != null) {
                    ImageLoader.putCache(finalPixelsBitmap, b);
                }
                b = StitchHelper.INSTANCE.transferPixel(fillsView.getContext(), picture, b, osb, -1);
            }
            // The picture row is updated again with the new source path. Later binds then take the
            // plain source path instead of regenerating the cover.
            FileHelper.saveBitmap(b, new File(finalSrc));
            picture.setSrcBitmap(finalSrc);
            PicService picService = new PicService();
            picService.update(picture);

            return b;
        }
    }

    /**
     * Each item gets padding on the left and right, and padding above and below. The first two
     * adapter positions get double top padding and the last item gets double bottom padding, so
     * the grid has a wider outer margin.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position > 1) {
                outRect.top = padding;
            } else {
                outRect.top = 2 * padding;
            }
            if (position != mPictureList.size() - 1) {
                outRect.bottom = padding;
            } else {
                outRect.bottom = 2 * padding;
            }
            outRect.left = padding;
            outRect.right = padding;
        }
    }

    /**
     * Row count follows mPictureList, and every bind goes to FreePictureViewHolder.onBindView.
     */
    private class FreePictureAdapter extends RecyclerView
            .Adapter<FreePictureViewHolder> {
        @Override
        public FreePictureViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            // Inflated with a null parent, which is why onBindView creates layout params when they
            // are missing.
            View view = View.inflate(FreeFragment.this.getContext(),
                    R.layout.item_picture, null);
            return new FreePictureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FreePictureViewHolder holder,
                                     int position) {
            holder.onBindView(position);
        }

        @Override
        public int getItemCount() {
            return mPictureList.size();
        }
    }

    /**
     * Opens the picture with only "pid" and no "wid". It returns silently when the pixel file is
     * missing or the activity is gone. STATE_SPEC pictures open StitchActivity.
     */
    private void newWork(int pos) {
        Picture p = mPictureList.get(pos);
        String pPath = p.getPixelsBitmap();
        MainActivity activity = (MainActivity) getActivity();
        if (pPath == null || !new File(pPath).exists() || activity == null) {
            return;
        }
        activity.addSendExtra("pid",
                true, null, null, mPictureList.get(pos).getId(), null, null);
        activity.launchClassForResult(p.containFlag(Picture.STATE_SPEC)
                || (Boolean) AppSettings.getStitchMode().getValue() ?
                StitchActivity.class : CrossStitchActivity.class, true);
    }

    /**
     * A finished recent work (getFinished() == 1) opens ShareActivity. Otherwise a BannerDialog of
     * type 710 opens with this fragment as listener, and selectedPos is stored for dialog type 1.
     */
    private void shareWork(int pos) {
        if (mPictureList.get(pos) == null) {
            return;
        }
        Work w = new WorkService().getRecentWork(mPictureList.get(pos).getId());
        if (w != null && w.getFinished() == 1) {
            MainActivity activity = (MainActivity) getActivity();
            activity.addSendExtra("pid",
                    true, null, null, mPictureList.get(pos).getId(), null, null);
            activity.launchClassForResult(ShareActivity.class, true);
        } else {
            BannerDialog sDialog = new BannerDialog(getContext());
            sDialog.setBannerType(710);
            sDialog.setListener(this);
            sDialog.show();
            selectedPos = pos;
        }
    }

    /**
     * Needs a recent fill. When a finished work exists and video encoding is supported, savePos is
     * stored and the choice dialog opens; otherwise the fill image is saved directly.
     */
    private void saveWork(int pos) {
        Picture picture = mPictureList.get(pos);
        if (picture.getRecentFill() == null) {
            return;
        }
        Work work = new WorkService().getRecentFinishWork(picture.getId());
        if (work != null && PatternVideoExporter.isVideoEncodingSupported(getContext())) {
            savePos = pos;
            ChoosePicOrVideoDialog.Builder builder = new ChoosePicOrVideoDialog.Builder(getContext());
            builder.setListener(this);
            builder.setSaveOrShare(true);
            builder.show();
        } else {
            savePic(picture.getRecentFill());
        }
    }

    /**
     * Copies the fill bitmap into a new ARGB_8888 bitmap and draws the watermark in its
     * bottom-right corner. The result goes to the album when permission result is 0; in every
     * other case it is written as a PNG to cache/images and its path is stored on the activity.
     */
    private void savePic(String path) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        File savePath = new File(activity.getCacheDir(), "images");
        if (!savePath.exists()) {
            savePath.mkdir();
        }
        File saveFile = new File(savePath, System.currentTimeMillis() + ".png");
        Bitmap bitmap = AppUtil.getFillBitmap(activity, path);
        Bitmap drawBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Bitmap waterMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_ic_watermarker);
        // Places the watermark flush with the right and bottom edges. An 800 by 800 fill with a
        // 100 by 60 watermark draws it at (700, 740).
        canvas.drawBitmap(waterMarker, bitmap.getWidth() - waterMarker.getWidth(), bitmap.getHeight() - waterMarker.getHeight(), null);

        // Result 0 saves to the album and returns. Results 1, 2 and any other value fall through
        // to the cache file below; result 1 also clears needReadPermission and result 2 also shows
        // the permission snackbar.
        switch (PermissionsUtil.checkWriteStoragePermission(activity)) {
            case 1:
                activity.needReadPermission = false;
                break;
            case 0:
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                String fileName = activity.getString(R.string.app_name)
                        .replace(" ", "") + "_" +
                        formatter.format(new Date()) + ".png";
                AlbumUtil.saveToAlbum(activity, drawBitmap, "CrossStitch",
                        fileName, "image/png");
                SnackbarHelper.showSnackbar(getView(),
                        R.string.save_to_album);
                return;
            case 2:
                SnackbarHelper.showPermissionSnackbar(
                        activity,  activity.findViewById(R.id.main_content),
                        R.string.permission_write);
                break;
        }
        FileHelper.saveBitmap(drawBitmap, saveFile);
        activity.savePath = saveFile.getAbsolutePath();
    }

    /**
     * Renders the finished work's stitch order as a video into cache/video, or reuses a file
     * already rendered there. The exporter reports progress to the GenerateVideoDialog, whose
     * buttons come back as dialog types.
     */
    private void saveVideo(Picture picture) {
        File videoDir = new File(getContext().getCacheDir(), "video");
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }
        String pixelsPath = picture.getPixelsBitmap();
        // Every "png" in the pixel file name becomes "mp4", and ".mp4" is added when the name
        // still has no "mp4". So free12.png gives free12.mp4 and free12.jpg gives free12.jpg.mp4.
        String fileName = new File(pixelsPath).getName().replace("png", "mp4");
        if (!fileName.contains("mp4")) {
            fileName += ".mp4";
        }
        File file = new File(videoDir, fileName);
        savePath = file.getAbsolutePath();
        onlyShowSnackbar = false;
        if (file.exists()) {
            // An existing file skips rendering and goes straight to the save step of type 26.
            onDialogButtonClick(26);
        } else  {
            GenerateVideoDialog.Builder b = new GenerateVideoDialog.Builder(getContext());
            b.setListener(this);
            b.setSaveOrShare(false);
            mVideoHelper = new PatternVideoExporter(getContext());
            mVideoHelper.setListener(b);
            WorkService service = new WorkService();
            Work work = service.getRecentFinishWork(picture.getId());
            // No finished work, or a pixel image the exporter cannot prepare, returns before the
            // dialog is shown. mVideoHelper stays set in that case.
            if (work == null) {
                return;
            }
            Vector<Integer> orderList = service.loadData(work.getDataId()).getOrderList();
            mVideoHelper.setOrder(orderList);
            if (!mVideoHelper.prepareFromPath(picture.getPixelsBitmap())) {
                return;
            }
            mVideoHelper.setOutputPath(savePath);
            b.show();
            // The stitch order and output path are set before the dialog shows, and rendering
            // starts last, from the decoded fill image of the finished work.
            Bitmap snapshot = BitmapFactory.decodeFile(work.getFillBitmap());
            mVideoHelper.startRender(snapshot);
        }
    }
}
