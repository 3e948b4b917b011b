/*
 * Binds the debugger_divider_line layout, which has no looked-up children, so the holder carries
 * only its FrameLayout root.
 */
package com.ixtafen.debugger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtafen.debugger.R;

public final class DebuggerDividerLineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DebuggerDividerLineBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebuggerDividerLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebuggerDividerLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off keeps the layout root as the returned view; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.debugger_divider_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebuggerDividerLineBinding bind(@NonNull View rootView) {
    // With no child ids to check, null is the only failure caught here; a root that is not a
    // FrameLayout fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DebuggerDividerLineBinding((FrameLayout) rootView);
  }
}
