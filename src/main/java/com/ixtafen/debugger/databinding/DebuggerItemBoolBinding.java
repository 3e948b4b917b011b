/*
 * Binds the debugger_item_bool layout to a holder exposing its text view and switch, found by id
 * under a ConstraintLayout root. inflate passes attach false to the inflater, adds the view itself
 * when asked, then hands the root to bind.
 */
package com.ixtafen.debugger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtafen.debugger.R;

public final class DebuggerItemBoolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final SwitchCompat value;

  private DebuggerItemBoolBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView content, @NonNull SwitchCompat value) {
    this.rootView = rootView;
    this.content = content;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebuggerItemBoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebuggerItemBoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.debugger_item_bool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
        return bind(root);
  }

  @NonNull
  public static DebuggerItemBoolBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run content first, then value, and id is set before each one, so when both are
    // missing the exception names content.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.value;
      SwitchCompat value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Reached only when both lookups found a view; the root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new DebuggerItemBoolBinding((ConstraintLayout) rootView, content, value);
    }
    // getResourceName turns the last id tried into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
