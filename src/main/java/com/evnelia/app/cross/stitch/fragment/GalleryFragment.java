/*
 * Shows the saved gallery images in a vertical list and opens a tapped one in an enlarged preview,
 * where it can be deleted, saved or shared. GalleryAdapter puts a spacer row at adapter position 0
 * ahead of the mList rows, so an adapter position is always the list index plus one. A tap records
 * selectedPos and selectedView, and animator(true) grows the shared imgView out of that thumbnail.
 * A mask tap or back runs animator(false), whose end callback also carries out a pending delete.
 * Saving writes a watermarked PNG, or, when a finished work exists, offers a video whose render
 * and dialog results return through onDialogButtonClick.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.ShareActivity;
import com.evnelia.app.cross.stitch.dbservice.GalleryService;
import com.evnelia.app.cross.stitch.dbservice.PicService;
import com.evnelia.app.cross.stitch.dbservice.WorkService;
import com.evnelia.app.cross.stitch.dialog.ChoosePicOrVideoDialog;
import com.evnelia.app.cross.stitch.dialog.GenerateVideoDialog;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalImgRunnable;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.interf.OnUpdateGalleryListener;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.Gallery;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.util.AppUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.evnelia.app.cross.stitch.view.PreMeasureImageView;
import com.ixtafen.img_loader.ImageLoader;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.transmit.TransmitActivity;
import com.ixtafen.util.AlbumUtil;
import com.ixtafen.util.PermissionsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class GalleryFragment extends BaseHomeFragment implements View.OnClickListener, OnDialogButtonClickListener, OnUpdateGalleryListener {
    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private View noStitch;
    private View controlView;

    /**
     * A single preview view reused for every item; the animation moves and scales it from the
     * selected thumbnail's place to its own layout position.
     */
    private ImageView imgView;
    private List<Gallery> mList;
    private Drawable mDefaultDrawable;
    private int padding;

    /**
     * True only while the list is settling after a fling; rows bound then keep the placeholder and
     * skip loading until the idle state rebinds them.
     */
    private boolean isScrolling;

    /**
     * Index into mList, not an adapter position; set by ItemViewHolder.onClick and read by the
     * delete, save, share and dialog paths.
     */
    private int selectedPos;
    private View selectedView;
    private ValueAnimator mAnimator;
    private View mask;
    private View shadow;
    /**
     * Set by the delete confirmation and consumed, then reset, in the closing animation's end
     * callback.
     */
    private boolean delete = false;

    /**
     * Output path of the current video, read back when the render-complete id 26 arrives.
     */
    private String savePath;
    // video create
    private PatternVideoExporter mVideoHelper;
    /**
     * When true, completion only shows the snackbar and broadcasts a media scan instead of copying
     * the video into the album; saveVideo sets it false.
     */
    private boolean onlyShowSnackbar;

    /**
     * The two most recent mask touch times in uptime milliseconds, shifted left on each down and
     * up event so index 0 holds the older one.
     */
    private long[] mHits = new long[2];


    /**
     * Runs a 200 ms animation whose value goes 1 to 0 to open and 0 to 1 to close; at value 1
     * imgView sits over the thumbnail at thumbnail size, at 0 it is full size in its own place.
     */
    private void animator(final boolean show) {
        // Ignoring calls during a running animation keeps a second open or close from overlapping
        // the first with stale offsets.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        Gallery gallery = mList.get(selectedPos);
        Bitmap bitmap = ImageLoader.getCacheBitmap(gallery.getPath());
        // A cached bitmap appears at once; otherwise a transparent drawable is shown while the
        // loader fills imgView.
        if (bitmap != null) {
            imgView.setImageBitmap(bitmap);
        } else {
            imgView.setImageDrawable(new ColorDrawable(0));
            ImageLoader.bindBitmap(new LocalImgRunnable(mList.get(selectedPos).getPath(), imgView), false);
        }
        // Vertical distance from imgView's center to the thumbnail's center, adding the tops of
        // the thumbnail, its parent and its great-grandparent to place the thumbnail, so it
        // depends on the item layout's nesting. Example: tops 10, 300 and 56 with height 200 give
        // a center of 466; imgView top 0 and height 1000 give 500, so offsetY is -34.
        final int offsetY = selectedView.getTop() + ((View) selectedView.getParent()).getTop() +
                ((View) selectedView.getParent().getParent().getParent()).getTop() + selectedView.getHeight() / 2 - imgView.getTop() - imgView.getHeight() / 2;
        // Width ratio of thumbnail to preview, e.g. 500 / 1000 = 0.5; the update expression 1 - (1
        // - scale) * value then gives 0.5 at value 1 and 1 at value 0.
        final float scale = (float) selectedView.getWidth()/ imgView.getWidth();
        mAnimator = ValueAnimator.ofFloat(show?1:0, show?0:1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                imgView.setTranslationY(offsetY * value);
                imgView.setScaleX(1- (1 - scale) * value);
                imgView.setScaleY(1- (1 - scale) * value);
                // Mask, controls, shadow and status bar fade in together as value falls; the
                // status bar colour puts (1 - value) * 255 into the alpha byte over black, so
                // value 0.5 gives 127 << 24.
                mask.setAlpha(1- value);
                controlView.setAlpha(1- value);
                shadow.setAlpha(1-value);
                ((MainActivity)getActivity()).setStatusBarColor(((int)(255*(1- value)))<<24);
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Overlay views become visible before the first frame so the fade-in shows, and
                // the thumbnail is hidden so only the moving copy is seen.
                if (show) {
                    imgView.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                    controlView.setVisibility(View.VISIBLE);
                    selectedView.setVisibility(View.INVISIBLE);
                    shadow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Overlay views are hidden only at the end so the fade-out can finish first.
                if (!show) {
                    imgView.setVisibility(View.INVISIBLE);
                    mask.setVisibility(View.GONE);
                    controlView.setVisibility(View.GONE);
                    shadow.setVisibility(View.INVISIBLE);
                    selectedView.setVisibility(View.VISIBLE);
                    // Removal waits until the preview is closed while selectedPos still names the
                    // shown item; it removes the file, the database record and the list entry,
                    // then notifies selectedPos + 1 because of the spacer row.
                    if (delete) {
                        File file = new File(mList.get(selectedPos).getPath());
                        file.delete();
                        new GalleryService().delete(mList.get(selectedPos));
                        mList.remove(selectedPos);
                        mAdapter.notifyItemRemoved(selectedPos + 1);
                        // An emptied list swaps the list for the no-stitch view.
                        if (mList.size() <= 0) {
                            noStitch.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        delete = false;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.start();
    }

    private void save() {
        Gallery gallery = mList.get(selectedPos);
        // With no finished work for the picture, or no video encoding on the device, the image is
        // saved directly; otherwise the choice dialog's answer returns as id 24 or 25.
        Work work = new WorkService().getRecentFinishWork(gallery.getPicId());

        if (work == null || !PatternVideoExporter.isVideoEncodingSupported(getContext())) {
            savePic(gallery.getPath());
        } else {
            // 选择是保存为视频还是图片
            ChoosePicOrVideoDialog.Builder builder =
                    new ChoosePicOrVideoDialog.Builder(getContext());
            builder.setListener(this);
            builder.setSaveOrShare(true);
            builder.show();
        }
    }

    /**
     * Returns quietly on a null path, a missing file or a detached fragment.
     */
    private void savePic(String path) {
        if (path == null) return;
        File originFile = new File(path);
        if (!originFile.exists()) return;
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return;
        File tempFolder = new File(activity.getCacheDir(), "images");
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        }
        File tempFile = new File(tempFolder, System.currentTimeMillis() + ".png");
        Bitmap bitmap = AppUtil.getFillBitmap(getActivity(), path);
        // Copies the fill bitmap into a new ARGB_8888 bitmap and draws the watermark at the
        // bottom-right corner; an 800x600 image with a 120x40 logo puts the logo at (680, 560).
        Bitmap finalBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBmp);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_ic_watermarker);
        canvas.drawBitmap(logo, bitmap.getWidth() - logo.getWidth(), bitmap.getHeight() - logo.getHeight(), null);
        //按照什么方式存储, 分别按照以下两种
        int state = PermissionsUtil.checkWriteStoragePermission(activity);
        // State 0 writes straight to the album under the app name without spaces, an underscore
        // and a 14-digit yyyyMMddHHmmss stamp, and returns; any other state stores a cache PNG and
        // hands its path to the activity.
        if (state == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String filename = activity.getString(R.string.app_name).replace(" ", "") + "_" + sdf.format(new Date()) + ".png";
            AlbumUtil.saveToAlbum(activity,
                    finalBmp, "CrossStitch", filename, "image/png");
            SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
            return;
        } else if (state == 1) {
            activity.needReadPermission = false;
        }
        FileHelper.saveBitmap(finalBmp, tempFile);
        activity.savePath = tempFile.getAbsolutePath();
    }

    private void saveVideo(final Picture picture) {
        //检查缓存目录是否创建, 没有了则手动创建
        File videoFolder = new File(getContext().getCacheDir(), "video");
        if (!videoFolder.exists()) {
            videoFolder.mkdir();
        }
        // Derives the video name from the pixel bitmap's name by replacing every "png" with "mp4",
        // so "p12.png" becomes "p12.mp4"; a name without "png" gets ".mp4" appended.
        String fileName = new File(picture.getPixelsBitmap()).getName().replace("png", "mp4");
        if (!fileName.contains("mp4")) {
            fileName += ".mp4";
        }
        File videoFile = new File(videoFolder, fileName);
        savePath = videoFile.getAbsolutePath();
        onlyShowSnackbar = false;
        // A video already in the cache skips rendering and goes straight to the completion
        // handling of id 26.
        if (videoFile.exists()) {
            onDialogButtonClick(26);
        } else {
            // The progress dialog is the exporter's listener; rendering follows the stitch order
            // of the most recent finished work and starts only if prepareFromPath succeeds.
            GenerateVideoDialog.Builder builder = new GenerateVideoDialog.Builder(getContext());
            builder.setListener(this);
            builder.setSaveOrShare(false);
            mVideoHelper = new PatternVideoExporter(getContext());
            mVideoHelper.setListener(builder);
            WorkService workService = new WorkService();
            Work work = workService.getRecentFinishWork(picture.getId());
            if (work == null) return;
            Vector<Integer> vector = workService.loadData(work.getDataId()).getOrderList();
            mVideoHelper.setOrder(vector);
            if (mVideoHelper.prepareFromPath(picture.getPixelsBitmap())) {
                mVideoHelper.setOutputPath(savePath);
                builder.show();
                mVideoHelper.startRender(BitmapFactory.decodeFile(work.getFillBitmap()));
            }
        }
    }

    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    public void initData() {
        Context context = getContext();
        if (context == null) return;
        // Loads the placeholder drawable, the spacer height and the gallery list; an empty list
        // shows the no-stitch view instead of the list.
        mDefaultDrawable = context.getResources().getDrawable(R.drawable.ic_pic_loading);
        padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        mList = new GalleryService().list();
        if (mList == null || mList.size() == 0) {
            noStitch.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new ScrollListener());
        // Registered here and removed in onDestroyView, so the pairing follows the view's
        // lifetime.
        AppSettings.getDayChangeNotifier().addListener(this);
    }

    @Override
    public void setToolbarInfo() {
        mToolbar.setTitle(R.string.gallery_title);
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_gallery, null);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        noStitch = view.findViewById(R.id.no_stitch);

        imgView = view.findViewById(R.id.img);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        // Lifts the preview's bottom edge by the status bar height.
        params.bottomMargin = AppUtil.getStatusBarHeight(getContext());

        mask = view.findViewById(R.id.mask);
        controlView = view.findViewById(R.id.control);
        shadow = view.findViewById(R.id.shadow);

        view.findViewById(R.id.file_delete).setOnClickListener(this);
        view.findViewById(R.id.file_download).setOnClickListener(this);
        view.findViewById(R.id.file_share).setOnClickListener(this);
        // Consumes every mask touch so taps never reach the list below; the preview closes on
        // ACTION_UP.
        mask.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                long dt = mHits[0];
                long now = SystemClock.uptimeMillis();
                animator(false);
            }
            return true;
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // While the preview is visible, back closes it, or does nothing mid-animation; otherwise
        // it navigates to page 0. It always reports the event as handled.
        if (imgView.getVisibility() == View.VISIBLE) {
            if (mAnimator != null && mAnimator.isRunning()) return true;
            animator(false);
        } else {
            ((MainActivity) getActivity()).navigateTo(0, null);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        if (context == null) return;
        switch (v.getId()) {
            case R.id.file_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.delete_title);
                builder.setMessage(R.string.delete_msg);
                builder.setNegativeButton(R.string.upper_cancel, null);
                // Confirming only sets the flag and closes the preview; the actual removal happens
                // in the closing animation's end callback.
                builder.setPositiveButton(R.string.delete, (dialog, which) -> {
                    delete = true;
                    animator(false);
                    dialog.dismiss();
                });
                AlertDialog dialog = builder.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.secondaryColor));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.secondaryColor));
                break;
            case R.id.file_download:
                save();
                break;
            case R.id.file_share:
                // Passes the selected picture id under "pid" to ShareActivity, relying on the host
                // activity being a TransmitActivity.
                TransmitActivity activity = (TransmitActivity) getActivity();
                activity.addSendExtra("pid", true, null, null, mList.get(selectedPos).getPicId(), null, null);
                activity.launchClassForResult(ShareActivity.class, true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSettings.getDayChangeNotifier().removeListener(this);
        // Stops any render still in progress once the view is destroyed.
        if (mVideoHelper != null) {
            mVideoHelper.cancel();
        }
    }

    /**
     * Button ids: 24 saves the picture, 25 renders a video, 26 marks a finished video, 27 cancels
     * rendering and 28 reports a failed render; returns false only when detached.
     */
    @Override
    public boolean onDialogButtonClick(int buttonId) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return false;
        switch (buttonId) {
            case 24:
                savePic(mList.get(selectedPos).getPath());
                break;
            case 25:
                saveVideo(new PicService().load(mList.get(selectedPos).getPicId()));
                break;
            //当视频生成完成后
            case 26:
                // The finished exporter is dropped so onDestroyView no longer cancels it.
                mVideoHelper = null;
                if (onlyShowSnackbar) {
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(savePath)));
                    activity.sendBroadcast(intent);
                } else {
                    int state = PermissionsUtil.checkWriteStoragePermission(activity);
                    // Without write access, the path is handed to the activity, and state 2 also
                    // shows the permission snackbar; the album copy is skipped.
                    if (state != 0) {
                        if (state == 1) {
                            activity.needReadPermission = false;
                        } else if (state == 2) {
                            SnackbarHelper.showPermissionSnackbar(activity, activity.findViewById(R.id.main_content), R.string.permission_write);
                        }
                        activity.savePath = savePath;
                        break;
                    }
                    // The album copy runs on the pool with RUN_NOW priority, so the snackbar below
                    // appears before the copy has finished.
                    ThreadPoolHelper.Companion.executeTask(() -> {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String filename = activity.getString(R.string.app_name).replace(" ", "") + "_" + sdf.format(new Date()) + ".mp4";
                        AlbumUtil.saveToAlbum(activity,
                                savePath, "CrossStitch", filename, "video/mp4");
                    }, Priority.RUN_NOW);
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    return true;
                }
                break;

            case 27:
                if (mVideoHelper != null) {
                    mVideoHelper.cancel();
                }
                break;

            case 28:
                //如果生成视频失败, 弹出提示框说生成视频失败
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.generation_failed);
                builder.setPositiveButton(R.string.ok, null);

                builder.show().getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(R.color.secondaryColor));
                break;
        }
        return true;
    }

    @Override
    public void onUpdateGallery(long id) {
        // Loads the new entry and prepends it; index 0 in mList is adapter position 1, hence
        // notifyItemInserted(1).
        Gallery gallery = new GalleryService().load(id);
        if (gallery != null) {
            if (mList.size() == 0) {
                noStitch.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            mList.add(0, gallery);
            mAdapter.notifyItemInserted(1);
        }
    }


    /**
     * Reports one more row than mList holds; view type 590 marks the spacer at position 0, whose
     * height is the 6dp padding.
     */
    private class GalleryAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            int size = mList.size();
            return size + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 590;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Spacer rows bind nothing; other positions shift down by one to index mList.
            if (position != 0) {
                ((ItemViewHolder) holder).onBindView(position - 1);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 590) {
                View view = new View(getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
                return new RecyclerView.ViewHolder(view) {
                };
            } else {
                View view = View.inflate(getContext(), R.layout.item_gallery, null);
                return new ItemViewHolder(view);
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PreMeasureImageView image;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the view's proportion from the stored width and height before any bitmap arrives.
         */
        public void onBindView(int position) {
            Gallery gallery = mList.get(position);
            image.setProportion(gallery.getWidth(), gallery.getHeight());
            Bitmap bitmap = ImageLoader.getCacheBitmap(gallery.getPath());
            // A cached bitmap is stretched to the view with FIT_XY; otherwise the placeholder is
            // centered and the load starts only if the list isn't flinging.
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                image.setImageDrawable(mDefaultDrawable);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (!isScrolling) {
                    ImageLoader.bindBitmap(new LocalImgRunnable(gallery.getPath(), image), false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Subtracts the spacer row to get the mList index; selectedView is the image, so the
            // animation measures from the image rather than the whole row.
            selectedPos = getAdapterPosition() - 1;
            selectedView = image;
            animator(true);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Settling sets the flag; dragging or idle clears it, and idle also rebinds all rows
            // so those left with placeholders during the fling begin loading.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isScrolling = true;
            } else {
                isScrolling = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
