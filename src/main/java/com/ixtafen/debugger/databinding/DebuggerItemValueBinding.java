/*
 * Binds the debugger_item_value layout, a label text view and an editable text field under a
 * ConstraintLayout root, to typed fields. inflate builds the view tree and passes its root to
 * bind, which finds both children by id before the holder is built.
 */
package com.ixtafen.debugger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtafen.debugger.R;

public final class DebuggerItemValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView content;

  /**
   * The editable field under R.id.value; unlike the value in DebuggerItemSimpleBinding, this one
   * is an AppCompatEditText.
   */
  @NonNull
  public final AppCompatEditText value;

  private DebuggerItemValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView content, @NonNull AppCompatEditText value) {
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
  public static DebuggerItemValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebuggerItemValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout root as the result; a requested attach with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.debugger_item_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
        return bind(root);
  }

  @NonNull
  public static DebuggerItemValueBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, content then value, so breaking out reports the first
    // child not found.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.value;
      AppCompatEditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new DebuggerItemValueBinding((ConstraintLayout) rootView, content, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
