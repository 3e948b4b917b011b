/*
 * Shows the user's saved works in a two-column staggered grid whose adapter position 0 is a
 * full-span spacer row, so list index equals adapter position minus one everywhere. initData loads
 * the works and caches each work's Picture in mPicMap by picture id, and row binding reads that
 * map, filling any gap lazily. Each row's "more" popup leads to save, share, new or delete; saving
 * produces either a watermarked PNG or an MP4 from PatternVideoExporter. The dialogs report back
 * through onDialogButtonClick with a numeric type, and savePos, selectedPos, savePath and
 * onlyShowSnackbar carry the chosen row and file between the menu action and that callback.
 * initData uses the views found in initView, so initView must have run first.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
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
import com.evnelia.app.cross.stitch.helper.FragmentHelper;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalDecodeImgRunnable;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalImgRunnable;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.util.AppUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.ixtafen.img_loader.ImageLoader;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.util.AlbumUtil;
import com.ixtafen.util.PermissionsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyWorkFragment extends BaseHomeFragment implements OnDialogButtonClickListener {

    private RecyclerView mRecyclerView;
    private View noStitchView;

    private StaggeredGridLayoutManager mLayoutManager;
    private WorkAdapter mAdapter;
    /**
     * Works in display order; list index i is drawn at adapter position i + 1, and
     * onCrossStitchChanged(long) moves an updated work to index 0.
     */
    private List<Work> mWorks;
    /**
     * Picture cache keyed by picture id, shared by every work of the same picture; entries are
     * added in this class but never removed.
     */
    private Map<Long, Picture> mPicMap;
    /**
     * Video exporter for the export in progress; cleared when dialog type 26 arrives and cancelled
     * on type 27 or when the view is destroyed.
     */
    private PatternVideoExporter mVideoHelper;

    /**
     * True only while the list is settling after a fling; with isScrollSlow it decides whether
     * binding may start image loads.
     */
    private boolean isScrolling;
    /**
     * True when the last scroll step moved less than 100 pixels vertically.
     */
    private boolean isScrollSlow;
    /**
     * 2dp in pixels, used as the offset on every side of each item, the height of the spacer row
     * and the extra width and height of each row.
     */
    private int padding;
    /**
     * Image width of one column, derived from the screen width in initData.
     */
    private int itemWidth;

    /**
     * Chooses the branch taken when dialog type 26 arrives; saveVideo sets it to false so the file
     * is copied to the album.
     */
    private boolean onlyShowSnackbar;
    /**
     * Absolute path of the cached MP4, set by saveVideo before type 26 is handled.
     */
    private String savePath;
    /**
     * List index picked in saveWork, read when the choice dialog reports type 24 or 25.
     */
    private int savePos;
    /**
     * List index of an unfinished work picked in shareWork, read when the banner dialog reports
     * type 1.
     */
    private int selectedPos;

    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    public void initData() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Resources res = activity.getResources();
        padding = res.getDimensionPixelOffset(R.dimen.dimen_2dp);
        Point p = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(p);
        // Half the screen width minus three paddings; for example a 1080 px wide screen with a 6
        // px padding gives 540 - 18 = 522 px.
        itemWidth = (p.x / 2) - padding * 3;

        WorkService service = new WorkService();
        PicService picService = new PicService();
        mWorks = service.listWorks();
        // The placeholder is shown only for an empty list; onCrossStitchChanged is what hides it
        // again.
        if (mWorks.size() == 0) {
            noStitchView.setVisibility(View.VISIBLE);
        }

        mPicMap = new HashMap<>();
        Picture pic;
        // Loads each distinct picture once even when several works share it.
        for (Work work : mWorks) {
            if (!mPicMap.containsKey(work.getPicId())) {
                pic = picService.load(work.getPicId());
                mPicMap.put(work.getPicId(), pic);
            }
        }

        // Two vertical columns; items keep their own heights, set in onBindView from the picture's
        // aspect ratio.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new WorkAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.addOnScrollListener(new WorkScrollListener());
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_my_work, null);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        noStitchView = view.findViewById(R.id.no_stitch);
        setHasOptionsMenu(false);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        MainActivity activity = (MainActivity) getActivity();
        // Back always returns to the activity's first destination and is reported as handled.
        activity.navigateTo(0, null);
        return true;
    }

    @Override
    public void setToolbarInfo() {
        mToolbar.setTitle(R.string.my_work_title);
    }

    /**
     * Full reload: re-queries every work, loads only pictures not yet cached, hides the
     * placeholder whatever the new size is, and rebinds every row.
     */
    public void onCrossStitchChanged() {
        WorkService service = new WorkService();
        PicService picService = new PicService();
        mWorks = service.listWorks();
        Picture pic;
        for (Work work : mWorks) {
            if (!mPicMap.containsKey(work.getPicId())) {
                pic = picService.load(work.getPicId());
                mPicMap.put(work.getPicId(), pic);
            }
        }
        if (noStitchView.getVisibility() == View.VISIBLE) {
            noStitchView.setVisibility(View.INVISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the work with this id, reloads it from the database and puts it first in the list;
     * when no loaded work has the id, it falls back to the full reload.
     */
    public void onCrossStitchChanged(long id) {
        for (int i = 0; i < mWorks.size(); i++) {
            if (mWorks.get(i).getId() == id) {
                WorkService dao = new WorkService();
                Work work = dao.load(id);
                // adapter positions are shifted by one because of the header row
                if (i == 0) {
                    mWorks.set(0, work);
                    mAdapter.notifyItemChanged(1);
                } else {
                    // Example: a work at list index 3 sits at adapter position 4; after removing
                    // it and inserting at 0 the move is reported from 4 to 1, then row 1 is
                    // rebound to show the reloaded data.
                    mWorks.remove(i);
                    mWorks.add(0, work);
                    mAdapter.notifyItemMoved(i + 1, 1);
                    mAdapter.notifyItemChanged(1);
                }
                return;
            }
        }
        onCrossStitchChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running export so it does not keep rendering once this fragment's views are
        // gone.
        if (mVideoHelper != null) {
            mVideoHelper.cancel();
        }
    }

    @Override
    public boolean onDialogButtonClick(int dialogType) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return false;
        switch (dialogType) {
            case 24:
                // Type 24: save the work chosen in saveWork as a PNG.
                savePic(mWorks.get(savePos).getFillBitmap());
                break;

            case 25:
                // Type 25: export the chosen work as an MP4, or reuse a cached one.
                saveVideo(mWorks.get(savePos));
                break;

            case 27:
                // Type 27: cancel the running export.
                if (mVideoHelper != null) {
                    mVideoHelper.cancel();
                }
                break;

            case 26:
                // Type 26: the MP4 at savePath is ready, either freshly rendered or found in the
                // cache by saveVideo.
                mVideoHelper = null;
                if (onlyShowSnackbar) {
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    // Asks the media scanner to index the file so it appears in gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(savePath)));
                    activity.sendBroadcast(intent);
                } else {
                    int permission = PermissionsUtil.checkWriteStoragePermission(activity);
                    switch (permission) {
                        case 0:
                            // Permission code 0: the copy into the album is handed to the thread
                            // pool and the method returns right away, so activity.savePath is left
                            // unchanged.
                            ThreadPoolHelper.Companion.executeTask(
                                    () -> {
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                        // File name is the app name without spaces, an underscore
                                        // and a yyyyMMddHHmmss timestamp, then ".mp4".
                                        String fileName = activity.getString(R.string.app_name).replace(" ", "") + "_" + formatter.format(new Date());
                                        fileName += ".mp4";
                                        AlbumUtil.saveToAlbum(activity, savePath, "CrossStitch", fileName, "video/mp4");
                                    },
                                    Priority.RUN_NOW
                            );
                            SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                            return true;

                        case 1:
                            activity.needReadPermission = false;
                            break;
                        case 2:
                            SnackbarHelper.showPermissionSnackbar(activity, activity.findViewById(R.id.main_content), R.string.permission_write);
                            break;
                        default:
                            break;
                    }
                    // Reached for permission codes other than 0: the activity keeps the path of
                    // the cached video.
                    activity.savePath = savePath;
                }
                break;

            case 28:
                // Type 28: rendering failed; shows a message with a single OK button recoloured to
                // the secondary colour.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.generation_failed);
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        activity.getResources().getColor(R.color.secondaryColor));
                break;

            case 1:
                // Type 1: opens the editor for the work picked in shareWork, exactly as a tap on
                // the row would.
                Work work = mWorks.get(selectedPos);
                Picture picture = mPicMap.get(work.getPicId());
                boolean isStitch = (Boolean) AppSettings.getStitchMode().getValue();
                // A picture with the STATE_SPEC flag always opens in StitchActivity, whatever the
                // stitch mode setting says.
                if (picture != null && picture.containFlag(Picture.STATE_SPEC)) {
                    isStitch = true;
                }
                activity.addSendExtra("wid", true, null, null, work.getId(), null, null);
                activity.addSendExtra("pid", true, null, null, work.getPicId(), null, null);
                activity.launchClassForResult(isStitch ? StitchActivity.class : CrossStitchActivity.class, true);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Does nothing when the path is null or the file is missing.
     */
    private void savePic(String fillPath) {
        if (fillPath == null || !new File(fillPath).exists()) {
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;

        File files = new File(activity.getCacheDir(), "images");
        if (!files.exists()) {
            files.mkdir();
        }
        File cacheFile = new File(files, System.currentTimeMillis() + ".png");
        Bitmap bitmap = AppUtil.getFillBitmap(getActivity(), fillPath);
        // Draws the fill onto a new ARGB_8888 copy, then the watermark flush with its bottom-right
        // corner; for a 1000x800 fill and a 200x50 mark it lands at (800, 750).
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_ic_watermarker);
        canvas.drawBitmap(bitmap, b.getWidth() - bitmap.getWidth(), b.getHeight() - bitmap.getHeight(), null);

        int permission = PermissionsUtil.checkWriteStoragePermission(getActivity());
        boolean saved = false;
        switch (permission) {
            // Only code 0 writes straight into the album; every other code leaves saved false.
            case 0:
                saved = true;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = activity.getString(R.string.app_name).replace(" ", "") + "_" + formatter.format(new Date());
                fileName += ".png";
                AlbumUtil.saveToAlbum(activity, b, "CrossStitch", fileName, "image/png");
                SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                break;

            case 1:
                activity.needReadPermission = false;
                break;
            case 2:
                SnackbarHelper.showPermissionSnackbar(activity, getView().findViewById(R.id.main_content), R.string.permission_write);
                break;
            default:
                break;
        }

        // without write permission the image is kept in the cache until it can be saved
        if (!saved) {
            // The watermarked bitmap goes to images/<current millis>.png in the cache directory,
            // and the activity keeps that path.
            FileHelper.saveBitmap(b, cacheFile);
            activity.savePath = cacheFile.getAbsolutePath();
        }
    }

    /**
     * Exports one work as an MP4 cached under the cache directory's video folder, named after the
     * picture's pixels file.
     */
    private void saveVideo(Work work) {
        String fillPath = new PicService().load(work.getPicId()).getPixelsBitmap();
        File files = new File(getContext().getCacheDir(), "video");
        if (!files.exists()) {
            files.mkdir();
        }

        // Every "png" in the name becomes "mp4", so "abc.png" becomes "abc.mp4"; a name without
        // "png", such as "abc.jpg", becomes "abc.jpg.mp4".
        String fileName = new File(fillPath).getName().replace("png", "mp4");
        if (!fileName.contains("mp4")) {
            fileName += ".mp4";
        }
        File cacheFile = new File(files, fileName);
        savePath = cacheFile.getAbsolutePath();
        onlyShowSnackbar = false;
        // The video is cached per picture name, so an existing file skips rendering and goes
        // straight to the type 26 handling.
        if (cacheFile.exists()) {
            onDialogButtonClick(26);
        } else {
            // The progress dialog is both this fragment's callback source and the exporter's
            // listener, so export progress and results reach onDialogButtonClick through it.
            GenerateVideoDialog.Builder builder = new GenerateVideoDialog.Builder(getContext());
            builder.setListener(this);
            builder.setSaveOrShare(false);

            mVideoHelper = new PatternVideoExporter(getContext());
            mVideoHelper.setListener(builder);
            // The stitch order stored with the work's data decides the order in which the video
            // fills the pattern.
            Vector<Integer> orderList = new WorkService().loadData(work.getDataId()).getOrderList();
            mVideoHelper.setOrder(orderList);
            boolean success = mVideoHelper.prepareFromPath(fillPath);
            // If preparation fails, the method returns before the dialog is shown or rendering
            // starts.
            if (!success) return;
            String videoPath = savePath;
            mVideoHelper.setOutputPath(videoPath);
            builder.show();
            // Rendering starts from the decoded fill bitmap of the work.
            mVideoHelper.startRender(BitmapFactory.decodeFile(work.getFillBitmap()));
        }
    }

    private void saveWork(int position) {
        Work work = mWorks.get(position);
        // Only finished works on devices that can encode video are offered the picture-or-video
        // choice; all others save a PNG at once.
        if (work.getFinished() == 1 && PatternVideoExporter.isVideoEncodingSupported(getContext())) {
            // Kept so the choice dialog's callback (type 24 or 25) knows which work to save.
            savePos = position;
            ChoosePicOrVideoDialog.Builder builder = new ChoosePicOrVideoDialog.Builder(getContext());
            builder.setListener(this);
            builder.setSaveOrShare(true);
            builder.show();
        } else {
            savePic(work.getFillBitmap());
        }
    }

    private void shareWork(int position) {
        // Finished works open ShareActivity with the picture id; unfinished ones show banner type
        // 710 instead.
        if (mWorks.get(position).getFinished() == 1) {
            MainActivity activity = (MainActivity) getActivity();
            activity.addSendExtra("pid", true, null, null, mWorks.get(position).getPicId(), null, null);
            activity.launchClassForResult(ShareActivity.class, true);
        } else {
            BannerDialog dialog = new BannerDialog(getContext());
            dialog.setBannerType(710);
            dialog.setListener(this);
            dialog.show();
            // Read when the banner reports type 1, which opens this work in the editor.
            selectedPos = position;
        }
    }

    /**
     * Opens the editor with only the picture id and no work id, using the same StitchActivity or
     * CrossStitchActivity choice as a row tap.
     */
    private void newWork(int position) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        Work work = mWorks.get(position);
        Picture picture = mPicMap.get(work.getPicId());
        boolean isStitch = (Boolean) AppSettings.getStitchMode().getValue();
        if (picture != null && picture.containFlag(Picture.STATE_SPEC)) {
            isStitch = true;
        }
        activity.addSendExtra("pid", true, null, null, work.getPicId(), null, null);
        activity.launchClassForResult(isStitch ? StitchActivity.class : CrossStitchActivity.class, true);
    }

    /**
     * Deletes the work's fill file and its record, then repoints the picture at its newest
     * remaining work or removes it.
     */
    private void deleteWork(int position) {
        WorkService service = new WorkService();
        Work work = mWorks.get(position);
        long picId = work.getPicId();
        new File(work.getFillBitmap()).delete();
        service.delete(work);

        PicService picService = new PicService();
        Picture picture = picService.load(picId);
        Work recent = service.getRecentWork(picId);
        // With no work left for the picture, an imported picture is deleted entirely and any other
        // picture just loses its recent fill.
        if (recent == null) {
            if (picture.isImportType()) {
                picService.delete(picId);
                picture = null;
            } else {
                picture.setRecentFill(null);
                picService.update(picture);
            }
        } else {
            // Otherwise the picture's recent fill becomes that of the newest remaining work.
            picture.setRecentFill(recent.getFillBitmap());
            picService.update(picture);
        }
        mWorks.remove(position);
        // Adapter positions are one ahead of list indexes because of the spacer row.
        mAdapter.notifyItemRemoved(position + 1);
        mAdapter.notifyDataSetChanged();
        if (mWorks.size() == 0) {
            noStitchView.setVisibility(View.VISIBLE);
        }
        // The picture is null here only when it was deleted above; a picture in the free group
        // makes the home screen's FreeFragment refresh it.
        if (picture != null) {
            if (picture.getGroupId() == new GroupService().getFreeGroup().getId().longValue()) {
                HomeFragment fragment = (HomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentHelper.TAGS[0]);
                FreeFragment freeFragment = fragment.getFreeFragment();
                if (freeFragment != null && freeFragment.isAdded()) {
                    freeFragment.onWorkChanged(picId);
                }
            }
        }
    }

    /**
     * Adapter over mWorks plus the spacer row at position 0.
     */
    private class WorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Each count query also publishes the number of works to AppSettings.
            AppSettings.getOwnWorkCount().setValue(mWorks.size());
            return mWorks.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // position 0 is a full-span spacer row
            return position == 0 ? 973 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                // The spacer is a bare View as tall as the padding that spans both columns.
                case 973:
                    View view1 = new View(getContext());
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, padding);
                    lp.setFullSpan(true);
                    view1.setLayoutParams(lp);
                    return new RecyclerView.ViewHolder(view1) {
                    };
                default:
                    View view = View.inflate(getContext(), R.layout.item_picture, null);
                    return new WorkViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (position) {
                case 0:
                    break;
                default:
                    // Converts the adapter position to a list index before binding.
                    position--;
                    ((WorkViewHolder) holder).onBindView(position);
                    break;
            }
        }
    }

    /**
     * Tracks fling state and speed for onBindView and rebinds everything when scrolling stops.
     */
    private class WorkScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isScrolling = true;
            } else {
                isScrolling = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Rows bound during a fast fling showed only the loading view; rebinding them
                    // at rest starts their image loads.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            isScrollSlow = Math.abs(dy) < 100;
        }
    }

    private class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView fillsImageView;
        private View moreView;
        private View newTagView;
        private View loadingView;

        public WorkViewHolder(View itemView) {
            super(itemView);
            // The mask takes row taps and opens the editor; "more" opens the action popup.
            itemView.findViewById(R.id.mask).setOnClickListener(this);
            moreView = itemView.findViewById(R.id.more);
            moreView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.img);
            fillsImageView = itemView.findViewById(R.id.fills);
            newTagView = itemView.findViewById(R.id.new_tag);
            loadingView = itemView.findViewById(R.id.loading);
            // The picture image is drawn at 20% opacity.
            imageView.setAlpha(0.2f);
            newTagView.setVisibility(View.INVISIBLE);
        }

        /**
         * Binds the work at list index position: sizes the row from the picture's aspect ratio,
         * then shows cached bitmaps or starts loading them.
         */
        public void onBindView(int position) {
            Work w = mWorks.get(position);
            Picture pic = mPicMap.get(w.getPicId());
            // A picture missing from mPicMap is loaded and cached on the spot.
            if (pic == null) {
                PicService service = new PicService();
                pic = service.load(w.getPicId());
                mPicMap.put(w.getPicId(), pic);
            }
            // Mystery pictures show only the fill; the picture image is cleared and never loaded
            // for them.
            boolean isSpec = pic.isMysteryType();
            if (isSpec) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(null);
            }

            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(lp);
            }
            lp.width = itemWidth + padding * 2;
            if (pic.getWidth() == 0) {
                lp.height = itemWidth + padding * 2;
            } else {
                // Height keeps the picture's aspect ratio; with itemWidth 522, padding 6 and a
                // 40x60 picture: 522 * 60 / 40 + 12 = 795, width 534. A zero width gives a square
                // row instead.
                lp.height = itemWidth * pic.getHeight() / pic.getWidth() + padding * 2;
            }
            itemView.setLayoutParams(lp);

            moreView.setVisibility(View.VISIBLE);
            Bitmap fillBitmap = ImageLoader.getCacheBitmap(w.getFillBitmap());
            Bitmap imageBitmap = ImageLoader.getCacheBitmap(pic.getPixelsBitmap());

            // Both needed bitmaps are already in the loader's cache, so they are shown without any
            // loading.
            if (fillBitmap != null && (isSpec || imageBitmap != null)) {
                loadingView.setVisibility(View.INVISIBLE);
                fillsImageView.setVisibility(View.VISIBLE);
                fillsImageView.setImageBitmap(fillBitmap);
                if (!isSpec) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(imageBitmap);
                }
            } else {
                // while flinging fast, show the loading view instead of decoding images
                if (isScrolling && !isScrollSlow) {
                    // During a fast fling the row shows only the loading view; the idle rebind in
                    // WorkScrollListener fills it later.
                    loadingView.setVisibility(View.VISIBLE);
                    fillsImageView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    if (fillBitmap != null) {
                        fillsImageView.setImageBitmap(fillBitmap);
                    } else {
                        // Clearing first keeps a recycled row from showing the previous work's
                        // image until the asynchronous load finishes.
                        fillsImageView.setImageDrawable(null);
                        LocalImgRunnable runnable = new LocalImgRunnable(w.getFillBitmap(), fillsImageView);
                        ImageLoader.bindBitmap(runnable, false);
                    }
                    if (!isSpec) {
                        if (imageBitmap != null) {
                            imageView.setImageBitmap(imageBitmap);
                        } else {
                            imageView.setImageDrawable(null);
                            // The picture image is loaded with the decoding runnable, while the
                            // fill uses LocalImgRunnable.
                            LocalDecodeImgRunnable runnable = new LocalDecodeImgRunnable(pic.getPixelsBitmap(), imageView);
                            ImageLoader.bindBitmap(runnable, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // A row being removed or not yet laid out has no adapter position, and the index below
            // would be wrong.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null || v == null) return;
            switch (v.getId()) {
                case R.id.mask:
                    // Minus one for the spacer row.
                    Work work = mWorks.get(getAdapterPosition() - 1);
                    Picture picture = mPicMap.get(work.getPicId());
                    boolean isStitch = (Boolean) AppSettings.getStitchMode().getValue();
                    if (picture != null && picture.containFlag(Picture.STATE_SPEC)) {
                        isStitch = true;
                    }
                    activity.addSendExtra("wid", true, null, null, work.getId(), null, null);
                    activity.addSendExtra("pid", true, null, null, work.getPicId(), null, null);
                    activity.launchClassForResult(isStitch ? StitchActivity.class : CrossStitchActivity.class, true);
                    break;

                case R.id.more:
                    View view = View.inflate(activity, R.layout.popup_more, null);
                    PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    View.OnClickListener listener = v1 -> {
                        // The position is checked again when a menu entry is tapped, since the row
                        // may have moved or been removed while the popup was open.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        switch (v1.getId()) {
                            case R.id.more_save:
                                MyWorkFragment.this.saveWork(getAdapterPosition() - 1);
                                break;

                            case R.id.more_share:
                                MyWorkFragment.this.shareWork(getAdapterPosition() - 1);
                                break;

                            case R.id.more_new:
                                MyWorkFragment.this.newWork(getAdapterPosition() - 1);
                                break;

                            case R.id.more_delete:
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.delete_title);
                                builder.setMessage(R.string.delete_msg);
                                builder.setPositiveButton(R.string.delete, (dialog, which) -> {
                                    // The position is read only when deletion is confirmed, not
                                    // when the dialog opens.
                                    MyWorkFragment.this.deleteWork(getAdapterPosition() - 1);
                                    dialog.dismiss();
                                });
                                builder.setNegativeButton(R.string.upper_cancel, null);
                                AlertDialog dialog = builder.show();
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                        activity.getResources().getColor(R.color.secondaryColor));
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                        activity.getResources().getColor(R.color.secondaryColor));
                                break;
                            default:
                                break;
                        }
                        popup.dismiss();
                    };

                    view.findViewById(R.id.more_new).setOnClickListener(listener);
                    view.findViewById(R.id.more_share).setOnClickListener(listener);
                    view.findViewById(R.id.more_save).setOnClickListener(listener);
                    view.findViewById(R.id.more_delete).setOnClickListener(listener);

                    popup.setOutsideTouchable(true);
                    // A background is set together with outside touchability so that a touch
                    // outside the popup dismisses it.
                    popup.setBackgroundDrawable(new BitmapDrawable());
                    popup.setAnimationStyle(-1);
                    View root = activity.findViewById(android.R.id.content);
                    // bottom of the clicked view relative to the content root
                    int disY = v.getBottom();
                    View current;
                    // Adds the top of each ancestor up to the content root; for example, a button
                    // bottom of 40 in a row at top 300 in a list at top 150 gives 490.
                    for (current = v; current != root; ) {
                        current = (View) current.getParent();
                        disY += current.getTop();
                    }
                    Point size = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                    // Space left below the button; the popup needs room for four 48dp entries.
                    int deltaY = size.y - disY;
                    int minHeight = activity.getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
                    int minWidth = activity.getResources().getDimensionPixelSize(R.dimen.popup_width);
                    // With enough room the popup opens over the button itself; otherwise it is
                    // lifted by the full four-entry height so it stays on screen.
                    if (deltaY > minHeight) {
                        if (size.x - itemView.getRight() > minWidth) {
                            popup.showAsDropDown(v, 0, -v.getHeight());
                        } else {
                            popup.showAsDropDown(v, 0, -v.getHeight());
                        }
                    } else {
                        if (size.x - itemView.getRight() > minWidth) {
                            popup.showAsDropDown(v, 0, -minHeight);
                        } else {
                            popup.showAsDropDown(v, 0, -minHeight);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Gives every item the padding on all four sides, so neighbouring items are two paddings
     * apart.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = padding;
            outRect.bottom = padding;
            outRect.left = padding;
            outRect.right = padding;
        }
    }
}
