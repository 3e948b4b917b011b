package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category lists as CategoryListFragment builds them: with no ad loaded, rows and changes pass through. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {

    @Test
    public void withoutAdsRowsAndChangesPassThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        NativeAdAdapter wrapper = new NativeAdAdapter.NativeAdBuilder(activity, inner, 0)
                .withDefaults().offset(0).build();
        wrapper.setAdsEnabled(true);
        List<String> seen = new ArrayList<>();
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                seen.add("changed " + start);
            }
        });

        inner.notifyItemChanged(2);

        assertEquals(3, wrapper.getItemCount());
        assertEquals(2, wrapper.getOriginalPosition(2));
        assertEquals(List.of("changed 2"), seen);
    }
}
