package com.ixtafen.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter so native ad rows can be placed among its items. Until an ad is loaded the
 * wrapper holds no ad rows, so every position and change passes straight through to the inner
 * adapter.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter inner;
    private final int adLayoutId;
    private RecyclerView.LayoutParams adLayoutParams;
    private int offset;
    private boolean adsEnabled;

    private NativeAdAdapter(RecyclerView.Adapter inner, int adLayoutId) {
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
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    /**
     * The inner adapter's position of a wrapper position. With no ad rows the two are equal.
     */
    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(getOriginalPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, getOriginalPosition(position));
    }

    public static class NativeAdBuilder {
        private final NativeAdAdapter adapter;

        public NativeAdBuilder(Activity activity, RecyclerView.Adapter inner, int adLayoutId) {
            adapter = new NativeAdAdapter(inner, adLayoutId);
        }

        /** Ad rows start at the first position and use the ad layout's own size. */
        public NativeAdBuilder withDefaults() {
            adapter.offset = 0;
            adapter.adLayoutParams = null;
            return this;
        }

        public NativeAdBuilder layoutParams(RecyclerView.LayoutParams params) {
            adapter.adLayoutParams = params;
            return this;
        }

        /** Number of list rows before the first ad row. */
        public NativeAdBuilder offset(int offset) {
            adapter.offset = offset;
            return this;
        }

        public NativeAdAdapter build() {
            return adapter;
        }
    }
}
