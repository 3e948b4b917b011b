/*
 * Shows the user's saved stitching works in a two-column staggered grid, newest update first, and
 * handles each work's actions: reopening it, sharing it, saving its image or a rendered video to
 * the album, and deleting it. loadData reads all works from WorkRepository and caches their
 * patterns by picture id in patterns, which WorksAdapter and WorkViewHolder read when binding.
 * Adapter position 0 is a full-width spacer, so throughout the code a works index equals the
 * adapter position minus one. Dialogs report back through onDialogButtonClick with integer codes,
 * and pendingIndex and pendingShareIndex carry the chosen work from the click to that callback. A
 * scroll listener tracks fling speed so that binding can skip image loads while scrolling fast.
 */
package app.category;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.CrossStitchActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.ShareActivity;
import com.evnelia.app.cross.stitch.activity.StitchActivity;
import com.evnelia.app.cross.stitch.dialog.BannerDialog;
import com.evnelia.app.cross.stitch.dialog.ChooseDialog;
import com.evnelia.app.cross.stitch.dialog.FullscreenDialog;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionsUtil;

import com.ixtafen.img_loader.ImageLoader;
import executor.TaskExecutor;
import app.image.load.CachedBitmapTask;
import app.image.load.FilePathBitmapTask;
import repository.GroupRepository;
import repository.PictureRepository;
import repository.WorkRepository;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;

public class WorksFragment extends BaseFragment2 implements OnDialogButtonClickListener {
    private View emptyView;

    /**
     * Works ordered by last update; list index i is shown at adapter position i + 1.
     */
    private List works;
    /**
     * Picture per picture id, filled lazily; refreshWorks only adds missing ids and does not
     * reload existing entries.
     */
    private Map patterns;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private WorksAdapter adapter;

    /**
     * Content width of one column in pixels, set in loadData as half the screen width minus three
     * spacings.
     */
    private int itemWidth;
    /**
     * True when the last scroll step moved less than 100 pixels vertically.
     */
    private boolean slowScroll;
    /**
     * True while the list is settling after a fling; together with slowScroll false, it makes
     * bindItem show a loading view instead of decoding images.
     */
    private boolean flinging;
    private int itemSpacing;
    /**
     * Export in progress, if any; dropped on code 26, and cancelled on code 27 or when the view is
     * destroyed.
     */
    private PatternVideoExporter videoExporter;
    /**
     * Cache path of the video for the work last passed to exportVideo.
     */
    private String videoPath;
    private boolean videoExported;
    /**
     * Work index chosen for saving, read back when the choose dialog answers with code 24 or 25.
     */
    private int pendingIndex;
    /**
     * Work index whose share was turned aside because it is unfinished, read when the banner
     * dialog answers with code 1.
     */
    private int pendingShareIndex;

    /**
     * Runs on a background executor from onDialogButtonClick. It copies the cached video at
     * videoPath into the shared album folder under the app name with spaces removed, an
     * underscore, a yyyyMMddHHmmss timestamp and .mp4.
     */
    private void saveVideoToAlbum(MainActivity activity) {
        DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String appName = activity.getString(R.string.app_name);
        String displayName = appName.replace(" ", "") + "_" + fmt.format(new Date()) + ".mp4";
        MediaSaver.saveFile(activity, videoPath, "CrossStitch", displayName, "video/mp4");
    }

    /**
     * Starts a session on the work's pattern and sends only the pattern id, unlike a tap on the
     * card, which also sends the work id. The editor is StitchActivity when the stitch-mode
     * setting is on or the pattern carries STATE_SPEC, and CrossStitchActivity otherwise.
     */
    private void openWork(int index) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        Work work = (Work) works.get(index);
        Picture pattern = (Picture) patterns.get(work.getPicId());
        boolean stitchMode = (Boolean) AppSettings.getStitchMode().getValue();
        if ((pattern != null && pattern.containFlag(Picture.STATE_SPEC))) {
            stitchMode = true;
        }
        activity.addSendExtra("pid", true, null, null, work.getPicId(), null, null);
        activity.launchClassForResult(stitchMode ? StitchActivity.class : CrossStitchActivity.class, true);
    }

    /**
     * Builds the shareable image: the fill file is composed into a screen bitmap, copied onto an
     * ARGB_8888 canvas and stamped with the watermark. A null path or missing file does nothing.
     * With a permission check result of 0 the image goes to the album as a PNG; any other result
     * parks it in the cache and leaves its path on the activity.
     */
    private void saveImageToAlbum(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return;
        }
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The cache images folder is created on first use; mkdir makes one level, and the cache
        // directory above it comes from the platform.
        File imagesDir = new File(activity.getCacheDir(), "images");
        if (!imagesDir.exists()) {
            imagesDir.mkdir();
        }
        // The millisecond timestamp keeps temporary file names distinct between saves.
        File tempFile = new File(imagesDir, System.currentTimeMillis() + ".png");
        Bitmap screen = ScreenBitmapUtil.composeScreenBitmap(getActivity(), filePath);
        Bitmap saveBmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saveBmp);
        canvas.drawBitmap(screen, 0, 0, null);
        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_ic_watermarker);
        // The offsets put the watermark's bottom-right corner on the image's, e.g. a 1080x1920
        // image and a 200x80 mark are drawn at (880, 1840).
        canvas.drawBitmap(mark, saveBmp.getWidth() - mark.getWidth(), saveBmp.getHeight() - mark.getHeight(), null);
        int perm = PermissionsUtil.checkWriteStoragePermission(getActivity());
        if (perm != 0) {
            // no write access yet: keep a copy in the cache and remember its path
            if (perm == 1) {
                activity.needReadPermission = false;
            } else if (perm == 2) {
                SnackbarHelper.showPermissionSnackbar(activity, getView().findViewById(R.id.main_content), R.string.permission_write);
            }
            FileHelper.saveBitmap(saveBmp, tempFile);
            // Stored on the activity; the method returns before the album save and the success
            // snackbar.
            activity.savePath = tempFile.getAbsolutePath();
            return;
        }
        DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String name = activity.getString(R.string.app_name).replace(" ", "") + "_" + fmt.format(new Date()) + ".png";
        MediaSaver.saveBitmap(activity, saveBmp, "CrossStitch", name, "image/png");
        SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
    }

    /**
     * Renders the stitching of a work into an MP4 in the cache video folder, or reuses one already
     * there. The file name comes from the pattern's pixels bitmap name with every "png" replaced
     * by "mp4", e.g. pic.png gives pic.mp4 while pic.jpg gives pic.jpg.mp4.
     */
    private void exportVideo(Work work) {
        PictureRepository pictureRepository = new PictureRepository();
        Picture pattern = pictureRepository.load(work.getPicId());
        String imgPath = pattern.getPixelsBitmap();
        File videosDir = new File(getContext().getCacheDir(), "video");
        if (!videosDir.exists()) {
            videosDir.mkdir();
        }
        File imgFile = new File(imgPath);
        String fileName = imgFile.getName().replace("png", "mp4");
        if (!fileName.contains("mp4")) {
            fileName += ".mp4";
        }
        File mp4 = new File(videosDir, fileName);
        videoPath = mp4.getAbsolutePath();
        videoExported = false;
        if (mp4.exists()) {
            // the video was made before: go on as after a finished export
            onDialogButtonClick(26);
        } else {
            // The progress dialog is the exporter's listener and this fragment is the dialog's
            // listener, so export progress and results come back here through onDialogButtonClick.
            FullscreenDialog.VideoProgressDialog dialog = new FullscreenDialog.VideoProgressDialog(getContext());
            dialog.setListener(this);
            dialog.setSaving(false);
            videoExporter = new PatternVideoExporter(getContext());
            videoExporter.setListener(dialog);
            WorkRepository workRepository = new WorkRepository();
            // The order list stored with the work's data is handed to the exporter before it is
            // prepared.
            Vector serialOrder = workRepository.loadData(work.getDataId()).getOrderList();
            videoExporter.setOrder(serialOrder);
            // If preparing from the pattern image fails, no dialog is shown and no render starts.
            if (!videoExporter.prepareFromPath(imgPath)) {
                return;
            }
            videoExporter.setOutputPath(videoPath);
            dialog.showDialog();
            // Rendering starts only after the output path is set and the dialog is visible, and it
            // uses the decoded fill bitmap of the work.
            Bitmap fills = BitmapFactory.decodeFile(work.getFillBitmap());
            videoExporter.startRender(fills);
        }
    }

    /**
     * Finished works on devices that can encode video get a choice dialog; its reply (24 saves the
     * image, 25 exports the video in onDialogButtonClick) uses pendingIndex. Every other work
     * saves its image at once.
     */
    private void onSaveClicked(int index) {
        Work work = (Work) works.get(index);
        if (work.getFinished() == 1 && PatternVideoExporter.isVideoEncodingSupported(getContext())) {
            pendingIndex = index;
            ChooseDialog chooseDialog = new ChooseDialog(getContext());
            chooseDialog.setListener(this);
            chooseDialog.setSaveMode(true);
            chooseDialog.showDialog();
        } else {
            saveImageToAlbum(work.getFillBitmap());
        }
    }

    /**
     * Finished works open ShareActivity with the pattern id. Unfinished ones show a banner dialog
     * and remember the index; a reply of code 1 then opens the editor on that work instead.
     */
    private void onShareClicked(int index) {
        Work work = (Work) works.get(index);
        if (work.getFinished() == 1) {
            MainActivity activity = (MainActivity) getActivity();
            activity.addSendExtra("pid", true, null, null, ((Work) works.get(index)).getPicId(), null, null);
            activity.launchClassForResult(ShareActivity.class, true);
        } else {
            BannerDialog dialog = new BannerDialog(getContext());
            dialog.setBannerType(710);
            dialog.setListener(this);
            dialog.show();
            pendingShareIndex = index;
        }
    }

    /**
     * Deletes a work's fill file and record, then updates its pattern. With no other saved work,
     * an imported pattern is deleted and a built-in one loses its recent fill; otherwise the
     * recent fill moves to the latest remaining work. The list and adapter are updated only after
     * the storage changes.
     */
    private void deleteWork(int index) {
        final WorkRepository workRepository = new WorkRepository();
        final Work work = (Work) works.get(index);
        long patternId = work.getPicId();
        new File(work.getFillBitmap()).delete();
        workRepository.delete(work);
        PictureRepository pictureRepository = new PictureRepository();
        Picture pattern = pictureRepository.load(patternId);
        Work latestWork = workRepository.findLatestByPicId(patternId);
        if (latestWork == null) {
            //沒儲存
            if (pattern.isImportType()) {
                //使用者自己的圖
                pictureRepository.deleteById(patternId);
                // Null here keeps the featured refresh below from running for a removed pattern.
                pattern = null;
            } else {
                //系統圖
                pattern.setRecentFill(null);
                pictureRepository.update(pattern);
            }
        } else {
            //有其他儲存紀錄
            pattern.setRecentFill(latestWork.getFillBitmap());
            pictureRepository.update(pattern);
        }
        works.remove(index);
        // Adapter positions are one past list indices because of the spacer at position 0.
        adapter.notifyItemRemoved(index + 1);
        adapter.notifyDataSetChanged();
        if (works.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // For patterns in the default group, the featured fragment under the first home tab
        // refreshes that pattern's item, but only when that fragment is added.
        if (pattern != null && pattern.getGroupId() == new GroupRepository().findDefault().getId().longValue()) {
            HomeFragment home = (HomeFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(NavigationFactory.tabNames[0]);
            FreeFragment featured = home != null ? home.getFeaturedFragment() : null;
            if (featured != null && featured.isAdded()) {
                featured.refreshItem(patternId);
            }
        }
    }

    /**
     * Reloads all works and loads patterns only for picture ids not yet cached, then hides the
     * empty view and rebinds every item. It uses the patterns map and adapter, which loadData
     * creates.
     */
    public void refreshWorks() {
        WorkRepository workRepository = new WorkRepository();
        PictureRepository pictureRepository = new PictureRepository();
        works = workRepository.queryAllByLastUpdate();
        for (Work work : (List<Work>) works) {
            if (!patterns.containsKey(work.getPicId())) {
                patterns.put(work.getPicId(), pictureRepository.load(work.getPicId()));
            }
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean showToolbar() {
        return true;
    }

    /**
     * Moves the work with this id to the top with a fresh copy from storage, e.g. a work at index
     * 3 animates from adapter position 4 to 1. An id that is not in the list triggers a full
     * reload.
     */
    public void moveWorkToTop(long id) {
        int i = 0;
        for (; i < works.size(); ++i) {
            if (((Work) works.get(i)).getId() == id) {
                WorkRepository workRepository = new WorkRepository();
                Work work = workRepository.load(id);
                if (i == 0) {
                    // 本來就在最上面
                    works.set(0, work);
                    adapter.notifyItemChanged(1);
                } else {
                    works.remove(i);
                    works.add(0, work);
                    adapter.notifyItemMoved(i + 1, 1);
                    adapter.notifyItemChanged(1);
                }
                return;
            }
        }
        refreshWorks();
    }

    @Override
    public void setToolbarTitle() {
        toolbar.setTitle(R.string.my_work_title);
    }

    /**
     * Must run after createView, because it uses recyclerView and emptyView. Example: a 1080 px
     * wide screen with 6 px spacing gives itemWidth 540 - 18 = 522.
     */
    @Override
    public void loadData() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        itemSpacing = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        itemWidth = (point.x / 2) - itemSpacing * 3;

        WorkRepository workRepository = new WorkRepository();
        PictureRepository pictureRepository = new PictureRepository();
        works = workRepository.queryAllByLastUpdate();
        if (works.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Each distinct picture id is loaded once, even when several works share a pattern.
        patterns = new HashMap<>();
        for (Work work : (List<Work>) works) {
            if (!patterns.containsKey(work.getPicId())) {
                patterns.put(work.getPicId(), pictureRepository.load(work.getPicId()));
            }
        }

        // Two vertical columns; card heights follow each pattern's aspect ratio, so the grid is
        // staggered.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorksAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    /**
     * Inflates without a parent and keeps the list and empty-state views for later use.
     */
    @Override
    public View createView() {
        View view = inflater.inflate(R.layout.fragment_my_work, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.no_stitch);
        setHasOptionsMenu(false);
        return view;
    }

    /**
     * Back switches MainActivity to navigation index 0 and consumes the event.
     */
    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).navigateTo(0, null);
        return true;
    }

    /**
     * Card for one work: the mask area opens the work and the more button opens an action popup.
     * Every action maps getAdapterPosition() - 1 to a works index.
     */
    private class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private ImageView fillsImage;
        private View loadingView;
        private View moreButton;
        private View newTag;

        public WorkViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
            moreButton = itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.img);
            fillsImage = itemView.findViewById(R.id.fills);
            newTag = itemView.findViewById(R.id.new_tag);
            loadingView = itemView.findViewById(R.id.loading);
            // The pattern thumbnail is drawn at 20% opacity.
            thumbnail.setAlpha(0.2f);
            newTag.setVisibility(View.INVISIBLE);
        }

        /**
         * The index is read when the user confirms, not when the dialog opened, so it reflects any
         * shift in positions in between.
         */
        private void onDeleteConfirmed(DialogInterface dialog, int which) {
            deleteWork(getAdapterPosition() - 1);
            dialog.dismiss();
        }

        private void onMoreMenuClick(MainActivity activity, PopupWindow menu, View v) {
            // -1 means the holder has no adapter position right now, for instance while it is
            // being removed, so no work can be picked.
            if (getAdapterPosition() == -1) {
                return;
            }
            switch (v.getId()) {
                case R.id.more_new:
                    openWork(getAdapterPosition() - 1);
                    break;

                case R.id.more_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.delete_title);
                    builder.setMessage(R.string.delete_msg);
                    builder.setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(dialog, which));
                    builder.setNegativeButton(R.string.upper_cancel, null);
                    AlertDialog dialog = builder.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.secondaryColor));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.secondaryColor));
                    break;

                case R.id.more_save:
                    onSaveClicked(getAdapterPosition() - 1);
                    break;

                case R.id.more_share:
                    onShareClicked(getAdapterPosition() - 1);
                    break;
            }
            // The popup closes after any item, including delete, whose confirm dialog stays open
            // on its own.
            menu.dismiss();
        }

        /**
         * Binds works[position], a list index rather than an adapter position, and loads and
         * caches the pattern if it is missing. Card size follows the pattern's aspect ratio: with
         * itemWidth 522, spacing 6 and a pattern 100 wide and 150 tall, width is 534 and height is
         * 522*150/100 + 12 = 795. A pattern width of 0 gives a square card.
         */
        public void bindItem(int position) {
            Work work = (Work) works.get(position);
            Picture pattern = (Picture) patterns.get(work.getPicId());
            if (pattern == null) {
                PictureRepository pictureRepository = new PictureRepository();
                pattern = pictureRepository.load(work.getPicId());
                patterns.put(work.getPicId(), pattern);
            }
            // For mystery patterns the thumbnail is cleared and never loaded, so only the fill
            // image decides the fast path.
            boolean notStarted = pattern.isMysteryType();
            if (notStarted) {
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setImageDrawable(null);
            }
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
            }
            params.width = itemWidth + itemSpacing * 2;
            if (pattern.getWidth() == 0) {
                params.height = itemWidth + itemSpacing * 2;
            } else {
                params.height = itemWidth * pattern.getHeight() / pattern.getWidth() + itemSpacing * 2;
            }
            itemView.setLayoutParams(params);
            moreButton.setVisibility(View.VISIBLE);
            Bitmap fills = ImageLoader.getCacheBitmap(work.getFillBitmap());
            Bitmap thumb = ImageLoader.getCacheBitmap(pattern.getPixelsBitmap());
            // The direct path runs only when every needed bitmap is in the memory cache.
            // Otherwise, during a fast fling the card shows the loading view until the rebind at
            // idle, and at other times each missing bitmap is loaded asynchronously.
            if (fills == null || (!notStarted && thumb == null)) {
                if (flinging && !slowScroll) {
                    loadingView.setVisibility(View.VISIBLE);
                    fillsImage.setVisibility(View.INVISIBLE);
                    thumbnail.setVisibility(View.INVISIBLE);
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsImage.setVisibility(View.VISIBLE);
                    thumbnail.setVisibility(View.VISIBLE);
                    if (fills != null) {
                        fillsImage.setImageBitmap(fills);
                    } else {
                        fillsImage.setImageDrawable(null);
                        ImageLoader.bindBitmap(new CachedBitmapTask(work.getFillBitmap(), fillsImage), false);
                    }
                    if (!notStarted) {
                        if (thumb != null) {
                            thumbnail.setImageBitmap(thumb);
                        } else {
                            thumbnail.setImageDrawable(null);
                            ImageLoader.bindBitmap(new FilePathBitmapTask(pattern.getPixelsBitmap(), thumbnail), false);
                        }
                    }
                }
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                fillsImage.setVisibility(View.VISIBLE);
                thumbnail.setVisibility(View.VISIBLE);
                fillsImage.setImageBitmap(fills);
                if (!notStarted) {
                    thumbnail.setImageBitmap(thumb);
                }
            }
        }

        /**
         * Tapping the card opens its work with both the work id and the pattern id; the more
         * button builds a popup whose four items all go through onMoreMenuClick.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == -1) {
                return;
            }
            MainActivity activity = (MainActivity) getActivity();
            if (activity == null || v == null) {
                return;
            }
            if (v.getId() != R.id.more) {
                Work work = (Work) works.get(getAdapterPosition() - 1);
                Picture pattern = (Picture) patterns.get(work.getPicId());
                boolean stitchMode = (Boolean) AppSettings.getStitchMode().getValue();
                if (pattern != null && pattern.containFlag(Picture.STATE_SPEC)) {
                    stitchMode = true;
                }

                activity.addSendExtra("wid", true, null, null, work.getId(), null, null);
                activity.addSendExtra("pid", true, null, null, work.getPicId(), null, null);
                activity.launchClassForResult(stitchMode ? StitchActivity.class : CrossStitchActivity.class, true);

            } else {
                View view = View.inflate(activity, R.layout.popup_more, null);
                PopupWindow menu = new PopupWindow(view, RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT, true);
                View.OnClickListener listener = (v2) -> onMoreMenuClick(activity, menu, v2);
                view.findViewById(R.id.more_new).setOnClickListener(listener);
                view.findViewById(R.id.more_share).setOnClickListener(listener);
                view.findViewById(R.id.more_save).setOnClickListener(listener);
                view.findViewById(R.id.more_delete).setOnClickListener(listener);
                menu.setOutsideTouchable(true);
                menu.setBackgroundDrawable(new BitmapDrawable());
                menu.setAnimationStyle(-1);
                // Adds the top offset of each ancestor up to the content view to get the button's
                // bottom edge in content coordinates.
                View container = activity.findViewById(android.R.id.content);
                View current = v;
                int bottom = v.getBottom();
                while (current != container) {
                    current = (View) current.getParent();
                    bottom += current.getTop();
                }
                Point point = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                int height = point.y;
                // Space below the button is the screen height minus its bottom. The popup height
                // assumes four 48dp rows: with 144 px rows that is 576, so a 1920 px screen with
                // the button's bottom at 1500 leaves 420 px and the popup opens upward.
                int top = height - bottom;
                int popupHeight = activity.getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
                int popupWidth = activity.getResources().getDimensionPixelSize(R.dimen.popup_width);
                // With enough room below, the popup is shifted up by the button's height so it
                // starts at the button's top; otherwise it is shifted up by its own height.
                if (top > popupHeight) {
                    //够放到底部
                    if (point.x - itemView.getRight() > popupWidth) {
                        //右边还有空间
                        menu.showAsDropDown(v, 0, -v.getHeight());
                    } else {
                        menu.showAsDropDown(v, 0, -v.getHeight());
                    }
                } else {
                    //往上方显示
                    if (point.x - itemView.getRight() > popupWidth) {
                        menu.showAsDropDown(v, 0, -popupHeight);
                    } else {
                        menu.showAsDropDown(v, 0, -popupHeight);
                    }
                }
            }
        }
    }

    /**
     * Supplies slowScroll and flinging to bindItem, and rebinds everything once scrolling stops so
     * that cards left in the loading state get their images.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is the vertical distance of one scroll step in pixels, e.g. 40 counts as slow and
            // 150 as fast.
            slowScroll = Math.abs(dy) < 100;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                flinging = true;
            } else {
                flinging = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * One full-span spacer at position 0 (view type 973), followed by one card per work.
     */
    private class WorksAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Every count query also publishes the number of works to AppSettings.
            AppSettings.getOwnWorkCount().setValue(works.size());
            // Plus one for the spacer, e.g. 3 works give 4 items.
            return works.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 973 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position != 0) {
                ((WorkViewHolder) holder).bindItem(position - 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 973) {
                View view = new View(getContext());
                // The spacer is itemSpacing tall and spans both columns.
                StaggeredGridLayoutManager.LayoutParams attr = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, itemSpacing);
                attr.setFullSpan(true);
                view.setLayoutParams(attr);
                return new RecyclerView.ViewHolder(view) {
                };
            } else {
                View convertView = View.inflate(getContext(), R.layout.item_picture, null);
                WorkViewHolder holder = new WorkViewHolder(convertView);
                return holder;
            }
        }
    }

    /**
     * Adds itemSpacing on all four sides of every item, so two neighbouring cards are 2 *
     * itemSpacing apart.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = itemSpacing;
            outRect.bottom = itemSpacing;
            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
        }
    }

    /**
     * Single callback for the dialogs opened here. Code 1 comes from the share banner and opens
     * the editor on pendingShareIndex; 24 and 25 save the image or the video for pendingIndex; 26
     * also comes straight from exportVideo when the file already exists; 27 cancels a running
     * export; 28 shows a generation-failed alert. It returns false only when there is no activity.
     */
    @Override
    public boolean onDialogButtonClick(int msg) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return false;
        }
        if (msg != 1) {
            switch (msg) {
                case 24:
                    saveImageToAlbum(((Work) works.get(pendingIndex)).getFillBitmap());
                    break;
                case 25:
                    Work work2 = (Work) works.get(pendingIndex);
                    exportVideo(work2);
                    break;
                case 26:
                    // The export is over, so the reference is dropped and later cancel calls skip
                    // it.
                    videoExporter = null;
                    if (videoExported) {
                        SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(videoPath)));
                        activity.sendBroadcast(intent);
                        break;
                    }
                    // Same permission handling as saveImageToAlbum: without access, the cached
                    // video path is left on the activity and nothing is copied.
                    int perm = PermissionsUtil.checkWriteStoragePermission(activity);
                    if (perm != 0) {
                        // no write access yet: remember the cached video
                        if (perm == 1) {
                            activity.needReadPermission = false;
                        } else if (perm == 2) {
                            SnackbarHelper.showPermissionSnackbar(activity, activity.findViewById(R.id.main_content), R.string.permission_write);
                        }
                        activity.savePath = videoPath;
                        break;
                    }
                    // The copy runs off the main thread at RUN_NOW priority, and the snackbar
                    // appears right away, before the copy finishes.
                    TaskExecutor.Companion.executeNetwork(() -> saveVideoToAlbum(activity), Priority.RUN_NOW);
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    return true;
                case 27:
                    if (videoExporter != null) {
                        videoExporter.cancel();
                    }
                    break;
                case 28:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.generation_failed);
                    builder.setPositiveButton(R.string.ok, null);
                    AlertDialog dialog = builder.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(activity.getResources().getColor(R.color.secondaryColor));
                    break;
                default:
                    break;
            }
        } else {
            Work work = (Work) works.get(pendingShareIndex);
            Picture pattern = (Picture) patterns.get(work.getPicId());
            boolean stitchMode = (Boolean) AppSettings.getStitchMode().getValue();
            if (pattern != null && pattern.containFlag(Picture.STATE_SPEC)) {
                stitchMode = true;
            }
            activity.addSendExtra("wid", true, null, null, work.getId(), null, null);
            activity.addSendExtra("pid", true, null, null, work.getPicId(), null, null);
            activity.launchClassForResult(stitchMode ? StitchActivity.class : CrossStitchActivity.class, true);
        }

        return true;
    }

    /**
     * Cancels any export still running so that it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoExporter != null) {
            videoExporter.cancel();
        }
    }
}
