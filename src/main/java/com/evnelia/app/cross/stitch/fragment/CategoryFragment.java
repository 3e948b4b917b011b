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
import com.evnelia.app.cross.stitch.img_loader.runnable.AssetImgRunnable;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalReloadImgRunnable;
import com.evnelia.app.cross.stitch.interf.OnAddTaskListener;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.CategoryCoverImageView;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.img_loader.ImageLoader;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.nativead.NativeAdAdapter;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.MemoryHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

public class CategoryFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private List<Group> mList;
    private GroupAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private NativeAdAdapter mNativeAdWrapAdapter;
    /**
     * True while a fling settles; onBindView starts no loads or download requests then unless
     * isScrollSlow is true.
     */
    private boolean isScrolling;
    private boolean isScrollSlow;
    private String basePath = null;
    private BitmapDrawable defaultDrawable;
    /**
     * 4dp in pixels, set in setupAdapter and used by SpaceItemDecoration at the list's outer
     * edges.
     */
    private int padding;
    private int categoryId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // The list is built in code; this 2dp padding is a local value, separate from the padding
        // field.
        mRecyclerView = new RecyclerView(context);
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        mRecyclerView.setPadding(padding, 0, padding, 0);
        mRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.PrimaryBg));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(lp);
        return mRecyclerView;
    }

    @SuppressWarnings("ConstantConditions")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        defaultDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_pic_loading);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Bundle args = getArguments();
        categoryId = args.getInt("id");
        // The query and the sort run off the main thread; only setupAdapter, which touches views,
        // is posted back through MemoryHandler.
        ThreadPoolHelper.executeTask(() -> {
            GroupService groupService = new GroupService();
            List<Group> list = groupService.showList(categoryId);
            Collections.sort(list, new GroupComparator());
            MemoryHandler.post(() -> setupAdapter(list));
        }, Priority.RUN_NOW);
    }

    /**
     * Returns Unit so that it can be the result of the posted lambda. A null list becomes an empty
     * one so getItemCount never reads null, and nothing happens if the fragment has lost its
     * context.
     */
    private Unit setupAdapter(List<Group> list) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (null == list) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        padding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        mAdapter = new GroupAdapter();
        // Subscribers, VIP users, or a showNativeListAd config value of false get the plain
        // adapter; the flag defaults to true.
        if (BillingManager.isSubscribed() || BillingManager.isVip()
                || !EwConfigSDK.getBoolean("showNativeListAd", true)) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // For Native Ad
            int imgWidth = context.getResources().getDisplayMetrics().widthPixels - padding;
            // Ad rows keep a 710:347 ratio to the screen width minus padding; for example, an
            // imgWidth of 1420 gives 1420 * 347 / 710 = 694 pixels.
            int height = imgWidth * 347 / 710;
            RecyclerView.LayoutParams adLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
            // From here on, the positions the RecyclerView sees include ad rows, so onClick maps
            // them back with getOriginalPosition.
            mNativeAdWrapAdapter = new NativeAdAdapter.NativeAdBuilder(getActivity(), mAdapter, R.layout.item_ad_category)
                    .withDefaults()
                    .layoutParams(adLayoutParams)
                    .offset(0)
                    .build();
            mNativeAdWrapAdapter.setAdsEnabled(true);
            mRecyclerView.setAdapter(mNativeAdWrapAdapter);
        }
        // Added only once the data has arrived, once for each setupAdapter call.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.addOnScrollListener(new ScrollListener());
        return null;
    }

    /**
     * SETTLING marks a fling. The next IDLE or DRAGGING state after a fling rebinds every row
     * through whichever adapter is attached, so covers skipped during the fling get loaded.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isScrolling = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (isScrolling) {
                        if (mNativeAdWrapAdapter != null) {
                            mNativeAdWrapAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    isScrolling = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // For example, a step with dy of -40 counts as slow and one of 150 does not; slow
            // steps still let onBindView load during a fling.
            isScrollSlow = Math.abs(dy) < 100;
        }
    }

    /**
     * Reloads one group from the database on the calling thread and swaps it into mList at the
     * same index; only the first match is replaced. The local copies of mList and mAdapter make a
     * call before setupAdapter a no-op, and the row refresh is posted through MemoryHandler.
     */
    public void updateCover(long groupId) {
        GroupService groupService = new GroupService();
        List<Group> list = mList;
        GroupAdapter adapter = mAdapter;
        if (list == null || adapter == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().longValue() == groupId) {
                list.set(i, groupService.load(groupId));
                int finalI = i;
                MemoryHandler.post(() -> { adapter.notifyItemChanged(finalI); return null; });
                break;
            }
        }
    }

    /**
     * Refreshes the first matching row without reloading it; it has no null checks, so
     * setupAdapter must have run first.
     */
    public void updateGroupInfo(long groupId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().longValue() == groupId) {
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Re-queries and re-sorts the category on the calling thread, replaces mList, then posts a
     * full refresh followed by initNetImg. A null result or a missing adapter changes nothing.
     */
    public void addGroup() {
        GroupService groupService = new GroupService();
        List<Group> list = groupService.showList(categoryId);
        GroupAdapter adapter = mAdapter;
        if (list == null || adapter == null) {
            return;
        }
        Collections.sort(list, new GroupComparator());
        mList = list;
        MemoryHandler.post(() -> {
            adapter.notifyDataSetChanged();
            initNetImg();
            return null;
        });
    }

    private class GroupAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.item_category, null);
            return new GroupViewHolder(rootView);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((GroupViewHolder) viewHolder).onBindView(i);
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CategoryCoverImageView coverImage;
        private TextView nameText;
        private View newTag;
        private TextView coinsText;

        public GroupViewHolder(View coverView) {
            super(coverView);
            coverView.findViewById(R.id.mask).setOnClickListener(this);
            nameText = coverView.findViewById(R.id.name_text);
            coverImage = coverView.findViewById(R.id.img);
            newTag = coverView.findViewById(R.id.new_tag);
            coinsText = coverView.findViewById(R.id.coins);
        }

        public void onBindView(int position) {
            Group group = mList.get(position);
            nameText.setText(group.showName(getContext()));
            // Mystery groups show the path saved under the mystery_path preference instead of
            // their own cover.
            String groupCover = group.getMystery() == 1 ?
                    SharedPreferencesUtil.getSharePreferValue(getContext(), "mystery_path", "") : group.getCover();
            // An enable value of 1 hides the price label (INVISIBLE, so it keeps its space);
            // otherwise the label shows getPrice as formatted by FormatUtils.formatThousands.
            if (group.getEnable() == 1) {
                coinsText.setVisibility(View.INVISIBLE);
            } else {
                coinsText.setVisibility(View.VISIBLE);
                coinsText.setText(FormatUtils.formatThousands(group.getPrice()));
            }
            // The new tag shows only when the group's firebase version equals a non-zero
            // AppConfig.FirebaseVersion; onClick clears it by storing 0.
            if (AppConfig.FirebaseVersion != 0 && group.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.INVISIBLE);
            }
            if (groupCover.startsWith("local:")) {
                if (group.getUniqueId() > 31) {
                    long taskId = 0;
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setTaskId(taskId);
                    downloadTask.setIsGroup(1);
                    downloadTask.setUrl("gs://storage-bucket.example/" + groupCover.substring(8));
                    taskId = new DownloadTaskService().insert(downloadTask);
                    groupCover = "gs://" + taskId;
                    group.setCover(groupCover);
                    GroupService groupService = new GroupService();
                    groupService.update(group);
                }
            }
            // Shows the centred placeholder and, unless a fast fling is under way, asks the
            // notifier's listeners to start this task for this group. The return skips the cache
            // lookup.
            if (groupCover.startsWith("gs://")) {
                coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                coverImage.setImageDrawable(defaultDrawable);
                if (!isScrolling || isScrollSlow) {
                    long taskId = Long.parseLong(groupCover.substring(5));
                    long groupId = group.getId();
                    AppSettings.getDataChangeNotifier().notifyListeners(true, (OnAddTaskListener listener) -> {
                        listener.onAddDownloadTask(taskId, groupId);
                        return null;
                    });
                }
                return;
            }
            String asset = null;
            // Local covers map to a file under basePath, named by the cover minus its first eight
            // characters; that name is also kept as asset, which selects the loader below.
            if (groupCover.startsWith("local:")) {
                if (basePath == null) {
                    basePath = getContext().getFilesDir().getAbsolutePath() + File.separator + "source_bitmap" + File.separator;
                }
                asset = groupCover.substring(8);
                groupCover = basePath + asset;
            }
            // A cached bitmap is shown cropped to fill; otherwise the placeholder stays and the
            // runnable bound below loads the image, except during a fast fling.
            Bitmap bitmap = ImageLoader.getCacheBitmap(groupCover);
            if (bitmap != null) {
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverImage.setImageBitmap(bitmap);
            } else {
                coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                coverImage.setImageDrawable(defaultDrawable);
                if (!isScrolling || isScrollSlow) {
                    if (asset == null) {
                        ImageLoader.bindBitmap(new LocalReloadImgRunnable(group, groupCover,
                                coverImage), false);
                    } else {
                        ImageLoader.bindBitmap(new AssetImgRunnable(asset, null,
                                group, groupCover, coverImage), false);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // With ads, getAdapterPosition counts ad rows, so it is mapped back to the mList index
            // first.
            int position = mNativeAdWrapAdapter == null ?
                    getAdapterPosition() : mNativeAdWrapAdapter.getOriginalPosition(getAdapterPosition());
            Group group = mList.get(position);
            // Opening the group clears its new tag for good by saving firebase version 0.
            if (AppConfig.FirebaseVersion != 0 && group.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                group.setFirebaseVersion(0);
                GroupService groupService = new GroupService();
                groupService.update(group);
            }
            MainActivity activity = (MainActivity) getActivity();
            activity.addSendExtra("gid", true, null, null, group.getId(), null, null);
            activity.launchClassForResult(GroupActivity.class, true);
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the outer edges get space: padding above the first item and below the last,
            // counted over the attached adapter, ad rows included. A one-item list gets both.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = padding;
            }
            if (position == state.getItemCount() - 1) {
                outRect.bottom = padding;
            }
        }
    }

    /**
     * Enables matching groups in memory only and posts a refresh for each changed row; a call
     * before setupAdapter does nothing.
     */
    public void updateOnLogin(Set<Integer> unlockGroupUniqueIdList) {
        GroupAdapter groupAdapter = mAdapter;
        List<Group> groupList = mList;
        if (groupAdapter == null || groupList == null) {
            return;
        }
        for (int i = 0; i < groupList.size(); i++) {
            if (unlockGroupUniqueIdList.contains(groupList.get(i).getUniqueId())) {
                groupList.get(i).setEnable(1);
                int finalI = i;
                MemoryHandler.post(() -> {
                    groupAdapter.notifyItemChanged(finalI);
                    return null;
                });
            }
        }
    }

    /**
     * Unique ids above 80 sort first, largest first, followed by ids up to 80, smallest first; for
     * example, 5, 90, 100, 3 becomes 100, 90, 3, 5.
     */
    private class GroupComparator implements Comparator<Group> {
        @Override
        public int compare(Group group1, Group group2) {
            if (group1.getUniqueId() <= 80) {
                if (group2.getUniqueId() <= 80) {
                    return group1.getUniqueId() - group2.getUniqueId();
                } else {
                    return 1;
                }
            } else {
                if (group2.getUniqueId() <= 80) {
                    return -1;
                } else {
                    return group2.getUniqueId() - group1.getUniqueId();
                }
            }
        }
    }

    private void initNetImg() {
        ArrayList<Long[]> arrayList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            Group group = mList.get(i);
            if (null != group.getCover()) {
                if (group.getCover().startsWith("gs://")) {
                    long id = Long.parseLong(group.getCover().substring(5));
                    arrayList.add(new Long[]{id, group.getId()});
                }
            }
        }
        if (arrayList.size() > 0) {
            AppSettings.getDataChangeNotifier().notifyListeners(true, (OnAddTaskListener listener) -> {
                listener.onAddDownloadTask(arrayList);
                return null;
            });
        }
    }
}
