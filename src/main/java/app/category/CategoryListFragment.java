package app.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.GroupActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.CategoryCoverImageView;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.nativead.NativeAdAdapter;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.transmit.TransmitActivity;
import com.ixtafen.util.JsonLoader;
import com.ixtafen.util.MainHandler;

import kotlin.Unit;

import com.ixtafen.img_loader.ImageLoader;

import executor.TaskExecutor;

import app.image.load.CoverDownloadTask;
import app.image.load.SourceBitmapTask;

import com.evnelia.app.cross.stitch.AppConfig;

import repository.DownloadTaskRepository;
import repository.GroupRepository;
import repository.PictureRepository;

import com.evnelia.app.cross.stitch.interf.OnAddTaskListener;

import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows visible categories in a vertical list, wrapped by a native ad adapter unless ads are
 * turned off. items holds Group objects and is read by the adapter, the decoration and the
 * click handler.
 */
public class CategoryListFragment extends Fragment {
    /**
     * Milliseconds in one day. Dividing epoch time by it gives a day index, e.g. 172800000 ms
     * gives day 2.
     */
    private static final long DAY_MILLIS = 86400000L;
    /**
     * Pixel gap above the first row and below the last, read from dimen_4dp in setupList.
     */
    private int spacing;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Raw list of Group that setupList and reloadCategories replace as a whole. Methods that copy
     * it into a local keep working on the list they started with.
     */
    private List items = new ArrayList();
    /**
     * Stays null when ads are off. Null tells onClick and the scroll listener that adapter
     * positions equal indexes into items.
     */
    private NativeAdAdapter nativeAdManager;
    private CategoryAdapter adapter;
    private BitmapDrawable loadingPlaceholder;
    /**
     * Set true when a fling starts (SETTLING) and cleared at the next IDLE or DRAGGING state.
     * While it is true, bind starts no cover loads unless slowScroll is also true.
     */
    private boolean dragging;
    /**
     * Updated on every scroll callback. It is true when the vertical movement in that step is
     * under 100 pixels.
     */
    private boolean slowScroll;
    /**
     * Built on the first local: cover and reused afterwards.
     */
    private String sourceBitmapDir = null;

    /**
     * Reads files/config/cross_stitch_joy.json, whose keys are numeric group unique ids;
     * non-numeric keys are skipped. Ids returned by queryUniqueIds are left alone. Every other id
     * gets its group row created or reused, its pictures replaced, and download rows queued. A
     * missing file does nothing. A JSONException stops the rest of the import, and groups already
     * written stay in place.
     */
    private void importConfigCategories() {
        File configDir = new File(getContext().getFilesDir(), "config");
        File importFile = new File(configDir, "cross_stitch_joy.json");
        if (importFile.exists()) {
            JSONObject config = JsonLoader.readJsonFile(importFile);
            String path;
            GroupRepository groupDao = new GroupRepository();
            DownloadTaskRepository cloudRepository = new DownloadTaskRepository();
            PictureRepository exportItemDao = new PictureRepository();
            try {
                Set existIds = groupDao.queryUniqueIds();
                Set needCheckIds = new HashSet();
                long gid;
                // Today's day index since epoch, compared with each group's actual visible date.
                int updateDay = (int) (System.currentTimeMillis() / DAY_MILLIS);
                Iterator<String> iterator = config.keys();
                while (iterator.hasNext()) {
                    Group category;
                    JSONObject jsonObject;
                    int i;
                    int uniqueId;
                    try {
                        uniqueId = Integer.parseInt(iterator.next());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (existIds.contains(uniqueId)) continue;
                    category = groupDao.findByUniqueId(uniqueId);
                    jsonObject = config.getJSONObject("" + uniqueId);
                    // A new group is inserted first so its id exists before pictures point to it.
                    // An existing group keeps its id and has all its pictures deleted below.
                    if (category == null) {
                        category = new Group();
                        // Mystery groups get no cover download. Instead, bind takes their cover
                        // from the mystery_path preference.
                        if (jsonObject.opt("mystery") != null && jsonObject.getBoolean("mystery")) {
                            category.setMystery(1);
                        } else {
                            DownloadTask downloadRequest = new DownloadTask();
                            downloadRequest.setTaskId(0L);
                            downloadRequest.setIsGroup(1);
                            downloadRequest.setUrl("gs://project-bucket.example/" + jsonObject.getString("cover"));
                            category.setCover("gs://" + cloudRepository.insert(downloadRequest));
                        }
                        category.setUniqueId(uniqueId);
                        // Enable stays 2 while pictures are added. The JSON enable value replaces
                        // it at the end of this iteration.
                        category.setEnable(2);
                        category.setPrice(jsonObject.getInt("price"));
                        category.setVisibleDate(jsonObject.getInt("visibleData"));
                        category.setFirebaseVersion(AppConfig.FirebaseVersion);
                        category.setCategoryId(jsonObject.getInt("category"));
                        gid = groupDao.insert(category);
                    } else {
                        gid = category.getId();
                        List<Picture> allItems = exportItemDao.queryByGroupId(gid);
                        int j = 0;

                        while (j < allItems.size()) {
                            Picture picture = allItems.get(j);
                            path = picture.getPixelsBitmap();
                            if (path != null && path.startsWith("gs://")) {
                                try {
                                    long oldSrcId = Long.parseLong(path.substring("gs://".length()));
                                    DownloadTask oldSrc = cloudRepository.load(oldSrcId);
                                    if (oldSrc != null) {
                                        cloudRepository.delete(oldSrc);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            exportItemDao.deleteById(picture.getId());
                            j++;
                        }
                    }
                    if (category.getActualVisibleDate() <= updateDay) {
                        needCheckIds.add(category.getUniqueId());
                    }
                    // Picture entries use keys 1, 2, 3 and the loop stops at the first missing
                    // number. With keys 1, 2 and 4, only two pictures are made.
                    i = 0;
                    while (true) {
                        i++;
                        if (jsonObject.opt(i + "") == null) {
                            break;
                        }
                        Picture record = new Picture();
                        record.setGroupId(gid);
                        record.setColors(32);
                        record.setFirebaseVersion(AppConfig.FirebaseVersion);
                        JSONObject pictureJson = jsonObject.getJSONObject(i + "");
                        DownloadTask request = new DownloadTask();
                        request.setUrl("gs://project-bucket.example/" + pictureJson.getString("path"));
                        request.setIsGroup(0);
                        request.setTaskId(0L);
                        // Every picture gets a pixels download. Mystery pictures are flagged
                        // instead of getting a source image download.
                        record.setPixelsBitmap("gs://" + cloudRepository.insert(request));
                        if (jsonObject.opt("mystery") != null && jsonObject.getBoolean("mystery")) {
                            record.setMysteryType(true);
                        } else {
                            request = new DownloadTask();
                            request.setUrl("gs://project-bucket.example/" + pictureJson.getString("srcPath"));
                            request.setIsGroup(0);
                            request.setTaskId(0L);
                            record.setSrcBitmap("gs://" + cloudRepository.insert(request));
                        }
                        exportItemDao.insert(record);
                    }
                    // The group is reloaded from the repository, so the final enable value is
                    // written onto the stored row.
                    category = groupDao.load(gid);
                    category.setEnable(jsonObject.getInt("enable"));
                    groupDao.update(category);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs on the local executor, so the query stays off the main thread. setupList is then posted
     * to the main thread with the result, which may be null.
     */
    private void loadCategories() {
        final List categories = new GroupRepository().queryVisibleGroups();
        MainHandler.runOnMain(() -> setupList(categories));
    }

    
    /**
     * Position and item count come from the adapter set on the RecyclerView. With ads on, that is
     * the ad adapter, so the first and last entries get the gap even when they are ads.
     */
    public class CategorySpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = spacing;
            }
            if (pos == state.getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CategoryCoverImageView cover;
        private TextView nameText;
        private TextView coins;
        private View newTag;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Clicks are taken by the mask view rather than by the whole row.
            itemView.findViewById(R.id.mask).setOnClickListener(this);
            nameText = itemView.findViewById(R.id.name_text);
            this.cover = itemView.findViewById(R.id.img);
            newTag = itemView.findViewById(R.id.new_tag);
            coins = itemView.findViewById(R.id.coins);
        }

        /**
         * index comes from onBindViewHolder of CategoryAdapter. Name, price and new tag are set
         * first, then the cover path chooses one of three load routes.
         */
        public void bind(int index) {
            final Group record = (Group) items.get(index);
            nameText.setText(record.showName(getContext()));
            String coverPath;
            if (record.getMystery() == 1) {
                coverPath = SharedPreferencesUtil.getSharePreferValue(getContext(), "mystery_path", "");
            } else {
                coverPath = record.getCover();
            }

            // Enable 1 means unlocked and hides the price. Any other value shows the price with
            // thousands formatting.
            if (record.getEnable() == 1) {
                coins.setVisibility(View.INVISIBLE);
            } else {
                coins.setVisibility(View.VISIBLE);
                coins.setText(FormatUtils.formatThousands(record.getPrice()));
            }

            // A FirebaseVersion of 0 never shows the new tag.
            if (AppConfig.FirebaseVersion != 0 && record.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.INVISIBLE);
            }

            if (coverPath.startsWith("local:") && record.getUniqueId() > 31) {
                DownloadTask request = new DownloadTask();
                request.setTaskId(0L);
                request.setIsGroup(1);
                request.setUrl("gs://project-bucket.example/" + coverPath.substring(8));
                coverPath = "gs://" + new DownloadTaskRepository().insert(request);
                record.setCover(coverPath);
                new GroupRepository().update(record);
            }

            String absPath = null;

            if (coverPath.startsWith("gs://")) {
                cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                cover.setImageDrawable(loadingPlaceholder);
                if (!dragging || slowScroll) {
                    final long requestId = Long.parseLong(coverPath.substring("gs://".length()));
                    final long rid = record.getId();
                    AppSettings.getDataChangeNotifier().notifyListeners(true, workRepository -> {
                        ((OnAddTaskListener) workRepository).onAddDownloadTask(requestId, rid);
                        return null;
                    });
                }
            } else {
                // A local: path is resolved inside the source_bitmap folder. absPath keeps the
                // relative part, which selects SourceBitmapTask below.
                if (coverPath.startsWith("local:")) {
                    if (sourceBitmapDir == null) {
                        sourceBitmapDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                    }
                    absPath = coverPath.substring(8);
                    coverPath = sourceBitmapDir + absPath;
                }
                // A cache hit is drawn cropped at once. A miss shows the placeholder and, when
                // loads are allowed, starts either CoverDownloadTask or SourceBitmapTask.
                Bitmap previewCache = ImageLoader.getCacheBitmap(coverPath);
                if (previewCache != null) {
                    cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cover.setImageBitmap(previewCache);
                } else {
                    cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    cover.setImageDrawable(loadingPlaceholder);
                    if (!dragging || slowScroll) {
                        if (absPath == null) {
                            ImageLoader.bindBitmap(new CoverDownloadTask(record, coverPath, cover), false);
                        } else {
                            ImageLoader.bindBitmap(new SourceBitmapTask(absPath, null, record, coverPath, cover), false);
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Rows being removed or not yet laid out have no position, so their clicks are
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // With ads interleaved, the adapter position is mapped back to the index in items.
            int nativeAdBasePos = nativeAdManager == null ? getAdapterPosition() : nativeAdManager.getOriginalPosition(getAdapterPosition());
            Group record = (Group) items.get(nativeAdBasePos);
            // Opening a group that carries the new tag clears it by saving FirebaseVersion 0.
            if (AppConfig.FirebaseVersion != 0 && record.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                record.setFirebaseVersion(0);
                new GroupRepository().update(record);
            }
            // The group id goes to GroupActivity through the hosting MainActivity's extras, and
            // the activity is launched for a result.
            TransmitActivity activity = (MainActivity) getActivity();
            activity.addSendExtra("gid", true, null, null, record.getId(), null, null);
            activity.launchClassForResult(GroupActivity.class, true);
        }
    }
    /**
     * 判断当前日期是否比本地数据刷新日期多5天
     */
    private void scheduleConfigImport() {
        // The first item is the marker. With a visible date of 100, the import runs from day 106
        // on. An empty list or a date of 0 never triggers it. The import runs on the network
        // executor.
        if (items.size() > 0 && ((Group) items.get(0)).getActualVisibleDate() > 0 && ((Group) items.get(0)).getActualVisibleDate() + 5 < AppSettings.getCurrentDay()) {
            TaskExecutor.Companion.executeNetwork(() -> importConfigCategories(), Priority.RUN_NOW);
        }
    }

    private void fetchCoverUrls() {
        ArrayList updateCovers = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            Group obj = (Group) items.get(i);
            if (obj.getCover() != null && obj.getCover().startsWith("gs://")) {
                Long[] pair = {Long.parseLong(obj.getCover().substring("gs://".length())), obj.getId()};
                updateCovers.add(pair);
            }
        }
        if (updateCovers.size() > 0) {
            AppSettings.getDataChangeNotifier().notifyListeners(true, workRepository -> {
                ((OnAddTaskListener) workRepository).onAddDownloadTask(updateCovers);
                return null;
            });
        }
    }

    private class CategoryScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // IDLE and DRAGGING share one branch. If a fling was running, the whole list is
            // rebound so rows skipped during the fling start their loads, then the flag clears.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: // 停止拖动
                case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动中
                    if (dragging) {
                        // The ad adapter is notified when present, because it is the one attached
                        // to the RecyclerView.
                        if (nativeAdManager != null) {
                            nativeAdManager.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    dragging = false;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING: // 列表像惯性一样自动滚动
                    dragging = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A dy of -40 counts as slow and 150 as fast. bind checks this value together with
            // dragging.
            slowScroll = Math.abs(dy) < 100;
        }
    }

    /**
     * Reloads the matching group by id in the calling thread, swaps it into items and posts the
     * row refresh to the main thread. An unknown id changes nothing.
     */
    public void replaceCategory(long id) {
        final GroupRepository groupDao = new GroupRepository();
        final CategoryAdapter adapter = this.adapter;
        final List items = this.items;
        if (adapter != null && items != null) {
            for (int i = 0; i < items.size(); i++) {
                Group record = (Group) items.get(i);
                if (record.getId() == id) {
                    items.set(i, groupDao.load(id));
                    final int index = i;
                    // runOnMain takes a Kotlin function, so the lambda returns null for Unit.
                    MainHandler.runOnMain(() -> {
                        adapter.notifyItemChanged(index);
                        return null;
                    });
                    break;
                }
            }
        }
    }

    /**
     * Neither reloads the group nor posts to the main thread. It only rebinds the in-memory Group
     * and belongs on the main thread.
     */
    public void notifyCategoryChanged(long id) {
        for (int i = 0; i < items.size(); i++) {
            Group entry = (Group) items.get(i);
            if (entry.getId() == id) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * updateKeys holds unique ids. Each matching group gets enable 1 in memory only, which hides
     * its price on rebind, and one refresh is posted per match.
     */
    public void markCategoriesUpdated(Set updateKeys) {
        final List items = this.items;
        final CategoryAdapter adapter = this.adapter;
        if (items != null && adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                Group record = (Group) items.get(i);
                if (updateKeys.contains(record.getUniqueId())) {
                    ((Group) items.get(i)).setEnable(1);
                    final int index = i;
                    MainHandler.runOnMain(() -> {
                        adapter.notifyItemChanged(index);
                        return null;
                    });
                }
            }
        }
    }

    
    /**
     * Adapter positions equal indexes into items. When ads are on, it is wrapped and is not set on
     * the RecyclerView directly.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root layout params from item_category are not
            // applied.
            return new CategoryViewHolder(View.inflate(getContext(), R.layout.item_category, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CategoryViewHolder) holder).bind(position);
        }
    }

    /**
     * Returns Unit because it is passed to runOnMain as a Kotlin function. When the fragment has
     * no context, the result is dropped.
     */
    private Unit setupList(List categories) {
        Context context = getContext();
        if (context == null) return null;
        // A null query result becomes an empty list, so the adapter and decoration never read
        // null.
        if (categories == null) {
            items = new ArrayList();
        } else {
            items = categories;
        }
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        adapter = new CategoryAdapter();
        BillingManager.Companion billingManager = BillingManager.Companion;
        // Subscribers, VIP users, or a remote showNativeListAd of false get the plain adapter.
        if (billingManager.isSubscribed() || billingManager.isVip() || !EwConfigSDK.getBoolean("showNativeListAd", true)) {
            recyclerView.setAdapter(adapter);
        } else {
            // Ad rows use a 347:710 height-to-width ratio. For example, width 1080 with spacing 12
            // gives 1068 × 347 / 710 = 521 px after integer division.
            int height = (context.getResources().getDisplayMetrics().widthPixels - spacing) * 347 / 710;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            nativeAdManager = new NativeAdAdapter.NativeAdBuilder(getActivity(), adapter, R.layout.item_ad_category)
                    .withDefaults()
                    .layoutParams(params)
                    .offset(0)
                    .build();
            nativeAdManager.setAdsEnabled(true);
            recyclerView.setAdapter(nativeAdManager);
        }
        recyclerView.addItemDecoration(new CategorySpacingDecoration());
        recyclerView.addOnScrollListener(new CategoryScrollListener());
        // The import check runs only after items is set, because it reads the first group.
        scheduleConfigImport();
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Context context = getContext();
        if (context == null) return null;
        // The list is built in code with 2dp side padding and the primary background and fills its
        // parent. No view is returned while there is no context.
        recyclerView = new RecyclerView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setBackgroundColor(context.getResources().getColor(R.color.PrimaryBg));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        Context context = getContext();
        if (context == null) return;
        // The placeholder and layout manager are ready before loadCategories posts setupList,
        // which attaches the adapter.
        loadingPlaceholder = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_pic_loading);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        TaskExecutor.Companion.executeLocal(() -> loadCategories(), Priority.RUN_NOW);
    }

    /**
     * Queries visible groups in the calling thread and acts only when there are more than are
     * shown. With 10 shown and 12 found, diff is 2 and rows 0 and 1 are reported inserted, so the
     * new groups are taken as the first in query order. items is swapped on the main thread just
     * before the notice.
     */
    public void reloadCategories() {
        final List categories = new GroupRepository().queryVisibleGroups();
        final CategoryAdapter adapter = this.adapter;
        final RecyclerView recycler = this.recyclerView;
        final List items = this.items;
        if (adapter == null || recycler == null || categories == null || items == null || categories.size() <= items.size()) {
            return;
        }
        final int diff = categories.size() - items.size();
        MainHandler.runOnMain(() -> {
            this.items = categories;
            return notifyItemsInserted(adapter, diff, recycler);
        });
    }

    private Unit notifyItemsInserted(CategoryAdapter adapter, int count, RecyclerView recycler) {
        adapter.notifyItemRangeInserted(0, count);
        recycler.postDelayed(() -> scrollToTop(recycler), 500L);
        fetchCoverUrls();
        return null;
    }

    private static void scrollToTop(RecyclerView recycler) {
        recycler.scrollToPosition(0);
    }
}
