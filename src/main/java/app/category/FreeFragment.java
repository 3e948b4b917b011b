/*
 * Shows the free pictures in a two-column staggered grid and routes taps to the stitch screens, to
 * sharing, and to saving an image or a video. onViewCreated sizes the cells from the screen width,
 * then loadItems builds the shared items list before the adapter is attached; the adapter,
 * decoration, holders and action methods all index into that list, so positions must match what
 * the grid shows. Holders take thumbnails from the image loader cache or queue loads, and skip new
 * loads while ScrollListener reports a fast settle. Dialog answers come back through
 * onDialogButtonClick, which relies on pendingPosition or pendingMorePosition set by saveItem or
 * shareItem. Repository task completions come back through onTaskFinish, which replaces the
 * matching item in place.
 */
package app.category;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import com.evnelia.app.cross.stitch.helper.PatternBitmaps;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.ixtafen.util.RandomUtil;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.evnelia.app.cross.stitch.view.FreeScrollView;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.util.AppConfig;
import com.ixtafen.util.AppLog;
import com.ixtafen.util.MediaSaver;
import com.ixtafen.util.PermissionsUtil;

import com.ixtafen.sdkx_java.SdkX;
import kotlin.Unit;

import executor.TaskExecutor;

import app.image.load.CachedBitmapTask;
import app.image.load.CallbackBitmapTask;
import app.image.load.FilePathBitmapTask;
import app.image.load.SourceBitmapTask;

import com.ixtafen.img_loader.ImageLoader;

import repository.GroupRepository;
import repository.PictureRepository;
import repository.WorkRepository;

import com.evnelia.app.cross.stitch.interf.OnAddTaskListener;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.interf.OnTaskFinishListener;

import com.ixtafen.pool.expand.SpfHelper;

import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class FreeFragment extends Fragment implements OnDialogButtonClickListener, OnTaskFinishListener {
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private PictureAdapter adapter;
    /**
     * Width in pixels of one picture: half the screen width minus three spacings, set in
     * onViewCreated; bind adds two spacings to get the cell size.
     */
    private int itemWidth;
    /**
     * Pixel size of dimen_2dp. The decoration uses it as the margin on each side and doubles it at
     * the outer top and bottom edges.
     */
    private int spacing;
    /**
     * Grid data set by loadItems. Every position-based method reads it, and refreshItem and
     * onTaskFinish replace entries in place so positions stay the same.
     */
    private List<Picture> items;
    /**
     * True only while the list is in the SETTLING state. Together with slowScroll it decides
     * whether bind starts new loads.
     */
    private boolean dragging;
    /**
     * Set on every scroll callback to whether the vertical step was under 100 pixels.
     */
    private boolean slowScroll;
    private FreeScrollView scrollView;
    private View banner;

    /**
     * Exporter for the video being rendered. Case 26 clears it, and case 27 and onDestroyView
     * cancel it.
     */
    private PatternVideoExporter videoTask;
    private boolean videoSaved;
    /**
     * Cache file of the current video, set by generateVideo before it reuses or renders the file;
     * saveVideo and case 26 read it.
     */
    private String videoPath;
    /**
     * Loaded on the first mystery picture bound and then shared by every holder.
     */
    private Drawable mysteryCover;
    /**
     * Position kept by shareItem until the banner dialog answers with type 1.
     */
    private int pendingMorePosition;
    /**
     * Position kept by saveItem for dialog answers 24 and 25.
     */
    private int pendingPosition;
    /**
     * Built on first use under the app files directory and ending in a separator, so a file name
     * can be appended directly.
     */
    private String pixelsDir = null;
    private String bitmapDir = null;

    /**
     * Read from preferences in onViewCreated. It is the thumbnail of the tutorial cell at position
     * 0 while that picture has no recent fill; an empty value leaves the cell undrawn.
     */
    private String tipPath;

    /**
     * items starts as the repository's group-ordered list, and the default group's pictures are
     * appended in an order chosen by the first installed version. From 43 on, the tutorial picture
     * leads. From 46 on, a stored order decides; between 43 and 45, a seeded shuffle is used.
     * Before 43, a list of exactly 14 is rearranged and any other size keeps its order.
     * onViewCreated must call this before setting the adapter, because getItemCount reads items.
     */
    private void loadItems() {
        PictureRepository repository = new PictureRepository();
        ArrayList items = repository.queryOrderedByGroup();
        AppLog.log("FreeFragmentTag", "initDBData", 1);
        GroupRepository groupRepository = new GroupRepository();
        List<Picture> list = repository.queryByGroupId(groupRepository.findDefault().getId());

        ArrayList<Picture> list2;
        if (AppConfig.getFirstVersion() >= 43) {
            AppLog.log("FreeFragmentTag", "initDBData", 2);
            list2 = new ArrayList<>();
            int tutorialId = AppSettings.getTutorialNumber().getValue();
            boolean nodeTutorial = false;
            // the tutorial picture is moved to the front
            for (Picture item : list) {
                // On a match, list2 becomes the tutorial picture followed by the rest of list, and
                // nodeTutorial records that index 0 is the tutorial. The loop stops at the first
                // matching picture.
                if (item.getTutorialNumber() == tutorialId) {
                    if (list.remove(item)) {
                        list2.add(item);
                        list2.addAll(list);
                        nodeTutorial = true;
                    }
                    break;
                }
            }
            // No tutorial picture was found, so list2 is a copy of list in its stored order.
            if (list2.isEmpty()) {
                list2.addAll(list);
            }
            if (AppConfig.getFirstVersion() >= 46) {
                // the order is a JSON array of the numbers in the "free<number>" file names
                String orderStr = AppSettings.getFreeOrder().getValue();
                if (!orderStr.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(orderStr);
                        // Only arrays with more than five entries are applied; a shorter one
                        // leaves list2 as built above. list2 is longer than list exactly when the
                        // tutorial was taken out of list and placed in front. For example, with 10
                        // default pictures including the tutorial, list has 9 and list2 has 10.
                        // Below first version 48 the tutorial is put back in front. From 48 on it
                        // is not, and since it is no longer in list the ids below cannot match it.
                        if (jsonArray.length() > 5) {
                            if (list2.size() > list.size()) {
                                Picture nodeItem = list2.get(0);
                                list2.clear();
                                if (AppConfig.getFirstVersion() < 48) {
                                    list2.add(nodeItem);
                                }
                            } else {
                                list2.clear();
                            }
                            // Holds each picture's successfully parsed number, so its path is
                            // parsed at most once across all ids.
                            Map<Picture, Integer> cache = new HashMap<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optInt yields 0 for an entry that is not a number.
                                int id = jsonArray.optInt(i);
                                Picture match = null;
                                for (Picture item : list) {
                                    Integer stored = cache.get(item);
                                    if (stored == null) {
                                        String path = item.getPixelsBitmap();
                                        // For ".../free12.png", start moves past "free" and end is
                                        // at the dot, so "12" parses to 12. A path without "free",
                                        // or with it at index 0, is never matched.
                                        int start = path.lastIndexOf("free");
                                        int end = path.lastIndexOf('.');
                                        if (start > 0) {
                                            start += 4;
                                            if (start < end) {
                                                try {
                                                    String nodeId = path.substring(start, end);
                                                    stored = Integer.parseInt(nodeId);
                                                } catch (NumberFormatException nex) {
                                                    // A non-numeric segment skips this picture for the
                                                    // current id. Nothing is cached for it, so it is
                                                    // parsed again for the next id.
                                                    continue;
                                                }
                                                cache.put(item, stored);
                                            }
                                        }
                                    }
                                    // stored is still null when the name has no "free" or no dot
                                    // after it.
                                    if (stored == null || id != stored) {
                                        continue;
                                    }
                                    match = item;
                                    break;
                                }
                                // A matched picture is removed from list, so a repeated id cannot
                                // add it twice. Ids with no match are skipped, and pictures named
                                // by no id are left out of list2.
                                if (match != null) {
                                    list2.add(match);
                                    list.remove(match);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With first version 46 or later and no stored order, no default group
                    // pictures are added at all.
                    list2 = null;
                }
            } else {
                RandomUtil instance = RandomUtil.INSTANCE;
                // Shuffles with a seed from resolveOrderSeed, passing 1 when the tutorial leads
                // list2 and 0 otherwise.
                list2 = instance.randomList(list2, nodeTutorial ? 1 : 0, FreeFragment::resolveOrderSeed);
            }
        } else if (list.size() == 14) {
            // Before version 43 with exactly 14 pictures, the result takes indices 0, 10 to 13,
            // then 1 to 9. For example, [p0..p13] becomes [p0, p10, p11, p12, p13, p1, ..., p9].
            list2 = new ArrayList<>(14);
            list2.add(list.get(0));
            for (int i = 10; i <= 13; i++) {
                list2.add(list.get(i));
            }
            for (int i = 1; i <= 9; i++) {
                list2.add(list.get(i));
            }
        } else {
            list2 = new ArrayList<>(list);
        }

        if (list2 != null) {
            items.addAll(list2);
        }

        this.items = items;

        // Runs after this.items is assigned, because it reads that field.
        downloadCloudImages();
    }

    private void downloadCloudImages() {
        ArrayList<Long[]> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Picture item = (Picture) items.get(i);
            if (item.hasFlag(Picture.STATE_DAILY_REWARD)) {
                if (item.getSrcBitmap() != null && item.getSrcBitmap().startsWith("gs://")) {
                    list.add(new Long[]{Long.parseLong(item.getSrcBitmap().substring(5)), item.getId()});
                }
                if (item.getPixelsBitmap() != null && item.getPixelsBitmap().startsWith("gs://")) {
                    list.add(new Long[]{Long.parseLong(item.getPixelsBitmap().substring(5)), item.getId()});
                }
            }
        }
        if (list.size() > 0) {
            AppSettings.getDataChangeNotifier().notifyListeners(true, work -> submitFreeList(list, work));
            AppSettings.getStateChangeNotifier().addListener(this);
        }
    }

    /**
     * Hands the download pairs to one listener, returning null as the Kotlin Unit result.
     */
    private static Unit submitFreeList(ArrayList<Long[]> list, OnAddTaskListener work) {
        work.onAddDownloadTask(list);
        return null;
    }

    /**
     * A stored seed other than -1 is returned unchanged. Otherwise a seed is built by createRandom
     * from the older "freeOrderSeed" preference, or from the current time if that is also -1,
     * combined with input. The seed is then stored, so every later call returns the same value.
     */
    private static Long resolveOrderSeed(Long input) {
        long seed = AppSettings.getFreeOrderRandom().getValue();
        if (seed == -1L) {
            long stored = SpfHelper.getLong("freeOrderSeed", -1L);
            RandomUtil instance = RandomUtil.INSTANCE;
            if (stored == -1L) {
                seed = instance.createRandom(System.currentTimeMillis(), input);
            } else {
                seed = instance.createRandom(stored, input);
            }
            AppSettings.getFreeOrderRandom().setValue(seed);
        }
        return seed;
    }

    /**
     * Copies the video at videoPath into shared media under "CrossStitch", named as the app name
     * without spaces, an underscore, a yyyyMMddHHmmss timestamp and ".mp4". Case 26 runs it on the
     * background executor.
     */
    private void saveVideo(MainActivity activity) {
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String appName = activity.getString(R.string.app_name).replace(" ", "");
        String fileName = appName + "_" + format.format(new Date()) + ".mp4";
        MediaSaver.saveFile(activity, videoPath, "CrossStitch", fileName, "video/mp4");
    }

    /**
     * Item count and binding both read the fragment's items list, so every change to that list
     * must be followed by a notify call.
     */
    private class PictureAdapter extends RecyclerView.Adapter {
        @Override
        public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the XML root's layout params. This is why bind
            // creates RecyclerView.LayoutParams when none exist and sets width and height itself.
            View view = View.inflate(getContext(), R.layout.item_picture, null);
            return new PictureHolder(view);
        }

        private void bindHolder(PictureHolder holder, int pos) {
            holder.bind(pos);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindHolder((PictureHolder) holder, pos);
        }
    }

    /**
     * One cell: the pixels overlay in imageView, the thumbnail in fillsView beneath it, the tag,
     * the more button and a loading indicator. Clicks on the mask view and on the more button both
     * go to onClick.
     */
    private class PictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView fillsView;
        private TextView newTag;
        private View moreButton;
        private View loadingView;

        public PictureHolder(View view) {
            super(view);
            view.findViewById(R.id.mask).setOnClickListener(this);
            moreButton = view.findViewById(R.id.more);
            moreButton.setOnClickListener(this);
            imageView = view.findViewById(R.id.img);
            fillsView = view.findViewById(R.id.fills);
            newTag = view.findViewById(R.id.new_tag);
            loadingView = view.findViewById(R.id.loading);
            // The pixels overlay stays at 20 percent opacity; nothing else in this class changes
            // its alpha.
            imageView.setAlpha(0.2f);
            newTag.setSelected(true);
            // Every cell uses the reward text; bind only toggles the tag's visibility by
            // STATE_DAILY_TAG.
            newTag.setText(R.string.reward);
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION. Clicks on a holder being removed or not yet laid out
            // are ignored.
            if (getAbsoluteAdapterPosition() == -1) {
                return;
            }
            if (view.getId() == R.id.more) {
                View contentView = View.inflate(getContext(), R.layout.popup_more, null);
                // The menu offers new, share and save. Delete is hidden, so its listener never
                // fires here.
                contentView.findViewById(R.id.more_delete).setVisibility(View.GONE);
                // A focusable popup, with outside touch enabled and a non-null background, closes
                // when the user taps outside it.
                PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                View.OnClickListener listener = view1 -> onPopupItemClick(popupWindow, view1);
                contentView.findViewById(R.id.more_new).setOnClickListener(listener);
                contentView.findViewById(R.id.more_share).setOnClickListener(listener);
                contentView.findViewById(R.id.more_save).setOnClickListener(listener);
                contentView.findViewById(R.id.more_delete).setOnClickListener(listener);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(-1);

                // distance from the button's bottom to the bottom of the screen
                View contentRoot = getActivity().findViewById(android.R.id.content);
                int offsetY = view.getBottom();
                View parent = view;
                // Adds each ancestor's top offset until the content root is reached, turning the
                // button's bottom edge into content coordinates.
                while (parent != contentRoot) {
                    parent = (View) parent.getParent();
                    offsetY += parent.getTop();
                }
                Point point = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                // For example, with a 2000-pixel-tall display and the button bottom at 1700,
                // offsetY is 300. It is compared with the estimated popup height of four 48dp
                // rows.
                offsetY = point.y - offsetY;
                int height = 4 * view.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_48dp);
                int width = view.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.popup_width);
                // With room below, the popup's top lines up with the button's top (offset minus
                // the button height). Otherwise it is lifted by the estimated popup height so it
                // stays on screen. Both horizontal checks use the same offsets.
                if (offsetY > height) {
                    if (point.x - itemView.getRight() > width) {
                        popupWindow.showAsDropDown(view, 0, -view.getHeight());
                    } else {
                        popupWindow.showAsDropDown(view, 0, -view.getHeight());
                    }
                } else {
                    if (point.x - itemView.getRight() > width) {
                        popupWindow.showAsDropDown(view, 0, -height);
                    } else {
                        popupWindow.showAsDropDown(view, 0, -height);
                    }
                }
                return;
            }
            Picture item = items.get(getAdapterPosition());
            WorkRepository workRepository = new WorkRepository();
            // A latest work means the picture was started before; its id is passed so the stitch
            // screen can resume it.
            Work work = workRepository.findLatestByPicId(item.getId());
            MainActivity activity = (MainActivity) getActivity();
            // The tutorial branch needs all four conditions: position 0, every flag in 32 set in
            // the record state, video tutorial off, and auto tutorial on. Any other tap opens the
            // picture normally.
            if (getAdapterPosition() != 0 || !AppSettings.getRecordState().hasAllFlags(32L) || AppSettings.getVideoTutorial().getValue() || !AppSettings.autoTutorialEnabled()) {
                String path = item.getPixelsBitmap();
                if (path != null && (new File(path).exists() || path.startsWith("local://"))) {
                    activity.addSendExtra("pid", true, null, null, item.getId(), null, null);
                    if (work != null) {
                        activity.addSendExtra("wid", true, null, null, work.getId(), null, null);
                    } else {
                        // On a fresh start with no work, a non-zero rate is reset to 0, saved and
                        // the cell redrawn.
                        if (item.getRate() != 0) {
                            item.setRate(0);
                            new PictureRepository().update(item);
                            adapter.notifyItemChanged(getAdapterPosition());
                        }

                        // Logs "enter_free_stitch" with the file name from "free" up to the
                        // extension. For ".../free12.png" it sends "free12"; unlike loadItems, the
                        // prefix is kept.
                        if (AppConfig.getFirstVersion() >= 43) {
                            String p = item.getPixelsBitmap();
                            int start = p.lastIndexOf("free");
                            int end = p.lastIndexOf('.');
                            if (start > 0 && start < end) {
                                String num = p.substring(start, end);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("free_name", num);
                                EwEventSDK.getEventPlatform().logEvent(activity, "enter_free_stitch", params);
                            }
                        }
                    }
                    // The stitch mode setting chooses between the two stitch activities.
                    activity.launchClassForResult(AppSettings.getStitchMode().getValue() ? StitchActivity.class : CrossStitchActivity.class, true);
                }
            } else {
                // first item opens the tutorial
                activity.addSendFlag(64, false);
                activity.addSendFlag(512, false);
                activity.launchClassForResult(StitchActivity.class, true);
                AppSettings.getStitchMode().setValue(true);
            }
        }

        private void onPopupItemClick(PopupWindow popupWindow, View view) {
            // Checks the position again, since the list may have changed while the popup was open.
            // Any click, including an unknown id, dismisses the popup.
            if (getAdapterPosition() == -1) {
                return;
            }
            switch (view.getId()) {
                case R.id.more_new:
                    openPicture(getAdapterPosition());
                    break;
                case R.id.more_share:
                    shareItem(getAdapterPosition());
                    break;
                case R.id.more_save:
                    saveItem(getAdapterPosition());
                    break;
            }
            popupWindow.dismiss();
        }

        /**
         * Sizes the cell to the picture's aspect ratio and then takes one of two display paths. A
         * picture without a recent fill, except the tutorial cell, shows its source or pattern
         * thumbnail in fillsView with the overlay hidden. A picture with a recent fill, or the
         * tutorial cell, shows that image plus the pixels overlay. Cached bitmaps are applied at
         * once; otherwise a load is queued unless a fast settle is under way, and the rebind on
         * idle then fills the cell.
         */
        public void bind(int position) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            Picture item = items.get(position);
            boolean needReward = item.isMysteryType();
            if (item.hasFlag(Picture.STATE_DAILY_TAG)) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.INVISIBLE);
            }
            // Mystery pictures first get a white placeholder in imageView.
            if (needReward) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(new ColorDrawable(0xffffffff));
            }
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(-1, -2);
                itemView.setLayoutParams(layoutParams);
            }
            // With itemWidth 500, spacing 6 and a 40x60 picture, the cell is 512 wide and
            // 500*60/40+12 = 762 tall. A width of 0 gives a square cell and avoids dividing by
            // zero.
            layoutParams.width = itemWidth + spacing * 2;
            if (item.getWidth() == 0) {
                layoutParams.height = itemWidth + spacing * 2;
            } else {
                layoutParams.height = itemWidth * item.getHeight() / item.getWidth() + spacing * 2;
            }
            itemView.setLayoutParams(layoutParams);

            String source = null;
            String pixelsName = null;
            String asset = null;
            // The same tutorial test as in onClick. Position 0, when the tutorial applies, goes to
            // the second branch even without a recent fill.
            if (item.getRecentFill() == null && (position != 0 || !AppSettings.getRecordState().hasAllFlags(32L) || AppSettings.getVideoTutorial().getValue() || !AppSettings.autoTutorialEnabled())) {
                imageView.setVisibility(View.INVISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
                // Mystery pictures show the cover on a red background, and no load is started.
                if (needReward) {
                    if (mysteryCover == null) {
                        Resources resources = context.getResources();
                        mysteryCover = resources.getDrawable(R.drawable.ic_cover_mystery);
                    }
                    fillsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    fillsView.setBackgroundColor(0xffe54f4f);
                    fillsView.setImageDrawable(mysteryCover);
                } else {
                    fillsView.setBackgroundDrawable(null);
                    if (item.hasFlag(Picture.STATE_NO_SRC)) {
                        if (item.getSrcBitmap() == null) {
                            if (item.getPixelsBitmap().startsWith("local://")) {
                                source = item.getPixelsBitmap().substring(8);
                            } else {
                                File pixels = new File(item.getPixelsBitmap());
                                source = pixels.getName();
                            }
                            if (bitmapDir == null) {
                                bitmapDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                            }
                            asset = bitmapDir + source;
                        } else {
                            asset = item.getSrcBitmap();
                        }
                    } else if (item.getSrcBitmap().startsWith("local://")) {
                        if (bitmapDir == null) {
                            bitmapDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                        }
                        source = item.getSrcBitmap().substring(8);
                        asset = bitmapDir + source;
                    } else {
                        asset = item.getSrcBitmap();
                    }
                    // The cache is keyed by the asset path built above.
                    Bitmap original = ImageLoader.getCacheBitmap(asset);
                    if (original != null) {
                        fillsView.setImageBitmap(original);
                        fillsView.setVisibility(View.VISIBLE);
                    } else {
                        fillsView.setVisibility(View.INVISIBLE);
                        // no loading while a fast fling is settling
                        if (!dragging || slowScroll) {
                            // A null source means asset is a plain file path, which is loaded as
                            // it is.
                            if (source == null) {
                                ImageLoader.bindBitmap(new FilePathBitmapTask(asset, fillsView), false);
                            } else if (item.hasFlag(Picture.STATE_NO_SRC) || item.hasFlag(Picture.STATE_HAS_ALREADY_FILLS)) {
                                String path;
                                if (item.getPixelsBitmap().startsWith("local://")) {
                                    if (pixelsDir == null) {
                                        pixelsDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "pixels_bitmap" + File.separator;
                                    }
                                    pixelsName = item.getPixelsBitmap().substring(8);
                                    path = pixelsDir + pixelsName;
                                } else {
                                    path = item.getPixelsBitmap();
                                }
                                // Copied into final locals so the lambda can capture them.
                                String finalPath = path;
                                String finalSource = pixelsName;
                                String finalAsset = asset;
                                ImageLoader.bindBitmap(new CallbackBitmapTask(fillsView, finalAsset,
                                        () -> createThumbnail(finalPath, item, finalSource, finalAsset)), false);
                            } else {
                                // Otherwise the named source is given to SourceBitmapTask, which
                                // writes its result into fillsView.
                                ImageLoader.bindBitmap(new SourceBitmapTask(source, item, null, asset, fillsView), false);
                            }
                        }
                    }
                }
            } else {
                // Only a real recent fill shows the more button; the tutorial cell falls back to
                // tipPath.
                if (item.getRecentFill() != null) {
                    moreButton.setVisibility(View.VISIBLE);
                    source = item.getRecentFill();
                } else {
                    moreButton.setVisibility(View.INVISIBLE);
                    source = tipPath;
                }
                // Returns without touching the image views, so a reused holder keeps what the
                // previous bind left in them.
                if (source == null || source.isEmpty()) {
                    return;
                }
                Bitmap thumbBitmap = ImageLoader.getCacheBitmap(source);
                Bitmap pixels = ImageLoader.getCacheBitmap(item.getPixelsBitmap());
                // Shows the thumbnail at once when it is cached and either the pixels overlay is
                // cached too or the picture is a mystery, which has no overlay.
                if (thumbBitmap != null && (needReward || pixels != null)) {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsView.setVisibility(View.VISIBLE);
                    fillsView.setImageBitmap(thumbBitmap);
                    if (!needReward) {
                        fillsView.setBackgroundDrawable(null);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(pixels);
                    } else {
                        fillsView.setBackgroundColor(0xffe54f4f);
                    }
                } else if (dragging && !slowScroll) {
                    loadingView.setVisibility(View.VISIBLE);
                    fillsView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    fillsView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    if (thumbBitmap != null) {
                        fillsView.setImageBitmap(thumbBitmap);
                    } else {
                        fillsView.setImageDrawable(null);
                        ImageLoader.bindBitmap(new FilePathBitmapTask(source, fillsView), false);
                    }
                    if (!needReward) {
                        if (pixels != null) {
                            imageView.setImageBitmap(pixels);
                        } else {
                            imageView.setImageDrawable(null);
                            ImageLoader.bindBitmap(new CachedBitmapTask(item.getPixelsBitmap(), imageView), false);
                        }
                    }
                }
            }
        }

        // Builds the pattern preview, saves it to asset and stores that path as the thumbnail
        private Bitmap createThumbnail(String path, Picture item, String source, String asset) {
            Bitmap original = ImageLoader.getCacheBitmap(path);
            Bitmap bgBitmap = null;
            // The background image, stored at the pattern path plus "b", is used only for
            // STATE_HAS_ALREADY_FILLS pictures, and here only when the pattern is cached or no
            // asset name was given.
            if (item.hasFlag(Picture.STATE_HAS_ALREADY_FILLS) && (original != null || source == null)) {
                String bgPath = path + "b";
                bgBitmap = ImageLoader.getCacheBitmap(bgPath);
                if (bgBitmap == null) {
                    bgBitmap = ImageLoader.loadBitmap(bgPath);
                }
            }
            Bitmap thumbnail;
            if (original != null) {
                thumbnail = PatternBitmaps.INSTANCE.buildPatternBitmap(fillsView.getContext(), item, original, bgBitmap, -1);
            } else {
                Bitmap originalRef;
                // A null source means the pattern is a file on disk; it is decoded and cached
                // under path.
                if (source == null) {
                    originalRef = FileHelper.loadBitmap(path);
                    if (originalRef != null) {
                        ImageLoader.putCache(path, originalRef);
                    }
                } else {
                    // A named source is an asset. It and its "b" background are copied into
                    // pixels_bitmap, the new pixels path is saved to the database, and the pattern
                    // is decoded from path.
                    if (item.hasFlag(Picture.STATE_HAS_ALREADY_FILLS)) {
                        String bgPath = FileHelper.copyAssetToFile(fillsView.getContext(), source + "b", "pixels_bitmap");
                        bgBitmap = ImageLoader.loadBitmap(bgPath);
                    }
                    String buildPath = FileHelper.copyAssetToFile(fillsView.getContext(), source, "pixels_bitmap");
                    item.setPixelsBitmap(buildPath);
                    new PictureRepository().update(item);
                    originalRef = FileHelper.loadBitmap(path);
                    if (originalRef != null) {
                        ImageLoader.putCache(path, originalRef);
                    }
                }
                thumbnail = PatternBitmaps.INSTANCE.buildPatternBitmap(fillsView.getContext(), item, originalRef, bgBitmap, -1);
            }
            // The thumbnail is written to the thumbnail path before that path is recorded as the
            // recent fill and saved, so the recorded file exists once the record is stored.
            FileHelper.saveBitmap(thumbnail, new File(asset));
            item.setRecentFill(asset);
            new PictureRepository().update(item);
            return thumbnail;
        }
    }

    /**
     * Each cell gets spacing on every side. Positions 0 and 1, the first row of the two columns,
     * get double top spacing, and the last position gets double bottom spacing.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos > 1) {
                outRect.top = spacing;
            } else {
                outRect.top = 2 * spacing;
            }
            if (pos != items.size() - 1) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 2 * spacing;
            }
            outRect.left = spacing;
            outRect.right = spacing;

        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // dragging is true only during SETTLING after a fling. Finger dragging and idle both
            // clear it.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                dragging = true;
            } else {
                dragging = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A full rebind on idle lets cells skipped during the fling start their loads.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // For example, a step of 40 pixels counts as slow and one of 150 does not.
            slowScroll = Math.abs(dy) < 100;
        }
    }

    /**
     * Does nothing when the file is missing or the fragment is detached. It composes the screen
     * bitmap, copies it onto an ARGB_8888 canvas and draws the watermark in the bottom-right
     * corner.
     */
    private void saveImage(String savePath) {
        if (savePath == null || !new File(savePath).exists()) {
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        File output = new File(activity.getCacheDir(), "images");
        if (!output.exists()) {
            output.mkdir();
        }
        output = new File(output, System.currentTimeMillis() + ".png");
        Bitmap canvasBitmap = ScreenBitmapUtil.composeScreenBitmap(activity, savePath);
        Bitmap result = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_ic_watermarker);
        // The watermark sits at width minus its width and height minus its height, flush with the
        // bottom-right corner.
        canvas.drawBitmap(mark, canvasBitmap.getWidth() - mark.getWidth(), canvasBitmap.getHeight() - mark.getHeight(), null);
        int permissionState = PermissionsUtil.checkWriteStoragePermission(activity);
        // State 2 shows the permission snackbar and state 1 clears needReadPermission. Either way
        // the PNG is written to cache/images/<millis>.png and its path left in the activity's
        // savePath.
        if (permissionState != 0) {
            // no permission yet: keep the image in the cache for the activity to save later
            if (permissionState == 2) {
                SnackbarHelper.showPermissionSnackbar(activity,
                        activity.findViewById(R.id.main_content),
                        R.string.permission_write);
            } else if (permissionState == 1) {
                activity.needReadPermission = false;
            }
            FileHelper.saveBitmap(result, output);
            activity.savePath = output.getAbsolutePath();
            return;
        }
        // With permission, the image goes to shared media under a timestamped name and the user is
        // told at once.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String appName = activity.getString(R.string.app_name).replace(" ", "");
        String fileName = appName + "_" + format.format(new Date()) + ".png";
        MediaSaver.saveBitmap(activity, result, "CrossStitch", fileName, "image/png");
        SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
    }

    /**
     * Names the cached video after the pixels file: every "png" becomes "mp4", or ".mp4" is
     * appended if none results. For example, "free12.png" gives "free12.mp4" and "abc" gives
     * "abc.mp4". An existing file goes straight to the save step (case 26). Otherwise a progress
     * dialog, with this fragment as its listener, follows the exporter. The method returns
     * silently, before the dialog is shown, when there is no finished work or preparation fails.
     */
    private void generateVideo(Picture item) {
        File parent = new File(getContext().getCacheDir(), "video");
        if (!parent.exists()) {
            parent.mkdir();
        }
        File temp = new File(item.getPixelsBitmap());
        String fileName = temp.getName().replace("png", "mp4");
        if (!fileName.contains("mp4")) {
            fileName += ".mp4";
        }
        File file = new File(parent, fileName);
        videoPath = file.getAbsolutePath();
        videoSaved = false;
        if (file.exists()) {
            onDialogButtonClick(26);
        } else {
            FullscreenDialog.VideoProgressDialog dialog = new FullscreenDialog.VideoProgressDialog(getContext());
            dialog.setListener(this);
            dialog.setSaving(false);
            videoTask = new PatternVideoExporter(getContext());
            videoTask.setListener(dialog);
            WorkRepository workRepository = new WorkRepository();
            Work picture = workRepository.findFinishedByPicId(item.getId());
            if (picture == null) {
                return;
            }
            // The finished work's stored stitch order drives the order in which the video is
            // rendered.
            Vector pattern = workRepository.loadData(picture.getDataId()).getOrderList();
            videoTask.setOrder(pattern);
            if (!videoTask.prepareFromPath(item.getPixelsBitmap())) {
                return;
            }
            videoTask.setOutputPath(videoPath);
            dialog.showDialog();

            // Rendering starts from the work's fill image, decoded from its file path.
            Bitmap bitmap = BitmapFactory.decodeFile(picture.getFillBitmap());
            videoTask.startRender(bitmap);
        }
    }

    /**
     * Nothing happens without a recent fill. With no finished work, or when the device cannot
     * encode video, the image is saved directly. Otherwise the choose dialog asks, and its answer
     * (24 for the image, 25 for the video) comes back with pendingPosition.
     */
    private void saveItem(int position) {
        Picture item = items.get(position);
        if (item.getRecentFill() == null) {
            return;
        }
        WorkRepository workRepository = new WorkRepository();
        Work picture = workRepository.findFinishedByPicId(item.getId());
        if (picture == null || !PatternVideoExporter.isVideoEncodingSupported(getContext())) {
            saveImage(item.getRecentFill());
            return;
        }
        pendingPosition = position;
        ChooseDialog dialog = new ChooseDialog(getContext());
        dialog.setListener(this);
        dialog.setSaveMode(true);
        dialog.showDialog();
    }

    /**
     * Without a finished work (getFinished() not 1), it shows banner dialog type 710 and keeps the
     * position for case 1. A finished work opens ShareActivity with the picture id.
     */
    private void shareItem(int position) {
        if (items.get(position) == null) {
            return;
        }
        long pictureId = items.get(position).getId();
        WorkRepository workRepository = new WorkRepository();
        Work picture = workRepository.findLatestByPicId(pictureId);
        if (picture == null || picture.getFinished() != 1) {
            BannerDialog dialog = new BannerDialog(getContext());
            dialog.setBannerType(710);
            dialog.setListener(this);
            dialog.show();
            pendingMorePosition = position;
        } else {
            MainActivity activity = (MainActivity) getActivity();
            activity.addSendExtra("pid", true, null, null, pictureId, null, null);
            activity.launchClassForResult(ShareActivity.class, true);
        }
    }

    /**
     * Reloads the first entry with this id from the repository and redraws only that cell; an
     * unknown id changes nothing.
     */
    public void refreshItem(long id) {
        for (int i = 0; i < items.size(); i++) {
            Picture item = (Picture) items.get(i);
            if (item.getId() == id) {
                items.set(i, new PictureRepository().load(id));
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onTaskFinish(long pictureId, boolean isGroup) {
        // Group covers are ignored. Only a matching picture entry is reloaded.
        if (isGroup) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Picture item = (Picture) items.get(i);
            if (item.getId() == pictureId) {
                // Only the first matching entry is replaced. The fragment gets these calls after
                // downloadCloudImages registers it.
                Picture picture = new PictureRepository().load(pictureId);
                items.set(i, picture);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public boolean onDialogButtonClick(int type) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return true;
        }
        switch (type) {
            // Cases 24 and 25 read pendingPosition, which saveItem set before showing the dialog.
            case 24: {
                saveImage(((Picture) items.get(pendingPosition)).getRecentFill());
                break;
            }
            case 25: {
                Picture item = items.get(pendingPosition);
                generateVideo(item);
                break;
            }
            // Releases the exporter. If the video is not yet saved and permission is missing, the
            // path goes to the activity's savePath. With permission, the copy runs in the
            // background and the snackbar appears right away, before the copy finishes.
            case 26: {
                videoTask = null;
                if (videoSaved) {
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    // The media scan broadcast asks the system to index the saved file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(videoPath)));
                    activity.sendBroadcast(intent);
                } else {
                    int permissionState = PermissionsUtil.checkWriteStoragePermission(activity);
                    if (permissionState != 0) {
                        if (permissionState == 2) {
                            SnackbarHelper.showPermissionSnackbar(activity,
                                    activity.findViewById(R.id.main_content),
                                    R.string.permission_write);
                        } else if (permissionState == 1) {
                            activity.needReadPermission = false;
                        }
                        activity.savePath = videoPath;
                        break;
                    }
                    TaskExecutor.Companion.executeLocal(() -> saveVideo(activity), Priority.RUN_NOW);
                    SnackbarHelper.showSnackbar(getView(), R.string.save_to_album);
                    return true;
                }
                break;
            }
            case 27: {
                if (videoTask != null) {
                    videoTask.cancel();
                }
                break;
            }
            case 28: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.generation_failed);
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.show();
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(activity.getResources().getColor(R.color.secondaryColor));
                break;
            }
            // Reached after the banner dialog from shareItem. It opens the picture at
            // pendingMorePosition much like onClick, but also honours STATE_SPEC and does not
            // reset the rate.
            case 1: {
                Picture item = items.get(pendingMorePosition);
                WorkRepository workRepository = new WorkRepository();
                Work picture = workRepository.findLatestByPicId(item.getId());
                String path = item.getPixelsBitmap();
                if (path == null || !new File(path).exists()) {
                    return false;
                }
                activity.addSendExtra("pid", true, null, null, item.getId(), null, null);
                if (picture != null) {
                    activity.addSendExtra("wid", true, null, null, picture.getId(), null, null);
                } else {
                    if (AppConfig.getFirstVersion() >= 43) {
                        String p = item.getPixelsBitmap();
                        int start = p.lastIndexOf("free");
                        int end = p.lastIndexOf('.');
                        if (start > 0 && start < end) {
                            String num = p.substring(start, end);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("free_name", num);
                            EwEventSDK.getEventPlatform().logEvent(activity, "enter_free_stitch", params);
                        }
                    }
                }
                activity.launchClassForResult(item.containFlag(Picture.STATE_SPEC) || AppSettings.getStitchMode().getValue() ?
                        StitchActivity.class : CrossStitchActivity.class, true);
                break;
            }
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_free, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.PrimaryBg));
        recyclerView = view.findViewById(R.id.free_recycler_view);
        scrollView = (FreeScrollView) view;
        banner = view.findViewById(R.id.more_banner);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.height = view.getHeight();
                recyclerView.setLayoutParams(params);
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSettings.getStateChangeNotifier().removeListener(this);
        if (videoTask != null) {
            videoTask.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean less = EwConfigSDK.getBoolean("showAdCard", true);
        if (less && SdkX.hasAdCard()) {
            banner.setVisibility(View.VISIBLE);
            scrollView.setHasBanner(true);
        } else {
            banner.setVisibility(View.GONE);
            scrollView.setHasBanner(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // For example, a 1080-pixel-wide display with spacing 6 gives itemWidth 540 - 18 = 522.
        itemWidth = point.x / 2 - spacing * 3;
        loadItems();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PictureAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.addOnScrollListener(new ScrollListener());
        tipPath = SpfHelper.getString("tip_path", "");
        view.findViewById(R.id.more_game).setOnClickListener(FreeFragment::onMoreGameClick);
        // The banner starts hidden; onResume decides whether to show it.
        banner.setVisibility(View.GONE);
        scrollView.setHasBanner(false);
    }

    private static void onMoreGameClick(View v) {
        SdkX.showAdCard(new HashMap<>());
    }

    /**
     * The popup's "new" action opens the picture with only its id and no work id, so no saved work
     * is passed along. It does nothing if the pixels file is missing or the fragment is detached,
     * and StitchActivity is chosen for STATE_SPEC pictures or when stitch mode is on.
     */
    private void openPicture(int position) {
        Picture item = (Picture) items.get(position);
        String path = item.getPixelsBitmap();
        MainActivity activity = (MainActivity) getActivity();
        if (path == null || !new File(path).exists() || activity == null) {
            return;
        }
        activity.addSendExtra("pid", true, null, null, ((Picture) items.get(position)).getId(), null, null);
        activity.launchClassForResult(!item.containFlag(Picture.STATE_SPEC) && !AppSettings.getStitchMode().getValue() ?
                        CrossStitchActivity.class : StitchActivity.class,
                true);
    }
}
