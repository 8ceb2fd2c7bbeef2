/*
 * Binds the dialog_face_id_actions layout: a LinearLayout root holding two TextViews,
 * face_id_delete and face_id_edit. Inflating hands the new tree to bind, which resolves both once
 * in that order. A missing view makes bind throw an exception naming its id.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class DialogFaceIdActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView faceIdDelete;

  @NonNull
  public final TextView faceIdEdit;

  private DialogFaceIdActionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView faceIdDelete, @NonNull TextView faceIdEdit) {
    this.rootView = rootView;
    this.faceIdDelete = faceIdDelete;
    this.faceIdEdit = faceIdEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFaceIdActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFaceIdActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is handled below so the return value is
    // the layout's root.
    View root = inflater.inflate(R.layout.dialog_face_id_actions, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFaceIdActionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      // Delete is looked up first, so when both views are absent the message names face_id_delete.
      id = R.id.face_id_delete;
      TextView faceIdDelete = ViewBindings.findChildViewById(rootView, id);
      if (faceIdDelete == null) {
        break missingId;
      }

      id = R.id.face_id_edit;
      TextView faceIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (faceIdEdit == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups
      // succeeded.
      return new DialogFaceIdActionsBinding((LinearLayout) rootView, faceIdDelete, faceIdEdit);
    }
    // id is the first of the two ids not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
