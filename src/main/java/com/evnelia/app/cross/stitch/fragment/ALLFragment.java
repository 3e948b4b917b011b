/*
 * Shows a vertical list of picture groups read from the local database, optionally wrapped by a
 * native-ad adapter, and opens the group screen when a row is tapped. onViewCreated loads the
 * groups on a worker thread, then on the main thread builds the adapter, decoration and scroll
 * listener and runs checkIsLackImages, which may import missing groups from a stored JSON config
 * on a background thread. Each cover comes from the image cache, from a local file load, or from a
 * download request sent through the app's data-change notifier. Cover loads and download requests
 * are held back during fast flings. The public update methods read mList and mAdapter, so they do
 * nothing useful until the view setup has finished.
 */
package com.evnelia.app.cross.stitch.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.GroupActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.dbservice.DownloadTaskService;
import com.evnelia.app.cross.stitch.dbservice.GroupService;
import com.evnelia.app.cross.stitch.dbservice.PicService;
import com.evnelia.app.cross.stitch.img_loader.runnable.AssetImgRunnable;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalReloadImgRunnable;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.CategoryCoverImageView;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.img_loader.ImageLoader;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.nativead.NativeAdAdapter;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.JsonUtil;
import com.ixtafen.util.MemoryHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ALLFragment extends Fragment {

    /**
     * Backing list for GroupAdapter, holding raw group positions with no ad slots. Loads, addGroup
     * and addGroups replace it as a whole rather than editing it.
     */
    private List<Group> mList = new ArrayList<>();
    private GroupAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private NativeAdAdapter mNativeAdWrapAdapter;
    /**
     * Set in onViewCreated from the 4dp dimension. It is the top offset of the first row and the
     * bottom offset of the last row, and it is subtracted from the screen width when sizing ad
     * rows.
     */
    private int padding;
    private static final String TAG = "Test";
    /**
     * Built lazily on the first bind of a local cover and then reused for every later local cover.
     */
    private String basePath = null;
    /**
     * True while the list is settling after a fling. It is set and cleared by ScrollListener.
     */
    private boolean isScrolling;
    /**
     * True when the last scroll step moved fewer than 100 pixels vertically. Binding still starts
     * loads while scrolling if this is true.
     */
    private boolean isScrollSlow;

    /**
     * Placeholder shown in a cover view until a real bitmap is available.
     */
    private BitmapDrawable defaultDrawable;


    /**
     * Runs the import only when the first listed group has a positive actual visible date and that
     * date plus 5 is before AppSettings.getCurrentDay(). For example, date 100 with today 106
     * gives 105 < 106, so it runs; with today 105 it does not. An empty list, or a date of 0 or
     * less, skips it.
     */
    private void checkIsLackImages() {
        if (mList.size() > 0) {
            int visibleDate = mList.get(0).getActualVisibleDate();
            if (visibleDate > 0) {
                visibleDate += 5;
                int today = AppSettings.getCurrentDay();
                if (visibleDate < today) {
                    // Import groups from the stored config that are missing from the database
                    ThreadPoolHelper.Companion.executeTask(() -> {
                        // The import runs only when cross_stitch_joy.json already exists under
                        // filesDir/config and parses; otherwise nothing is done and nothing is
                        // retried here.
                        File configPool = new File(getContext().getFilesDir(), "config");
                        File configFile = new File(configPool, "cross_stitch_joy.json");
                        JSONObject config = configFile.exists() ? JsonUtil.readJson(configFile) : null;
                        if (config != null) {
                            GroupService groupService = new GroupService();
                            DownloadTaskService downloadTaskService = new DownloadTaskService();
                            PicService picService = new PicService();
                            int latestVersion = AppConfig.FirebaseVersion;
                            try {
                                Set<Integer> groupUniqueIdSet = groupService.getGroupUniqueIdSet();
                                Set<Integer> needRefreshCategories = new HashSet<>();
                                // Whole days since the epoch in UTC, from milliseconds divided by
                                // 86,400,000.
                                int currentDate = (int) (System.currentTimeMillis() / 86400000L);
                                for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                                    int uniqueId;
                                    try {
                                        String key = it.next();
                                        // Config keys that are not integers are skipped, so only
                                        // numeric group ids are imported.
                                        uniqueId = Integer.parseInt(key);
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }
                                    // Ids already in the set are left alone. For any other id, an
                                    // existing row has its pictures rebuilt, and a missing row is
                                    // created.
                                    if (!groupUniqueIdSet.contains(uniqueId)) {
                                        Group group = groupService.loadByUniqueId(uniqueId);
                                        JSONObject groupConfig = config.getJSONObject("" + uniqueId);
                                        long id;
                                        if (group == null) {
                                            group = new Group();
                                            // Mystery groups get no cover download. Other groups
                                            // get a download task, and its generated id becomes
                                            // the cover as the prefix plus the id. For example, an
                                            // insert returning 42 gives a cover whose tail parses
                                            // back to 42 in initNetImg and onBindView.
                                            if (groupConfig.opt("mystery") != null && groupConfig.getBoolean("mystery")) {
                                                group.setMystery(1);
                                            } else {
                                                DownloadTask downloadTask = new DownloadTask();
                                                downloadTask.setTaskId(0L);
                                                downloadTask.setIsGroup(1);
                                                downloadTask.setUrl("gs://sample-bucket.example/" + groupConfig.getString("cover"));
                                                id = downloadTaskService.insert(downloadTask);
                                                group.setCover("gs://" + id);
                                            }
                                            group.setUniqueId(uniqueId);
                                            // Enable is set to 2 while the pictures are inserted
                                            // and is replaced by the configured value once they
                                            // are all written. If a JSONException stops the import
                                            // midway, the group keeps 2 and shows its price.
                                            group.setEnable(2);
                                            group.setPrice(groupConfig.getInt("price"));
                                            // The visible date is read from the config key spelled
                                            // visibleData.
                                            group.setVisibleDate(groupConfig.getInt("visibleData"));
                                            group.setFirebaseVersion(latestVersion);
                                            group.setCategoryId(groupConfig.getInt("category"));
                                            id = groupService.insert(group);
                                        } else {
                                            id = group.getId();
                                            List<Picture> pictureList = picService.list(id);
                                            for (Picture picture : pictureList) {
                                                String bitmapUrl = picture.getPixelsBitmap();
                                                // The numeric tail after the 5-character prefix is a
                                                // download task id. A parse or lookup failure is
                                                // only logged, so the picture row is still deleted.
                                                if (bitmapUrl != null && bitmapUrl.startsWith("gs://")) {
                                                    try {
                                                        DownloadTask downloadTask = downloadTaskService.load(Long.parseLong(bitmapUrl.substring(5)));
                                                        if (downloadTask != null) {
                                                            downloadTaskService.delete(downloadTask);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                picService.delete(picture.getId());
                                            }
                                        }
                                        if (group.getActualVisibleDate() <= currentDate) {
                                            needRefreshCategories.add(group.getCategoryId());
                                        }

                                        // Pictures are keyed by consecutive numbers from 1, and
                                        // the loop stops at the first missing number. With keys 1,
                                        // 2 and 4, only 1 and 2 are imported.
                                        for (int i = 1; groupConfig.opt("" + i) != null; i++) {
                                            Picture picture = new Picture();
                                            picture.setGroupId(id);
                                            picture.setColors(32);
                                            picture.setFirebaseVersion(latestVersion);

                                            final JSONObject pictureConfig = groupConfig.getJSONObject("" + i);

                                            final DownloadTask pixelUrl = new DownloadTask();
                                            pixelUrl.setUrl("gs://sample-bucket.example/" + pictureConfig.getString("path"));
                                            pixelUrl.setIsGroup(0);
                                            pixelUrl.setTaskId(0L);
                                            // Each picture's pixel bitmap points at a freshly
                                            // inserted download task, stored as the prefix plus
                                            // the task id.
                                            picture.setPixelsBitmap("gs://" + downloadTaskService.insert(pixelUrl));
                                            // Mystery pictures are only flagged. Other pictures
                                            // also get a second download task for their source
                                            // bitmap.
                                            if (groupConfig.opt("mystery") != null && groupConfig.getBoolean("mystery")) {
                                                picture.setMysteryType(true);
                                            } else {
                                                final DownloadTask srcUrl = new DownloadTask();
                                                srcUrl.setUrl("gs://sample-bucket.example/" + pictureConfig.getString("srcPath"));
                                                srcUrl.setIsGroup(0);
                                                srcUrl.setTaskId(0L);
                                                picture.setSrcBitmap("gs://" + downloadTaskService.insert(srcUrl));
                                            }
                                            picService.insert(picture);
                                        }
                                        // The group is reloaded by id so that the enable update
                                        // writes the stored row, which is required when the group
                                        // was just inserted.
                                        Group savedGroup = groupService.load(id);
                                        savedGroup.setEnable(groupConfig.getInt("enable"));
                                        groupService.update(savedGroup);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }, Priority.RUN_NOW);
                }
            }
        }

    }


    /**
     * Collects a {downloadTaskId, groupId} pair for every group whose cover is still a pending
     * download reference and passes all of them to the notifier's listeners in one call. For
     * example, group 7 with cover tail 42 yields {42, 7}. When no cover is pending, nothing is
     * sent.
     */
    private void initNetImg() {
        final ArrayList<Long[]> netInfo = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            Group group = mList.get(i);
            if (group.getCover() != null && group.getCover().startsWith("gs://")) {
                Long[] info = {Long.parseLong(group.getCover().substring(5)), group.getId()};
                netInfo.add(info);
            }
        }
        if (netInfo.size() > 0) {
            AppSettings.getDataChangeNotifier().notifyListeners(true, onAddTaskListener -> {
                onAddTaskListener.onAddDownloadTask(netInfo);
                return null;
            });
        }
    }

    /**
     * 检测，如果插入了新的图组，则进行处理
     */
    public void addGroup() {
        // mList is replaced on the calling thread, while the redraw and the download requests are
        // posted to the main thread. This does nothing before onViewCreated has created the
        // adapter.
        List<Group> list = new GroupService().getNewestGroup();
        GroupAdapter groupAdapter = mAdapter;
        if (list != null && groupAdapter != null) {
            mList = list;
            MemoryHandler.post(() -> {
                groupAdapter.notifyDataSetChanged();
                initNetImg();
                return null;
            });

        }
    }

    /**
     * Acts only when the reloaded list is longer than the shown one and treats the extra groups as
     * inserted at the top. For example, 20 shown and 23 loaded notifies 3 insertions at position
     * 0.
     */
    public void addGroups() {
        List<Group> groups = new GroupService().getNewestGroup();
        List<Group> list = mList;
        GroupAdapter groupAdapter = mAdapter;
        RecyclerView recyclerView = mRecyclerView;
        if (groupAdapter != null && recyclerView != null && groups != null && list != null && groups.size() > list.size()) {
            final int num = groups.size() - list.size();
            MemoryHandler.post(() -> {
                // The list is swapped inside the posted block, so the item count the adapter reads
                // matches the insertion notice it receives.
                mList = groups;
                groupAdapter.notifyItemRangeInserted(0, num);
                // Returns the list to the top half a second after the insertion so the new groups
                // are visible.
                recyclerView.postDelayed(() -> recyclerView.scrollToPosition(0), 500);
                initNetImg();
                return null;
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when the fragment is not attached to a context.
        Context context = getContext();
        if (context == null) return null;
        // The list is built in code as the whole fragment view, with 2dp side padding and filling
        // its parent.
        mRecyclerView = new RecyclerView(context);
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        mRecyclerView.setPadding(padding, 0, padding, 0);
        mRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.PrimaryBg));
        mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) return;
        // The cast requires the loading drawable to be bitmap-backed.
        defaultDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_pic_loading);
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The database read runs off the main thread. The posted block re-checks getContext so it
        // skips setup if the fragment was detached in between.
        ThreadPoolHelper.executeTask(() -> {
            GroupService service = new GroupService();
            List<Group> groups = service.getNewestGroup();
            MemoryHandler.post(() -> {
                Context context1 = getContext();
                if (context1 == null) return null;
                if (groups == null) {
                    mList = new ArrayList<>();
                } else {
                    mList = groups;
                }
                padding = context1.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
                mAdapter = new GroupAdapter();
                // Subscribers and VIP users get the plain adapter. Other users get the ad wrapper
                // unless the remote flag showNativeListAd, which defaults to true, turns it off.
                if (BillingManager.isSubscribed() || BillingManager.isVip()) {
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    boolean showAdInLibrary = EwConfigSDK.getBoolean("showNativeListAd", true);
                    if (showAdInLibrary) {
                        int width = context1.getResources().getDisplayMetrics().widthPixels - padding;
                        // Ad rows keep a 710:347 width-to-height ratio using integer division. For
                        // example, a width of 1072 gives 1072*347/710 = 523.
                        int height = width * 347 / 710;
                        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                        // The ad wrapper adds ad rows around GroupAdapter, so adapter positions
                        // differ from mList indexes. onClick maps them back.
                        mNativeAdWrapAdapter = new NativeAdAdapter.NativeAdBuilder(getActivity(), mAdapter, R.layout.item_ad_category).withDefaults().layoutParams(lp).offset(0).build();
                        mNativeAdWrapAdapter.setAdsEnabled(true);
                        mRecyclerView.setAdapter(mNativeAdWrapAdapter);
                    } else {
                        mRecyclerView.setAdapter(mAdapter);
                    }

                }

                mRecyclerView.addItemDecoration(new SpaceItemDecoration());
                mRecyclerView.addOnScrollListener(new ScrollListener());

                // Runs only after mList holds the loaded groups, because it reads the first
                // group's visible date.
                checkIsLackImages();
                return null;
            });
        }, Priority.RUN_NOW);

    }

    /**
     * Reloads only the first group with this id from the database on the calling thread and posts
     * a redraw of that row to GroupAdapter. Nothing happens before the adapter exists or when the
     * id is not listed.
     */
    public void updateCover(long id) {
        GroupService groupService = new GroupService();
        GroupAdapter groupAdapter = mAdapter;
        List<Group> list = mList;
        if (groupAdapter != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                Group group = list.get(i);
                if (group.getId() == id) {
                    list.set(i, groupService.load(id));
                    int finalI = i;
                    MemoryHandler.post(() -> {
                        groupAdapter.notifyItemChanged(finalI);
                        return null;
                    });
                    return;
                }
            }
        }

    }

    /**
     * Redraws the matching row without reloading it. mAdapter must already be set, and the call
     * must run on the main thread because notifyItemChanged is invoked directly.
     */
    public void updateGroupInfo(long id) {
        for (int i = 0; i < mList.size(); i++) {
            Group group = mList.get(i);
            if (group.getId() == id) {
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Marks each listed group whose unique id is in the set as enabled (1), which hides its coin
     * price, and redraws each such row. The change is made in memory only and is not written to
     * the database.
     */
    public void updateOnLogin(Set<Integer> groupIdSet) {
        final List<Group> list = mList;
        final GroupAdapter groupAdapter = mAdapter;
        if (list != null && groupAdapter != null) {
            for (int i = 0; i < list.size(); i++) {
                Group group = list.get(i);
                if (groupIdSet.contains(group.getUniqueId())) {
                    group.setEnable(1);
                    int j = i;
                    MemoryHandler.post(() -> {
                        groupAdapter.notifyItemChanged(j);
                        return null;
                    });
                }
            }
        }
    }

    /**
     * Single view type, with every row bound from mList at the same position.
     */
    private class GroupAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((GroupViewHolder) holder).onBindView(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout params come from the
            // RecyclerView.
            View view = View.inflate(getContext(), R.layout.item_category, null);
            return new GroupViewHolder(view);
        }
    }

    /**
     * Binds a group's name, price, new tag and cover. Taps on the row's mask view open the group.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CategoryCoverImageView coverView;
        private TextView nameText;
        private View newTagView;
        private TextView coinsView;

        public GroupViewHolder(View view) {
            super(view);
            view.findViewById(R.id.mask).setOnClickListener(this);
            nameText = view.findViewById(R.id.name_text);
            coverView = view.findViewById(R.id.img);
            newTagView = view.findViewById(R.id.new_tag);
            coinsView = view.findViewById(R.id.coins);
        }

        public void onBindView(int position) {
            final Group group = mList.get(position);
            nameText.setText(group.showName(getContext()));
            String cover = group.getCover();
            // Mystery groups show a shared-preference path instead of their own cover.
            if (group.getMystery() == 1) {
                cover = SharedPreferencesUtil.getSharePreferValue(getContext(), "mystery_path", "");
            }
            // Only enable 1 hides the price. Any other value, such as 0 or the import placeholder
            // 2, shows the formatted price.
            if (group.getEnable() == 1) {
                coinsView.setVisibility(View.INVISIBLE);
            } else {
                coinsView.setVisibility(View.VISIBLE);
                coinsView.setText(FormatUtils.formatThousands(group.getPrice()));
            }
            final int firebaseVersion = AppConfig.FirebaseVersion;
            // The new tag shows when the group's stored version equals the app's current nonzero
            // version. onClick clears it by storing 0.
            if (firebaseVersion != 0 && group.getFirebaseVersion() == firebaseVersion) {
                newTagView.setVisibility(View.VISIBLE);
            } else {
                newTagView.setVisibility(View.INVISIBLE);
            }
            if (cover.startsWith("local:")) {
                // Local covers for unique ids above 31 are turned into a download task, and the
                // group row is rewritten. Later binds of these groups then take the download path,
                // while ids up to 31 keep their local file.
                if (group.getUniqueId() > 31) {
                    final DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setTaskId(0L);
                    downloadTask.setIsGroup(1);
                    downloadTask.setUrl("gs://sample-bucket.example/" + cover.substring(8));
                    final long pixelNetId = new DownloadTaskService().insert(downloadTask);
                    cover = "gs://" + pixelNetId;
                    group.setCover(cover);
                    new GroupService().update(group);
                }
            }
            if (cover.startsWith("gs://")) {
                coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                coverView.setImageDrawable(defaultDrawable);
                // The download request is skipped during a fast fling. When scrolling stops,
                // ScrollListener rebinds every row, and the request is sent again.
                if (!isScrolling || isScrollSlow) {
                    final long netId = Long.parseLong(cover.substring(5));
                    final long groupId = group.getId();
                    AppSettings.getDataChangeNotifier().notifyListeners(true, onAddTaskListener -> {
                        onAddTaskListener.onAddDownloadTask(netId, groupId);
                        return null;
                    });
                }
            } else {
                String pictureName = null;
                if (cover.startsWith("local:")) {
                    // Local covers resolve to files under filesDir/source_bitmap.
                    if (basePath == null) {
                        basePath = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                    }
                    pictureName = cover.substring(8);
                    cover = basePath + pictureName;
                }

                // A cache hit is shown at once, cropped to fill. A miss shows the centered
                // placeholder and may start a background load.
                Bitmap bitmap = ImageLoader.getCacheBitmap(cover);
                if (bitmap != null) {
                    coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    coverView.setImageDrawable(defaultDrawable);
                    if (!isScrolling || isScrollSlow) {
                        final Group finalGroup = group;
                        final String finalCover = cover;
                        // A null pictureName means the cover was already a plain path, so it is
                        // reloaded from disk. Local covers go through AssetImgRunnable with the
                        // file name.
                        if (pictureName == null) {
                            ImageLoader.bindBitmap(new LocalReloadImgRunnable(group, finalCover, coverView), false);
                        } else {
                            final String file = pictureName;
                            ImageLoader.bindBitmap(new AssetImgRunnable(file, null, finalGroup, finalCover, coverView), false);
                        }
                    }
                }
            }
        }


        @Override
        public void onClick(View v) {
            // Ignores taps while the row has no adapter position, for example during a pending
            // layout change.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final int child;
            // With the ad wrapper, the adapter position includes ad rows, so it is mapped back to
            // the mList index.
            if (mNativeAdWrapAdapter == null) {
                child = getAdapterPosition();
            } else {
                child = mNativeAdWrapAdapter.getOriginalPosition(getAdapterPosition());
            }
            Group group = mList.get(child);
            int firebaseVersion = AppConfig.FirebaseVersion;
            if (firebaseVersion != 0 && group.getFirebaseVersion() == firebaseVersion) {
                // Opening a new group clears its new tag, both in memory and in the database.
                group.setFirebaseVersion(0);
                new GroupService().update(group);
            }
            // The host activity must be MainActivity. The group id is passed under gid before
            // GroupActivity is launched for a result.
            MainActivity activity = (MainActivity) getActivity();
            activity.addSendExtra("gid", true, null, null, group.getId(), null, null);
            activity.launchClassForResult(GroupActivity.class, true);
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the first and last adapter items get vertical padding. With ads, the item count
            // includes ad rows, so an ad row can be the one that gets it.
            final int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = padding;
            }
            if (pos == state.getItemCount() - 1) {
                outRect.bottom = padding;
            }
        }
    }


    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:   //停止状态
                // Idle and dragging both end a fling. If the list was settling, every row is
                // rebound so that the cover loads skipped during the fling now run, and the outer
                // adapter is notified when ads are wrapped around it.
                case RecyclerView.SCROLL_STATE_DRAGGING:  //拖拽状态
                    if (isScrolling) {
                        if (mNativeAdWrapAdapter != null) {
                            mNativeAdWrapAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                    isScrolling = false;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:   //滑动状态
                    isScrolling = true;
                    break;

            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Recomputed on every scroll step from the vertical distance. Steps under 100 pixels
            // count as slow.
            isScrollSlow = Math.abs(dy) < 100;
        }
    }
}
