package category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.ixtafen.util.MainHandler;

import kotlin.Unit;
import executor.TaskExecutor;
import com.ixtafen.img_loader.ImageLoader;
import app.image.load.CoverDownloadTask;
import app.image.load.SourceBitmapTask;
import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Group;
import repository.DownloadTaskRepository;
import repository.GroupRepository;
import com.evnelia.app.cross.stitch.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

//分类中图案列表界面控制类
public class CategoryFragment extends Fragment {
    /**
     * Read from the "id" argument in onViewCreated before the background load starts; both load
     * paths query by it.
     */
    private int categoryId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Group list shared by the adapter and the holders, indexed by list position rather than by
     * ad-wrapped position. setupAdapter and reloadItems replace it on the main thread; replaceItem
     * and markNewItems edit entries in place.
     */
    private List items;
    private CategoryAdapter adapter;
    private NativeAdAdapter nativeAdAdapter;
    /**
     * Pixel value of dimen_4dp, used both for the first and last row gaps and to size the ad row.
     */
    private int itemSpacing;
    /**
     * Placeholder drawn with CENTER_INSIDE while a cover is missing or still loading.
     */
    private BitmapDrawable loadingDrawable;
    /**
     * True while the list is settling after a fling. bind then skips starting loads unless
     * slowScroll is set, and the scroll listener rebinds everything once scrolling stops.
     */
    private boolean pendingRefresh;
    /**
     * True when the last onScrolled vertical delta was under 100 px.
     */
    private boolean slowScroll;
    /**
     * Lazily built path of the source_bitmap folder under the app files directory, ending with a
     * separator.
     */
    private String imageDir = null;
    /**
     * Posted to the main handler so the row refresh runs on the UI thread; the Unit result is
     * discarded.
     */
    private static Unit refreshAdapterItem(CategoryAdapter adapter, int pos) {
        adapter.notifyItemChanged(pos); return null;
    }
    private static Unit refreshAdapterItemLater(CategoryAdapter adapter, int pos) {
        adapter.notifyItemChanged(pos); return null;
    }

    private void collectRemoteIds() {
        ArrayList<Long[]> remoteIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Group item = (Group) items.get(i);
            if (item.getCover() != null && item.getCover().startsWith("gs://")) {
                remoteIds.add(new Long[]{Long.parseLong(item.getCover().substring(5)), item.getId()});
            }
        }
        if (remoteIds.size() > 0) {
            AppSettings.getDataChangeNotifier().notifyListeners(true, cloudWork -> {
                cloudWork.onAddDownloadTask(remoteIds);
                return null;
            });
        }
    }
    /**
     * Runs on the main thread after reloadItems has swapped in the new list: it redraws all rows,
     * then queues the remote covers of the new list for download.
     */
    private Unit refreshAfterLoadRunnable(CategoryAdapter adapter) {
        adapter.notifyDataSetChanged();
        collectRemoteIds();
        return null;
    }
    /**
     * Runs on the main thread with the sorted query result. If the fragment has lost its context,
     * it returns without installing anything. A null result becomes an empty list so that
     * getItemCount stays valid.
     */
    private Unit setupAdapter(List result) {
        Context context = getContext();
        if (context == null) return null;
        if (result == null) {
            items = new ArrayList();
        } else {
            items = result;
        }
        itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        adapter = new CategoryAdapter();
        BillingManager.Companion billingManager = BillingManager.Companion;
        // The ad wrapper is used only when the user is neither subscribed nor VIP and the
        // "showNativeListAd" config flag is on; the flag defaults to true.
        if (!billingManager.isSubscribed() && !billingManager.isVip() && EwConfigSDK.getBoolean("showNativeListAd", true)) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int imgWidth = dm.widthPixels - itemSpacing;
            // The ad row keeps a 710:347 width-to-height ratio. For example, with 1080 px of
            // screen width and 8 px spacing, the width is 1072 and the height is 1072*347/710 =
            // 523.
            int imgHeight = imgWidth * 347 / 710;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, imgHeight);
            nativeAdAdapter = new NativeAdAdapter.NativeAdBuilder(getActivity(), adapter, R.layout.item_ad_category)
                    .withDefaults()
                    .layoutParams(layoutParams)
                    .offset(0)
                    .build();
            nativeAdAdapter.setAdsEnabled(true);
            recyclerView.setAdapter(nativeAdAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addItemDecoration(new CategoryItemDecoration());
        recyclerView.addOnScrollListener(new CategoryScrollListener());
        return null;
    }

    /**
     * Runs on the executor, so the query and the sort stay off the main thread; only the adapter
     * setup is posted back.
     */
    private void loadItemsInBackground() {
        GroupRepository groupRepository = new GroupRepository();
        List result = groupRepository.queryByCategory(categoryId);
        Collections.sort(result, new CategoryFragment.CategoryComparator());
        MainHandler.getInstance().post(() -> setupAdapter(result));
    }

    /**
     * Finds the row by group id, reloads that group from the repository on the caller's thread,
     * stores it at the same index and posts a refresh of that single row. The local copies of
     * items and adapter keep the edit and the refresh on the same list even if reloadItems swaps
     * the field meanwhile. An unknown id, or a call made before the first load finishes, changes
     * nothing.
     */
    public void replaceItem(long id) {
        GroupRepository groupRepository = new GroupRepository();
        List itemsList = items;
        CategoryAdapter localAdapter = adapter;
        if (itemsList == null || localAdapter == null) return;
        Group updated;
        int idx;
        boolean found = false;
        for (idx = 0; idx < itemsList.size(); idx++) {
            updated = (Group) itemsList.get(idx);
            if (updated.getId() == id) {
                found = true;
                break;
            }
        }
        if (found) {
            updated = groupRepository.load(id);
            itemsList.set(idx, updated);
            // Effectively final copy of the index for the posted lambda.
            int idx2 = idx;
            MainHandler.getInstance().post(() -> refreshAdapterItem(localAdapter, idx2));
        }
    }

    /**
     * Notifies the adapter directly rather than posting, so it belongs on the main thread. It
     * stops at the first row with a matching id.
     */
    public void refreshItemById(long id) {
        for (int idx = 0; idx < items.size(); idx++) {
            if (((Group) items.get(idx)).getId() == id) {
                adapter.notifyItemChanged(idx);
                return;
            }
        }
    }

    /**
     * For each group whose unique id is in the set, sets enable to 1, which makes bind hide the
     * price, and posts a refresh for that row. The change is made in memory only and is not
     * written to the repository here.
     */
    public void markNewItems(Set setterSet) {
        CategoryAdapter categoryAdapter = adapter;
        List items = this.items;
        if (categoryAdapter != null && items != null) {
            for (int idx = 0; idx < items.size(); idx++) {
                if (setterSet.contains(((Group) items.get(idx)).getUniqueId())) {
                    ((Group) items.get(idx)).setEnable(1);
                    int idx2 = idx;
                    MainHandler.getInstance().post(() -> refreshAdapterItemLater(categoryAdapter, idx2));
                }
            }
        }
    }

    /**
     * Builds the RecyclerView in code as a full-size view with 2dp side padding and the primary
     * background colour.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        recyclerView = new RecyclerView(context);
        // 添加左右内边距
        int dp2 = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        recyclerView.setPadding(dp2, 0, dp2, 0);
        recyclerView.setBackgroundColor(context.getResources().getColor(R.color.PrimaryBg));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        recyclerView.setLayoutParams(lp);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        loadingDrawable = (BitmapDrawable) context.getResources().getDrawable(
                R.drawable.ic_pic_loading);
        // The layout manager is attached before the load is started, so the RecyclerView can lay
        // out as soon as setupAdapter installs an adapter.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        categoryId = getArguments().getInt("id");
        TaskExecutor.Companion.executeLocal(
                () -> loadItemsInBackground(), Priority.RUN_NOW);
    }

    /**
     * Queries and sorts on the caller's thread, then swaps the list and refreshes on the main
     * thread. It does nothing until setupAdapter has created the adapter.
     */
    public void reloadItems() {
        GroupRepository groupRepository = new GroupRepository();
        List localItems = groupRepository.queryByCategory(categoryId);
        CategoryAdapter localAdapter = adapter;
        if (null == localItems || null == localAdapter) {
            return;
        }
        Collections.sort(localItems, new CategoryFragment.CategoryComparator());
        MainHandler.getInstance().post(() -> {
            items = localItems;
            refreshAfterLoadRunnable(localAdapter);
        });
    }

    /**
     * Adds itemSpacing above the first row and below the last one. The count comes from the
     * RecyclerView state, so any ad rows are included.
     */
    public class CategoryItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = itemSpacing;
            }
            if (pos == state.getItemCount() - 1) {
                outRect.bottom = itemSpacing;
            }
        }

    }

    /**
     * Puts groups with unique id above 80 first, in descending order, followed by those of 80 or
     * below in ascending order. For example, ids 3, 90, 120, 50 sort to 120, 90, 3, 50.
     */
    private class CategoryComparator implements Comparator<Group> {

        public int compareItems(Group lhs, Group rhs) {
            if (lhs.getUniqueId() <= 80) {
                if (rhs.getUniqueId() <= 80) {
                    return lhs.getUniqueId() - rhs.getUniqueId();
                } else {
                    return 1;
                }
            } else if (rhs.getUniqueId() <= 80) {
                return -1;
            } else {
                return rhs.getUniqueId() - lhs.getUniqueId();
            }
        }

        public int compare(Group object1, Group object2) {
            return compareItems(object1, object2);
        }

    }

    /**
     * Binds one group row; only the mask view receives clicks.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;

        private CategoryCoverImageView coverImage;
        private View newTag;
        private TextView coinsText;

        public CategoryViewHolder(View view) {
            super(view);
            view.findViewById(R.id.mask).setOnClickListener(this);
            nameText = view.findViewById(R.id.name_text);
            coverImage = view.findViewById(R.id.img);
            newTag = view.findViewById(R.id.new_tag);
            coinsText = view.findViewById(R.id.coins);
        }

        /**
         * Mystery groups show the cover path stored under the "mystery_path" preference in place
         * of their own cover. The price is shown unless enable is 1. The new tag appears only when
         * AppConfig.FirebaseVersion is nonzero and equals the group's version.
         */
        public void bind(int pos) {
            final Group item = (Group) items.get(pos);
            nameText.setText(item.showName(getContext()));

            String cover;
            if (item.getMystery() == 1) {
                cover = SharedPreferencesUtil.getSharePreferValue(getContext(), "mystery_path", "");
            } else {
                cover = item.getCover();
            }
            if (1 == item.getEnable()) {
                coinsText.setVisibility(View.INVISIBLE);
            } else {
                coinsText.setVisibility(View.VISIBLE);
                String coins = FormatUtils.formatThousands(item.getPrice());
                coinsText.setText(coins);
            }
            if (AppConfig.FirebaseVersion != 0 && item.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.INVISIBLE);
            }
            if (cover.startsWith("local:") && item.getUniqueId() > 31) {
                DownloadTask cloudImageRef = new DownloadTask();
                cloudImageRef.setTaskId(0L);
                cloudImageRef.setIsGroup(1);
                cloudImageRef.setUrl("gs://cloud-bucket.example/" +
                        cover.substring(8));
                DownloadTaskRepository downloadTaskRepository = new DownloadTaskRepository();
                cover = "gs://" + downloadTaskRepository.insert(cloudImageRef);
                item.setCover(cover);
                GroupRepository groupRepository = new GroupRepository();
                groupRepository.update(item);
            }
            // A remote cover always shows the placeholder here; the image arrives through the
            // download listeners rather than through this holder.
            if (cover.startsWith("gs://")) {
                coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                coverImage.setImageDrawable(loadingDrawable);
                // Loads start unless a fling is settling fast; a skipped row is bound again by the
                // full refresh when scrolling stops.
                if (!pendingRefresh || slowScroll) {
                    long remoteId = Long.parseLong(cover.substring(5));
                    long itemId = item.getId();
                    AppSettings.getDataChangeNotifier().notifyListeners(true, cloudWork -> {
                        cloudWork.onAddDownloadTask(remoteId, itemId);
                        return null;
                    });
                }
            } else {
                String fileName = null;
                // A local cover is resolved to a file under the source_bitmap folder, and the full
                // path becomes the cache key.
                if (cover.startsWith("local:")) {
                    if (null == imageDir) {
                        imageDir = getContext().getFilesDir().getAbsolutePath() +
                                File.separator+"source_bitmap" +File.separator;
                    }
                    fileName = cover.substring(8);
                    cover = imageDir+fileName;
                }
                // On a cache hit the bitmap is shown at once with CENTER_CROP. On a miss the
                // placeholder is shown and a load task is bound: SourceBitmapTask for a local
                // file, CoverDownloadTask otherwise.
                Bitmap coverBitmap = ImageLoader.getCacheBitmap(cover);
                if (coverBitmap != null) {
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    coverImage.setImageBitmap(coverBitmap);
                } else {
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    coverImage.setImageDrawable(loadingDrawable);
                    if (!pendingRefresh || slowScroll) {
                        if (null == fileName) {
                            ImageLoader.bindBitmap(new CoverDownloadTask(item,
                                    cover, coverImage), false);
                        } else {
                            ImageLoader.bindBitmap(new SourceBitmapTask(fileName, null, item,
                                    cover, coverImage), false);
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            // With ads interleaved, the adapter position is mapped back to an index in items
            // before the lookup.
            final int pos;
            if (null == nativeAdAdapter) {
                pos = getAdapterPosition();
            } else {
                pos = nativeAdAdapter.getOriginalPosition(getAdapterPosition());
            }
            Group item = (Group) items.get(pos);
            // Opening a group clears its new flag and saves it, so the tag stays hidden on later
            // binds.
            if (AppConfig.FirebaseVersion != 0 && item.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                item.setFirebaseVersion(0);
                GroupRepository repository = new GroupRepository();
                repository.update(item);
            }
            // Passes the group id under "gid" and opens GroupActivity for a result.
            MainActivity activity = (MainActivity) getActivity();
            ((TransmitActivity) activity).addSendExtra(
                    "gid",
                    true, null, null, item.getId(),
                    null, null);
            ((TransmitActivity) activity).launchClassForResult(GroupActivity.class, true);
        }
    }

    /**
     * Plain adapter over items. The ad adapter, when present, wraps it and inserts its own rows.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {

        public int getItemCount() {
            return items.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CategoryViewHolder) holder).bind(position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_category, null);
            CategoryViewHolder holder = new CategoryViewHolder(view);
            return holder;
        }

    }

    private class CategoryScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
            // When the list goes idle or is dragged again after a settle, every row is rebound
            // through whichever adapter is attached, so loads skipped during the fling are
            // started. A settling state marks the refresh as pending.
            if (state == RecyclerView.SCROLL_STATE_IDLE ||
                    state == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (pendingRefresh) {
                    if (null != nativeAdAdapter) {
                        nativeAdAdapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                pendingRefresh = false;
            } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                pendingRefresh = true;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Re-evaluated on every scroll callback, so the flag follows the most recent step
            // rather than the whole gesture.
            slowScroll = Math.abs(dy) < 100;
        }

    }

}
