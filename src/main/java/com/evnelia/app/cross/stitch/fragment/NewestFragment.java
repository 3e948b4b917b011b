package com.evnelia.app.cross.stitch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.GroupActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.bean.AdInfo;
import com.evnelia.app.cross.stitch.d.PatternDao;
import com.evnelia.app.cross.stitch.e.AdManager;
import com.evnelia.app.cross.stitch.g.Pattern;
import com.evnelia.app.cross.stitch.h.ImageLoader;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.evnelia.app.cross.stitch.h.TextFormatter;
import com.evnelia.app.cross.stitch.view.CategoryCoverImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class NewestFragment extends Fragment {
    /**
     * The patterns in display order, without ads; reloadCategories replaces the whole list, while
     * replaceItem and markUnlocked patch it in place.
     */
    private List<Pattern> works;
    private RecyclerView recyclerView;

    private PatternDao patternDao;

    private ImageLoader imageLoader;

    private LinearLayoutManager layoutManager;

    /**
     * True while the list is settling after a fling; set and cleared by ScrollListener.
     */
    private boolean scrolling;

    /**
     * True when the last scroll step moved fewer than 100 pixels, which lets covers start loading
     * even while settling.
     */
    private boolean slowScroll;

    /**
     * Pixel gap added above the first row and below the last.
     */
    private int spacing;

    private CategoryAdapter adapter;

    private AdManager adManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * Maps an ad's adapter row to its index among the ads, which is the value adManager receives,
     * e.g. ads at rows 1 and 6 map to 0 and 1.
     */
    private Map<Integer, Integer> adPositions;
    /**
     * One entry per adapter row, true for an ad row; its length is works.size() plus the ad count,
     * and it is the adapter's item count.
     */
    private boolean[] adSlots;

    /**
     * Placeholder shown while a cover is missing or downloading.
     */
    private BitmapDrawable loadingDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.PrimaryBg));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_pic_loading);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        patternDao = new PatternDao();
        // A null result becomes an empty list so that initAdSlots and the adapter can size
        // themselves from it.
        works = patternDao.findAll();
        if (works == null) {
            works = new ArrayList<>();
        }

        // Must run before the adapter is attached, since getItemCount and getItemViewType read
        // adSlots.
        initAdSlots();

        spacing = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        imageLoader = ImageLoader.getInstance();


        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    private void sendDownloadTasks() {
        ArrayList<Long[]> list = new ArrayList<Long[]>();
        for (int i = 0; i < works.size(); i++) {
            Pattern pattern = works.get(i);
            if (pattern.getCover() != null && pattern.getCover().startsWith("gs://")) {
                list.add(new Long[]{Long.parseLong(pattern.getCover().substring(5)), pattern.getId()});
            }
        }
        if (list.size() > 0 && getContext()!=null) {
            Intent intent = new Intent();
            intent.setAction("com.evnelia.app.cross.stitch.download_task_action");
            intent.putExtra("ids", list);
            getContext().sendBroadcast(intent);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        public ScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Measured per scroll callback, so once a fling slows below 100 pixels per step, bind
            // starts loading covers again.
            slowScroll = Math.abs(dy) < 100;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_SETTLING:
                    scrolling = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Rows bound during a fast fling only got the placeholder. When the fling
                    // stops or a drag catches it, every row is rebound to start its loads.
                    if (scrolling) {
                        adapter.notifyDataSetChanged();
                    }
                    scrolling = false;
                    break;
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = spacing;
            }
            // The last row is found from adSlots, the adapter's full length, so the bottom gap
            // goes to whichever row comes last, ad or pattern.
            if (position == adSlots.length - 1) {
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Chooses how many ads there are and which rows they take, then builds adPositions and
     * registers the receiver. The ad count is one per ten patterns, capped by adManager, e.g. 25
     * patterns with a cap of 5 give 2 ads in 27 rows.
     */
    private void initAdSlots() {
        adManager = ((MainActivity) getActivity()).getAdManager();
        if (works.size() == 0) {
            adSlots = new boolean[0];
        } else {
            int adSize = Math.min(adManager.getMaxAdCount(), works.size() / 10);
            adSlots = new boolean[works.size() + adSize];
            // One random number is split into successive choices: each pass takes x modulo a count
            // of free rows and then divides x down for the next pass.
            long x = Math.abs(new Random().nextLong());
            for (int i = adSize; i > 0; i--) {
                long y = x % (works.size() + i - 1);
                // Free rows are walked from index 1, so row 0 is never an ad; y counts down over
                // free rows only, and the row reached at zero becomes an ad. With 20 patterns and
                // 2 ads (22 rows), x = 5 first gives y = 5 and marks row 6; x then becomes 0, so
                // the next pass marks row 1.
                for (int j = 1; j < adSlots.length; j++) {
                    if (!adSlots[j]) {
                        if (y == 0) {
                            adSlots[j] = true;
                            break;
                        }
                        y--;
                    }
                }
                x /= works.size() + i;
            }

            // Ad rows are numbered in row order, so with rows 1 and 6 marked, adPositions becomes
            // {1=0, 6=1}.
            adPositions = new HashMap<>(adSize);
            int count = 0;
            for (int i = 0; i < adSlots.length; i++) {
                if (adSlots[i] && count < adSize) {
                    adPositions.put(i, count++);
                }
            }

            // initAdSlots runs again on every reload, so the receiver is registered only the first
            // time; onDestroy unregisters it and clears the field.
            if (downloadReceiver == null) {
                downloadReceiver = new DownloadReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.cross.stitch._action");
                getContext().registerReceiver(downloadReceiver, filter);
            }
        }
    }

    private class AdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private ImageView coverView;

        private TextView nameText;
        private TextView newTagView;
        private TextView coinsText;

        public AdHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
            nameText = itemView.findViewById(R.id.name_text);
            coverView = (CategoryCoverImageView) itemView.findViewById(R.id.img);
            newTagView = itemView.findViewById(R.id.new_tag);
            // Ads reuse the pattern item layout: the tag is relabelled, and the coin text loses
            // its icon and shows the ad label instead of a price.
            newTagView.setText("AD");
            newTagView.setBackgroundResource(R.drawable.ad_tag_bg);
            coinsText = itemView.findViewById(R.id.coins);
            coinsText.setCompoundDrawables(null, null, null, null);
            coinsText.setText(R.string.ad_free);
        }

        /**
         * position is the ad index from adPositions, not the adapter row; adManager uses it for
         * both the image and price and the click.
         */
        public void bind(int position) {
            this.position = position;
            AdInfo adInfo = adManager.getAdInfo(position);
            imageLoader.load(adInfo.getImageUrl(), coverView);
            nameText.setText(TextFormatter.format(adInfo.getPrice()));
        }

        @Override
        public void onClick(View v) {
            adManager.onAdClick(getActivity(), position);
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private CategoryCoverImageView coverView;
        private TextView nameText;
        private View newTagView;
        private TextView coinsText;

        public CategoryHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
            nameText = itemView.findViewById(R.id.name_text);
            coverView = itemView.findViewById(R.id.img);
            newTagView = itemView.findViewById(R.id.new_tag);
            coinsText = itemView.findViewById(R.id.coins);
        }

        /**
         * position is an index into works, already converted from the adapter row by
         * toDataPosition.
         */
        public void bind(int position) {
            this.position = position;
            final Pattern pattern = works.get(position);
            nameText.setText(pattern.getName(getContext()));
            String path;

            // Patterns flagged as mystery all show the same cover path stored in shared
            // preferences; the others use their own cover, or an empty path when none is set.
            if (pattern.isMystery() == 1) {
                path = SharedPreferencesUtil.getSharePreferValue(getContext(), "mystery_path", "");
            } else {
                path = pattern.getCover() != null ? pattern.getCover() : "";
            }
            if (pattern.isUnlocked() == 1) {
                coinsText.setVisibility(View.INVISIBLE);
            } else {
                coinsText.setVisibility(View.VISIBLE);
                coinsText.setText(TextFormatter.format(pattern.getPrice()));
            }
            // The new tag marks patterns whose group id equals a nonzero
            // AppConfig.FirebaseVersion; the same test decides the cover-state reset in onClick.
            if (AppConfig.FirebaseVersion != 0 && pattern.getGroupId() == AppConfig.FirebaseVersion) {
                newTagView.setVisibility(View.VISIBLE);
            } else {
                newTagView.setVisibility(View.INVISIBLE);
            }
            if (path.startsWith("gs://")) {
                coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                coverView.setImageDrawable(loadingDrawable);
                if (!scrolling || slowScroll) {
                    Intent intent = new Intent();
                    intent.setAction("com.evnelia.app.cross.stitch.download_task_action");
                    intent.putExtra("tid", Long.parseLong(path.substring(5)));
                    intent.putExtra("gid", pattern.getId());
                    getContext().sendBroadcast(intent);
                }
            } else {
                // A cover already in the loader's cache is shown at once, cropped to fill.
                // Otherwise the placeholder stays until display finishes, and during a fast fling
                // no load starts at all.
                Bitmap bitmap = imageLoader.getBitmap(path);
                if (bitmap != null) {
                    coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    coverView.setImageDrawable(loadingDrawable);
                    if (!scrolling || slowScroll) {
                        imageLoader.display(path, coverView);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            Pattern pattern = works.get(position);
            // Opening a pattern that shows the new tag saves cover state 0 for it before
            // GroupActivity starts with request code 3.
            if (AppConfig.FirebaseVersion != 0 && pattern.getGroupId() == AppConfig.FirebaseVersion) {
                pattern.setCoverState(0);
                patternDao.update(pattern);
            }
            Intent intent = new Intent(getActivity(), GroupActivity.class);
            intent.putExtra("id", pattern.getId());
            getActivity().startActivityForResult(intent, 3);
            getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_in_bg);
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // adSlots picks the holder type for each row, in step with getItemViewType, so these
            // casts hold only while adSlots has not changed without a notify.
            if (adSlots[position]) {
                ((AdHolder) holder).bind(adPositions.get(position));
            } else {
                ((CategoryHolder) holder).bind(toDataPosition(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_category, null);
            // getItemViewType returns 767 for pattern rows and 0 for ad rows, and both kinds
            // inflate the same layout.
            return viewType == 767 ? new CategoryHolder(view) : new AdHolder(view);
        }

        @Override
        public int getItemCount() {
            return adSlots.length;
        }

        @Override
        public int getItemViewType(int position) {
            return adSlots[position] ? 0 : 767;
        }
    }

    public void reloadCategories() {
        List<Pattern> patterns = patternDao.findAll();
        if (patterns != null) {
            works = patterns;
            initAdSlots();
            adapter.notifyDataSetChanged();
            sendDownloadTasks();
        }
    }

    /**
     * Only the first pattern with this id is replaced, by a fresh copy from the DAO; its row is
     * found through toAdapterPosition so that ad rows are skipped.
     */
    public void replaceItem(long id) {
        for (int i = 0; i < works.size(); i++) {
            if (works.get(i).getId() == id) {
                works.set(i, patternDao.findByGid(id));
                adapter.notifyItemChanged(toAdapterPosition(i));
                break;
            }
        }
    }

    /**
     * Matches by category id, not pattern id, so every pattern in an unlocked category is updated;
     * the change is made only in memory.
     */
    public void markUnlocked(Set<Integer> ids) {
        for (int i = 0; i < works.size(); i++) {
            if (ids.contains(works.get(i).getCategoryId())) {
                works.get(i).setUnlocked(1);
                adapter.notifyItemChanged(toAdapterPosition(i));
            }
        }
    }

    /**
     * Rebinds only the row of the first pattern with this id and leaves the data as it is.
     */
    public void refreshItem(long id) {
        for (int i = 0; i < works.size(); i++) {
            if (works.get(i).getId() == id) {
                adapter.notifyItemChanged(toAdapterPosition(i));
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering can throw if the receiver is not registered with this context. That is
        // only logged, and the field is cleared either way.
        if (downloadReceiver != null) {
            try {
                getContext().unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadReceiver = null;
        }
    }

    /**
     * Each broadcast it receives rebinds every ad row and no pattern row.
     */
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < adSlots.length; i++) {
                if (adSlots[i]) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    // Convert ViewHolder position to data position
    private int toDataPosition(int disguisePosition) {
        // Subtracts the ads that come before the row, then clamps to the last pattern, e.g. with
        // ads at rows 1 and 6, row 7 maps to pattern 5.
        int pos = disguisePosition;
        for (int i = 0; i < disguisePosition; i++) {
            if (adSlots[i]) {
                pos--;
            }
        }

        if (pos >= works.size()) {
            pos = works.size() - 1;
        }

        return pos;
    }

    // Convert data position to ViewHolder position
    private int toAdapterPosition(int dataPosition) {
        // Counts pattern rows until it reaches the one at dataPosition, e.g. with ads at rows 1
        // and 6, pattern 5 maps back to row 7; an index past the last pattern row is returned
        // unchanged.
        int count = 0;
        for (int i = 0; i < adSlots.length; i++) {
            if (!adSlots[i]) {
                if (count == dataPosition) {
                    return i;
                }
                count++;
            }
        }
        return dataPosition;
    }
}
