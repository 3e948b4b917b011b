package com.evnelia.app.cross.stitch.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.GroupActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.dbservice.GroupService;
import com.evnelia.app.cross.stitch.img_loader.runnable.AssetImgRunnable;
import com.evnelia.app.cross.stitch.img_loader.runnable.LocalReloadImgRunnable;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.view.CategoryCoverImageView;
import com.ixtafen.img_loader.ImageLoader;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PurchasedFragment extends BaseHomeFragment {
    private LinearLayoutManager mLayoutManager;
    private GroupAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private View noStitchView;
    private List<Group> mList;
    private GroupService mGroupService;
    private int padding;
    /**
     * isScrolling is true while the list settles after a fling. isScrollSlow records whether the
     * last scroll step was under 100 px. Binding starts loads only when the list is not flinging
     * or is moving slowly.
     */
    private boolean isScrolling;
    private boolean isScrollSlow;
    /**
     * Built on the first local: path and reused after that.
     */
    private String basePath = null;
    private BitmapDrawable defaultDrawable;


    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    public void setToolbarInfo() {
        mToolbar.setTitle(R.string.menu_purchased);
    }

    /**
     * Returns early without a context, which leaves every field null. A null result from the
     * service becomes an empty list. An empty list shows the empty view and makes the list
     * INVISIBLE, so the list keeps its layout space.
     */
    @Override
    public void initData() {
        final Context context = getContext();
        if(context == null) {
            return;
        }
        defaultDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_pic_loading);
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mGroupService = new GroupService();
        mList = mGroupService.getPurchasedGroup();
        if(mList == null) {
            mList = new ArrayList<>();
        }
        if(mList.isEmpty()) {
            noStitchView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
        padding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        mAdapter = new GroupAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.addOnScrollListener(new GroupScrollListener());
    }

    @Override
    public View initView() {
        View layoutView = mInflater.inflate(R.layout.fragment_puchased, null);
        mRecyclerView = layoutView.findViewById(R.id.recycler_view);
        noStitchView = layoutView.findViewById(R.id.no_stitch);
        setHasOptionsMenu(false);
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the list and redraws only when the count changes, for example 3 held and 4
        // returned. In that case the empty view, if it was showing, is swapped for the list.
        List<Group> list = mGroupService.getPurchasedGroup();
        if(list.size() != mList.size()) {
            mList = list;
            if(noStitchView.getVisibility() == View.VISIBLE) {
                noStitchView.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds padding above the first row and below the last one, and nothing between rows.
            // In a list of one row, that row gets both.
            int position=parent.getChildAdapterPosition(view);
            if(position == 0) {
                outRect.top = padding;
            }
            if(position == mList.size() - 1) {
                outRect.bottom = padding;
            }
        }
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            holder.onBindView(position);
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_category, null);
            return new GroupViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView coinsText;
        private CategoryCoverImageView imageView;
        private View newTag;

        public GroupViewHolder(View view) {
            super(view);
            View maskView = view.findViewById(R.id.mask);
            maskView.setOnClickListener(this);
            nameText = view.findViewById(R.id.name_text);
            imageView = view.findViewById(R.id.img);
            newTag = view.findViewById(R.id.new_tag);
            coinsText = view.findViewById(R.id.coins);
        }

        public void onBindView(int position) {
            // Mystery groups take their cover path from the shared preference "mystery_path";
            // other groups use their own cover.
            Group group = mList.get(position);
            nameText.setText(group.showName(getContext()));
            String path = null;
            if(group.getMystery() == 1) {
                path = SharedPreferencesUtil.getSharePreferValue(getContext(), "mystery_path", "");
            } else {
                path = group.getCover();
            }


            // A group with enable equal to 1 hides its price; any other group shows the price.
            if(group.getEnable() == 1) {
                coinsText.setVisibility(View.INVISIBLE);
            } else {
                coinsText.setVisibility(View.VISIBLE);
                coinsText.setText(FormatUtils.formatThousands(group.getPrice()));
            }

            // The new tag shows only when the app's FirebaseVersion is nonzero and equal to the
            // group's. onClick clears the tag by saving 0 to the group.
            if(AppConfig.FirebaseVersion != 0 && group.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.INVISIBLE);
            }
            if(path.startsWith("gs://")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(defaultDrawable);
                if(!isScrolling || isScrollSlow){
                    long id = Long.parseLong(path.substring(5));
                    final long gid = group.getId();
                    AppSettings.getDataChangeNotifier().notifyListeners(true, listener -> {listener.onAddDownloadTask(id, gid);return null;});
                }
            } else {
                String name = null;
                // local: paths point into the source_bitmap folder under the app files directory.
                // Setting name also picks AssetImgRunnable instead of LocalReloadImgRunnable
                // below.
                if(path.startsWith("local:")) {
                    if(basePath == null) {
                        basePath = getContext().getFilesDir().getAbsolutePath()
                                + File.separator + "source_bitmap" + File.separator;
                    }
                    name = path.substring(8);
                    path = basePath + name;
                }
                // A cached bitmap is shown cropped to fill the view, while the placeholder is
                // centered inside it.
                Bitmap bitmap = ImageLoader.getCacheBitmap(path);
                if(bitmap != null) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageDrawable(defaultDrawable);
                    if(!isScrolling || isScrollSlow) {
                        if(name == null) {
                            ImageLoader.bindBitmap(new LocalReloadImgRunnable(group, path, imageView), false);
                        } else {
                            ImageLoader.bindBitmap(new AssetImgRunnable(name, null, group, path, imageView), false);
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Clears the new tag and saves the group before checking for an activity, so the tag
            // stays cleared even when no launch happens. The gid extra is added first so that the
            // GroupActivity launch carries it.
            Group group = mList.get(getAdapterPosition());
            if(AppConfig.FirebaseVersion != 0 && group.getFirebaseVersion() == AppConfig.FirebaseVersion) {
                group.setFirebaseVersion(0);
                mGroupService.update(group);
            }
            MainActivity activity = (MainActivity) getActivity();
            if(activity == null) {
                return;
            }
            activity.addSendExtra("gid", true, null, null, group.getId(), null, null);
            activity.launchClassForResult(GroupActivity.class, true);
        }
    }

    private class GroupScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When a fling ends, either by coming to rest or by being grabbed again, every row is
            // rebound so that covers skipped during the fling now load. Settling marks the fling
            // as started.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if(isScrolling){
                        mAdapter.notifyDataSetChanged();
                    }
                    isScrolling = false;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isScrolling = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Uses only the vertical step. For example, dy of -40 gives 40, which counts as slow,
            // and dy of 150 counts as fast.
            isScrollSlow = Math.abs(dy) < 100;
        }
    }
}
