/*
 * Binds the edit_pool_value layout, which holds a data type label, a text field and a spinner
 * under a ConstraintLayout root, to typed fields. Both inflate overloads end in bind, which looks
 * up the three children by id in order and builds the holder only when all three are present.
 */
package com.ixtafen.debugger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtafen.debugger.R;

public final class EditPoolValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dataType;

  @NonNull
  public final AppCompatEditText edittext;

  @NonNull
  public final AppCompatSpinner spinner;

  private EditPoolValueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dataType,
      @NonNull AppCompatEditText edittext, @NonNull AppCompatSpinner spinner) {
    this.rootView = rootView;
    this.dataType = dataType;
    this.edittext = edittext;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPoolValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPoolValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the root is added to parent afterwards only if attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_pool_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
        return bind(root);
  }

  @NonNull
  public static EditPoolValueBinding bind(@NonNull View rootView) {
    int id;
    // Checks run data_type, edittext, spinner, with id set before each lookup. If only spinner is
    // missing the message names spinner, and if data_type is missing too it names data_type.
    missingId: {
      id = R.id.data_type;
      TextView dataType = ViewBindings.findChildViewById(rootView, id);
      if (dataType == null) {
        break missingId;
      }

      id = R.id.edittext;
      AppCompatEditText edittext = ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.spinner;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      return new EditPoolValueBinding((ConstraintLayout) rootView, dataType, edittext, spinner);
    }
    // getResourceName gives the package:id/name form of the failing id for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
