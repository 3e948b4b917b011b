package com.ixtafen.nativead;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdNative;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.base.listener.OnAdLoadedListener;

/**
 * Wraps a list adapter and places one native ad row, at the offset, among its items. The ad comes
 * from the app's ad module (AdManager's native instance) and is rendered from the ad layout. Until
 * the ad is loaded, or with ads off, the wrapper holds no ad row, so every position and change
 * passes straight through to the inner adapter.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_VIEW_TYPE = Integer.MIN_VALUE;
    private final FragmentActivity activity;
    private final RecyclerView.Adapter inner;
    private final int adLayoutId;
    private RecyclerView.LayoutParams adLayoutParams;
    private int offset;
    private boolean adsEnabled;
    private AdNative adNative;
    private boolean adLoaded;
    // The ad rows' positions as IndexMapper reads them: the one row at the offset.
    private final IndexMapper indexMapper = new IndexMapper(new IndexMapper.IndexSource() {
        @Override
        public boolean isSet(int index) {
            return index == offset;
        }

        @Override
        public int size() {
            return 1;
        }

        @Override
        public int valueAt(int index) {
            return offset;
        }
    });
    // IndexMapper's arrays for that row, built once by the builder, since the offset is fixed from then on.
    private int[] adsThrough;
    private int[] adsBefore;
    // The module tells every native load; the row is placed once this wrapper's ad is the one loaded.
    private final OnAdLoadedListener adLoadedListener = new OnAdLoadedListener() {
        @Override
        public void onAdLoadSuccess(@NonNull AdType adType) {
            if (adType == AdType.NATIVE && adNative.hasAd()) {
                AdManager.getRewardNotifier().removeListener(this);
                adLoaded = true;
                notifyDataSetChanged();
            }
        }
    };

    private NativeAdAdapter(FragmentActivity activity, RecyclerView.Adapter inner, int adLayoutId) {
        this.activity = activity;
        this.inner = inner;
        this.adLayoutId = adLayoutId;
        // Changes the caller makes on the inner adapter reach the RecyclerView through the wrapper.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(getAdapterPosition(start), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(getAdapterPosition(start), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(getAdapterPosition(start), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    /** Turning ads on starts loading the ad; its row shows once it is loaded. */
    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
        if (enabled && adNative == null) {
            adNative = AdManager.getBuilder().buildNativeInstance(activity, adLayoutId);
            if (adNative != null) {
                AdManager.getRewardNotifier().addListener(adLoadedListener);
                activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            AdManager.getRewardNotifier().removeListener(adLoadedListener);
                        }
                    }
                });
            }
        }
        notifyDataSetChanged();
    }

    private boolean hasAdRow() {
        return adsEnabled && adLoaded;
    }

    /**
     * The inner adapter's position of a wrapper position. With no ad rows the two are equal.
     */
    public int getOriginalPosition(int position) {
        if (!hasAdRow()) {
            return position;
        }
        return position - adsThrough[Math.min(position, adsThrough.length - 1)];
    }

    /** The wrapper position of an inner adapter's position. */
    private int getAdapterPosition(int originalPosition) {
        if (!hasAdRow()) {
            return originalPosition;
        }
        return originalPosition + adsBefore[Math.min(originalPosition, adsBefore.length - 1)];
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasAdRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasAdRow() && position == offset) {
            return AD_VIEW_TYPE;
        }
        return inner.getItemViewType(getOriginalPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(adLayoutParams == null ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new RecyclerView.LayoutParams(adLayoutParams));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != AD_VIEW_TYPE) {
            inner.onBindViewHolder(holder, getOriginalPosition(position));
        } else if (((ViewGroup) holder.itemView).getChildCount() == 0) {
            // The ad view, inflated from the ad layout, is rendered into the row once.
            adNative.show((ViewGroup) holder.itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT), adLayoutId);
        }
    }

    public static class NativeAdBuilder {
        private final NativeAdAdapter adapter;

        public NativeAdBuilder(FragmentActivity activity, RecyclerView.Adapter inner, int adLayoutId) {
            adapter = new NativeAdAdapter(activity, inner, adLayoutId);
        }

        /** The ad row goes at the first position and uses the ad layout's own size. */
        public NativeAdBuilder withDefaults() {
            adapter.offset = 0;
            adapter.adLayoutParams = null;
            return this;
        }

        public NativeAdBuilder layoutParams(RecyclerView.LayoutParams params) {
            adapter.adLayoutParams = params;
            return this;
        }

        /** Number of list rows before the ad row. */
        public NativeAdBuilder offset(int offset) {
            adapter.offset = offset;
            return this;
        }

        public NativeAdAdapter build() {
            adapter.adsThrough = adapter.indexMapper.prefixCounts();
            adapter.adsBefore = adapter.indexMapper.computeStarts();
            return adapter;
        }
    }
}
