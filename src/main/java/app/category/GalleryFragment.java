/*
 * Shows saved gallery images as a vertical list of thumbnails below a spacer row, and opens a
 * tapped thumbnail in a full-size preview that animates out of the thumbnail's position. From the
 * preview the user can delete the item, share it, or save it, either as a watermarked PNG or, when
 * the picture has a finished work and the device can encode video, as a rendered MP4. Dialog
 * buttons report back through onDialogButtonClick as integer codes. Every preview action works on
 * selectedIndex and selectedThumbnail, which a thumbnail click sets. The fragment registers with
 * the day-change notifier in loadData and unregisters in onDestroyView, and onUpdateGallery
 * inserts newly loaded items at the top.
 */
package app.category;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.ShareActivity;
import com.evnelia.app.cross.stitch.dialog.ChooseDialog;
import com.evnelia.app.cross.stitch.dialog.FullscreenDialog;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.evnelia.app.cross.stitch.view.PreMeasureImageView;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.transmit.TransmitActivity;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionsUtil;

import executor.TaskExecutor;
import com.ixtafen.img_loader.ImageLoader;
import app.image.load.CachedBitmapTask;
import com.evnelia.app.cross.stitch.interf.OnUpdateGalleryListener;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.model.Gallery;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import repository.GalleryRepository;
import repository.PictureRepository;
import repository.WorkRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class GalleryFragment extends BaseFragment2 implements View.OnClickListener, OnDialogButtonClickListener, OnUpdateGalleryListener {
    private RecyclerView recyclerView;
    private View noStitchView;

    private ImageView previewImage;
    private View maskView;
    private View controlView;
    private View shadowView;
    /**
     * Gallery items in display order. Adapter position p maps to index p - 1 because of the spacer
     * row.
     */
    private List imageList;
    private GalleryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Drawable placeholderDrawable;
    private int thumbnailMargin;
    /**
     * True while the list is flinging, and thumbnail binding then skips loading bitmaps.
     */
    private boolean scrolling;

    private ValueAnimator previewAnimator;
    /**
     * Thumbnail view and list index of the item last tapped, which every preview action reads.
     */
    private View selectedThumbnail;
    private int selectedIndex;
    /**
     * Times of the last two touch-down or touch-up events on the mask, oldest first.
     */
    private long[] clickTimes = new long[2];

    /**
     * Set when deletion is confirmed. The actual removal happens when the closing preview
     * animation ends.
     */
    private boolean deleting = false;
    private PatternVideoExporter exporter;
    private String videoPath;
    /**
     * Chooses, in the save-video step, between only announcing and rescanning videoPath and
     * copying it to shared media.
     */
    private boolean saved;

    @Override
    protected boolean showToolbar() {
        return true;
    }

    @Override
    public void loadData() {
        Context context = getContext();
        // Without a context, none of the list setup happens.
        if (context == null) {
            return;
        }
        placeholderDrawable = context.getResources().getDrawable(R.drawable.ic_pic_loading);
        thumbnailMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        imageList = new GalleryRepository().listAll();
        // A missing or empty list swaps in the no-stitch view, but the adapter is still attached
        // below.
        if (imageList == null || imageList.size() == 0) {
            noStitchView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener());

        // Paired with removeListener in onDestroyView.
        AppSettings.getDayChangeNotifier().addListener(this);
    }

    @Override
    public View createView() {
        View view = inflater.inflate(R.layout.fragment_gallery, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        noStitchView = view.findViewById(R.id.no_stitch);

        previewImage = (ImageView) view.findViewById(R.id.img);
        ((FrameLayout.LayoutParams) previewImage.getLayoutParams()).bottomMargin = ScreenBitmapUtil.getStatusBarHeight(getContext());
        maskView = view.findViewById(R.id.mask);
        controlView = view.findViewById(R.id.control);
        shadowView = view.findViewById(R.id.shadow);
        view.findViewById(R.id.file_delete).setOnClickListener(this);
        view.findViewById(R.id.file_download).setOnClickListener(this);
        view.findViewById(R.id.file_share).setOnClickListener(this);

        // Touches on the mask close the preview; see onPreviewTouch.
        maskView.setOnTouchListener((v, event) -> onPreviewTouch(v, event));

        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed. With the preview open it closes it, unless an animation is
        // already running. Otherwise it asks the main activity to navigate to destination 0.
        if (previewImage.getVisibility() == View.VISIBLE) {
            if (previewAnimator == null || !previewAnimator.isRunning()) {
                animatePreview(false);
            }
        } else {
            ((MainActivity) getActivity()).navigateTo(0, null);
        }

        return true;
    }

    @Override
    public void setToolbarTitle() {
        toolbar.setTitle(R.string.gallery_title);
    }

    @Override
    public boolean onDialogButtonClick(int what) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return false;
        }
        switch (what) {
            // Saves the selected item as an image.
            case 24:
                saveImageToGallery(((Gallery) imageList.get(selectedIndex)).getPath());
                break;
            // Renders the selected item's picture to video.
            case 25:
                Gallery gallery = (Gallery) imageList.get(selectedIndex);
                PictureRepository ipr = new PictureRepository();
                Picture pic = ipr.load(gallery.getPicId());
                generateVideo(pic);
                break;
            case 26:
                // Reached directly from generateVideo when the MP4 is already cached, and
                // otherwise through a dialog listener. The exporter reference is dropped in either
                // case.
                exporter = null;
                if (saved) {
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(videoPath)));
                    activity.sendBroadcast(intent);
                } else {
                    int permission = PermissionsUtil.checkWriteStoragePermission(activity);
                    // A nonzero result means write access is not granted yet. A result of 1 clears
                    // needReadPermission, 2 shows a permission snackbar, and any nonzero result
                    // leaves the video path on activity.savePath.
                    if (permission != 0) {
                        if (permission == 1) {
                            activity.needReadPermission = false;
                        } else if (permission == 2) {
                            SnackbarHelper.showPermissionSnackbar(activity, activity.findViewById(R.id.main_content), R.string.permission_write);
                        }
                        activity.savePath = this.videoPath;
                    } else {
                        // Copying runs on the local executor, and the snackbar is shown without
                        // waiting for it to finish.
                        TaskExecutor.Companion.executeLocal(() -> saveVideoToGallery(activity), Priority.RUN_NOW);
                        SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    }
                }
                break;
            case 27:
                // Cancels a render still in progress, if one was started.
                if (exporter != null) {
                    exporter.cancel();
                }
                break;
            case 28:
                // Shows the generation-failed alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.generation_failed);
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog d = builder.show();
                d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.secondaryColor));
                break;
        }

        return true;
    }

    private void saveVideoToGallery(MainActivity activity) {
        // Builds the display name from the app name without spaces, an underscore, a
        // yyyyMMddHHmmss timestamp and .mp4. It then copies videoPath into shared media as
        // video/mp4 under a fixed folder name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String displayName = activity.getString(R.string.app_name).replace(" ", "");
        displayName += "_" + format.format(new Date()) + ".mp4";
        MediaSaver.saveFile(activity, videoPath, "CrossStitch", displayName, "video/mp4");
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        switch (v.getId()) {
            // Deleting needs confirmation, and the positive button leads to onDeleteConfirmed.
            case R.id.file_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.delete_title);
                builder.setMessage(R.string.delete_msg);
                builder.setNegativeButton(R.string.upper_cancel, null);
                builder.setPositiveButton(R.string.delete, (di, which) -> onDeleteConfirmed(di, which));
                AlertDialog dlg = builder.show();
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.secondaryColor));
                dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.secondaryColor));
                break;
            case R.id.file_share:
                // Expects the host activity to be a TransmitActivity. Passes the selected item's
                // picture id under the pid key and launches ShareActivity for a result.
                TransmitActivity transmitActivity = (TransmitActivity) getActivity();
                transmitActivity.addSendExtra("pid", true, null, null, ((Gallery) imageList.get(selectedIndex)).getPicId(), null, null);
                transmitActivity.launchClassForResult(ShareActivity.class, true);
                break;
            case R.id.file_download:
                onDownloadRequested();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops listening for updates and cancels any running export once the view is gone.
        AppSettings.getDayChangeNotifier().removeListener(this);
        if (exporter != null) {
            exporter.cancel();
        }
    }

    private void animatePreview(boolean enter) {
        // Calls are ignored while an animation is running, so repeated taps or back presses cannot
        // stack animations.
        if (previewAnimator != null && previewAnimator.isRunning()) {
            return;
        }
        // Uses the cached full bitmap when present. Otherwise it clears the image and lets the
        // loader fill it in asynchronously.
        Bitmap previewBitmap = ImageLoader.getCacheBitmap(((Gallery) imageList.get(selectedIndex)).getPath());
        if (previewBitmap != null) {
            previewImage.setImageBitmap(previewBitmap);
        } else {
            previewImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageLoader.bindBitmap(new CachedBitmapTask(((Gallery) imageList.get(selectedIndex)).getPath(), previewImage), false);
        }

        // Vertical distance from the preview's centre to the thumbnail's centre, summing the tops
        // of the thumbnail, its parent and its great-grandparent. Example: tops 10, 200 and 56
        // with thumbnail height 300 put its centre at 416; a preview at top 0 with height 1000 has
        // its centre at 500, so offsetY is -84.
        int offsetY = (selectedThumbnail.getTop() + ((View) selectedThumbnail.getParent()).getTop() +
                ((View) selectedThumbnail.getParent().getParent().getParent()).getTop() + selectedThumbnail.getHeight() / 2)
                - (previewImage.getTop() + previewImage.getHeight() / 2);
        // Example: a 300 px thumbnail and a 1080 px preview give a scale of about 0.278.
        final float scale = (float) selectedThumbnail.getWidth() / previewImage.getWidth();
        // At value 1 the preview sits over the thumbnail at thumbnail scale; at value 0 it is full
        // size in place. Entering runs from 1 to 0 and leaving from 0 to 1.
        previewAnimator = ValueAnimator.ofFloat(enter ? 1f : 0, enter ? 0 : 1f);
        previewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                previewImage.setTranslationY(offsetY * value);
                previewImage.setScaleX(1f - (1f - scale) * value);
                previewImage.setScaleY(1f - (1f - scale) * value);
                // The overlays fade in as value drops. The status bar is set to black with alpha
                // 255 × (1 − value), e.g. value 0.5 gives 127 << 24, and value 1 gives fully
                // transparent.
                maskView.setAlpha(1f - value);
                controlView.setAlpha(1f - value);
                shadowView.setAlpha(1f - value);
                ((MainActivity) getActivity()).setStatusBarColor(((int) (255 * (1f - value))) << 24);
            }
        });
        previewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // On enter, the overlays become visible at the start and the tapped thumbnail is
                // hidden, so the preview appears to lift out of it.
                if (enter) {
                    previewImage.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);
                    controlView.setVisibility(View.VISIBLE);
                    selectedThumbnail.setVisibility(View.INVISIBLE);
                    shadowView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // On exit, the overlays are hidden and the thumbnail restored only once the
                // animation finishes.
                if (!enter) {
                    previewImage.setVisibility(View.INVISIBLE);
                    maskView.setVisibility(View.GONE);
                    controlView.setVisibility(View.GONE);
                    shadowView.setVisibility(View.INVISIBLE);
                    selectedThumbnail.setVisibility(View.VISIBLE);
                    // Deletion runs here, after the preview has shrunk back. The file and
                    // repository row are removed, then the adapter is told about position
                    // selectedIndex + 1 because of the spacer row.
                    if (deleting) {
                        new File(((Gallery) imageList.get(selectedIndex)).getPath()).delete();
                        new GalleryRepository().delete((Gallery) imageList.get(selectedIndex));
                        imageList.remove(selectedIndex);
                        adapter.notifyItemRemoved(selectedIndex + 1);
                        // Removing the last item swaps in the no-stitch view.
                        if (imageList.size() <= 0) {
                            noStitchView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        deleting = false;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        previewAnimator.setDuration(200);
        previewAnimator.setInterpolator(new DecelerateInterpolator());
        previewAnimator.start();
    }

    /**
     * Every down and up on the mask shifts clickTimes left and records the uptime in the last
     * slot, but only an up closes the preview. Returning true makes the mask consume the whole
     * gesture.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            animatePreview(false);
        }
        return true;
    }

    private void onDeleteConfirmed(DialogInterface di, int which) {
        // The flag must be set before the closing animation starts, because its end listener
        // checks it.
        deleting = true;
        animatePreview(false);
        di.dismiss();
    }

    @Override
    public void onUpdateGallery(long itemId) {
        Gallery loadedItem = new GalleryRepository().load(itemId);
        if (loadedItem != null) {
            // Inserting into an empty list brings the list back in place of the no-stitch view.
            if (imageList.size() == 0) {
                noStitchView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            imageList.add(0, loadedItem);
            adapter.notifyItemInserted(1);
        }
    }

    private void onDownloadRequested() {
        Gallery gallery = (Gallery) imageList.get(selectedIndex);

        // Falls back to saving the image when the picture has no finished work or the device
        // cannot encode video. Otherwise it offers a choice in a save-mode ChooseDialog, whose
        // answer returns through onDialogButtonClick.
        if (new WorkRepository()
                .findFinishedByPicId(gallery.getPicId()) == null
                || !PatternVideoExporter.isVideoEncodingSupported(getContext())) {
            saveImageToGallery(gallery.getPath());
        } else {
            ChooseDialog chooseDialog = new ChooseDialog(getContext());
            chooseDialog.setListener(this);
            chooseDialog.setSaveMode(true);
            chooseDialog.showDialog();
        }
    }

    private void saveImageToGallery(String path) {
        // Nothing happens for a null path or a file that does not exist.
        if (path == null || !new File(path).exists()) {
            return;
        }

        MainActivity activity = ((MainActivity) getActivity());
        if (activity == null) {
            return;
        }

        File cacheDir = new File(activity.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // The cache file is named by the current time in milliseconds.
        File imgPath = new File(cacheDir, System.currentTimeMillis() + ".png");

        Bitmap src = ScreenBitmapUtil.composeScreenBitmap(getActivity(),
                path);
        // The composed bitmap is copied onto a new ARGB_8888 bitmap, so the watermark is drawn
        // there rather than on src.
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, 0, 0, null);
        Bitmap watermarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_ic_watermarker);

        // Anchors the watermark to the bottom-right corner. Example: a 1080×1920 image with a
        // 200×80 watermark draws it at (880, 1840).
        canvas.drawBitmap(watermarker, src.getWidth() - watermarker.getWidth(), src.getHeight() - watermarker.getHeight(), null);

        // A result of 0 means write access is available. Any other value skips the shared-media
        // save and stores the composed PNG in the cache instead.
        int permission = PermissionsUtil.checkWriteStoragePermission(activity);
        if (permission != 0) {
            if (permission == 1) {
                activity.needReadPermission = false;
            }
            // keep the composed image so it can be saved later
            FileHelper.saveBitmap(dst, imgPath);
            activity.savePath = imgPath.getAbsolutePath();
            return;
        }

        // The file name is the app name without spaces, an underscore, a yyyyMMddHHmmss timestamp
        // and .png.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = activity.getString(R.string.app_name).replace(" ", "");
        fileName += "_" + format.format(new Date()) + ".png";
        MediaSaver.saveBitmap(activity, dst, "CrossStitch", fileName, "image/png");

        SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
    }

    private void generateVideo(Picture pic) {

        File videoCacheDir = new File(getContext().getCacheDir(), "video");
        if (!videoCacheDir.exists()) {
            videoCacheDir.mkdir();
        }
        // Derives the video name from the picture's pixels file. Every "png" in the name becomes
        // "mp4", e.g. a.png gives a.mp4, and a name still lacking "mp4" gets the suffix appended,
        // e.g. a.jpg gives a.jpg.mp4.
        String filename = new File(pic.getPixelsBitmap()).getName().replace("png", "mp4");
        if (!filename.contains("mp4")) {
            filename += ".mp4";
        }
        File mp4Path = new File(videoCacheDir, filename);
        videoPath = mp4Path.getAbsolutePath();
        saved = false;

        // An already rendered file skips rendering and goes straight to the save step, with saved
        // false so that it is copied to shared media.
        if (mp4Path.exists()) {
            onDialogButtonClick(26);
        } else {
            // The progress dialog listens to the exporter, and this fragment listens to the
            // dialog, so progress and button codes flow back to onDialogButtonClick.
            FullscreenDialog.VideoProgressDialog dlg = new FullscreenDialog.VideoProgressDialog(getContext());
            dlg.setListener(this);
            dlg.setSaving(false);

            exporter = new PatternVideoExporter(getContext());
            exporter.setListener(dlg);

            WorkRepository wr = new WorkRepository();
            Work work = wr.findFinishedByPicId(pic.getId());
            // Without a finished work, or when preparation fails, the method returns before the
            // dialog is shown.
            if (work == null) {
                return;
            }
            // The work's order list from its stored data is passed to the exporter before
            // preparation.
            Vector order = wr.loadData(work.getId()).getOrderList();
            exporter.setOrder(order);
            if (!exporter.prepareFromPath(pic.getPixelsBitmap())) {
                return;
            }
            exporter.setOutputPath(videoPath);
            dlg.showDialog();
            // Rendering starts from the work's fill bitmap, decoded from its file.
            Bitmap cs = BitmapFactory.decodeFile(work.getFillBitmap());
            exporter.startRender(cs);
        }
    }

    /**
     * Positions are shifted by one: position 0 is a spacer and position p shows imageList[p - 1].
     */
    private class GalleryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return imageList.size() + 1;
        }

        // the first row is an empty spacer
        @Override
        public int getItemViewType(int position) {
            // The spacer uses view type 590 and every other row uses 0. onCreateViewHolder checks
            // for the same value.
            return position == 0 ? 590 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (i != 0) {
                ((ImageHolder) viewHolder).bindItem(i - 1);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType == 590) {
                View view = new View(getContext());
                // -1 is MATCH_PARENT, so the spacer spans the full width and is thumbnailMargin
                // tall.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, thumbnailMargin));
                return new RecyclerView.ViewHolder(view) {
                };
            }
            View view = View.inflate(getContext(), R.layout.item_gallery, null);
            return new ImageHolder(view);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PreMeasureImageView preview;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);

            preview = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(this);
        }

        public void bindItem(int i) {
            Gallery item = (Gallery) imageList.get(i);
            // The item's stored width and height are given to the view before any bitmap is set.
            preview.setProportion(item.getWidth(), item.getHeight());

            Bitmap previewBitmap = ImageLoader.getCacheBitmap(item.getPath());
            // A cached bitmap is stretched to fit. Otherwise the placeholder is centred and a load
            // is queued, unless the list is flinging.
            if (previewBitmap != null) {
                preview.setImageBitmap(previewBitmap);
                preview.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                preview.setImageDrawable(placeholderDrawable);
                preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (!scrolling) {
                    ImageLoader.bindBitmap(
                            new CachedBitmapTask(item.getPath(), preview), false);

                }
            }
        }

        @Override
        public void onClick(View v) {
            // Converts the adapter position to a list index by removing the spacer row.
            selectedIndex = getAdapterPosition() - 1;
            selectedThumbnail = preview;

            animatePreview(true);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Only a fling turns loading off. Dragging and idle both clear the flag, and reaching
            // idle rebinds every row so that placeholders left during the fling start loading.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                scrolling = true;
            } else {
                scrolling = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
