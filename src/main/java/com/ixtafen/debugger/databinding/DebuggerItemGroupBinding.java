/*
 * Binds the debugger_item_group layout, holding an image view and a text view under a
 * ConstraintLayout root, to typed fields. inflate inflates with attach off, adds the root to the
 * parent only when asked, then delegates to bind, which finds the children by id.
 */
package com.ixtafen.debugger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtafen.debugger.R;

public final class DebuggerItemGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final AppCompatTextView content;

  private DebuggerItemGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrow, @NonNull AppCompatTextView content) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebuggerItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebuggerItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true fails here at addView with NullPointerException.
    View root = inflater.inflate(R.layout.debugger_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
        return bind(root);
  }

  @NonNull
  public static DebuggerItemGroupBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked arrow then content; id is updated before each lookup, so a break leaves
    // the id of the first missing view.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new DebuggerItemGroupBinding((ConstraintLayout) rootView, arrow, content);
    }
    // Turns that id into its package:id/name form for the message; the exception thrown is
    // NullPointerException, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
