/*
 * Binds the activity_ads_display layout, whose root is a SwipeRefreshLayout holding a
 * RecyclerView, to typed fields. Both inflate overloads end in bind, which finds the child by id
 * and builds the holder.
 */
package com.ixtafen.debugger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtafen.debugger.R;

public final class ActivityAdsDisplayBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as the root view: bind casts the one root view once for rootView and once for this
   * field.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  private ActivityAdsDisplayBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdsDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdsDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, not the parent. The root
    // is added to the parent only when asked, and passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_ads_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdsDisplayBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before the lookup, so breaking out of this block leaves id naming the missing
    // view for the exception message.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      return new ActivityAdsDisplayBinding((SwipeRefreshLayout) rootView, recyclerView, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
