/*
 * Binds the cell_face_id layout: a ConstraintLayout root holding an ImageView face_id_error and a
 * TextView face_id_title. The root itself is exposed as faceId as well as through getRoot. The
 * inflate overloads build the tree and pass it to bind. bind checks the two children in order and
 * throws, naming the first missing id.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class CellFaceIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, obtained by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout faceId;

  @NonNull
  public final ImageView faceIdError;

  @NonNull
  public final TextView faceIdTitle;

  private CellFaceIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout faceId, @NonNull ImageView faceIdError,
      @NonNull TextView faceIdTitle) {
    this.rootView = rootView;
    this.faceId = faceId;
    this.faceIdError = faceIdError;
    this.faceIdTitle = faceIdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFaceIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFaceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the result is the layout root. The parent, if any, lends layout
    // params.
    View root = inflater.inflate(R.layout.cell_face_id, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFaceIdBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails at once with
      // ClassCastException, before id is assigned.
      ConstraintLayout faceId = (ConstraintLayout) rootView;

      // face_id_error is checked before face_id_title, so if both are missing the message names
      // face_id_error.
      id = R.id.face_id_error;
      ImageView faceIdError = ViewBindings.findChildViewById(rootView, id);
      if (faceIdError == null) {
        break missingId;
      }

      id = R.id.face_id_title;
      TextView faceIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (faceIdTitle == null) {
        break missingId;
      }

      return new CellFaceIdBinding((ConstraintLayout) rootView, faceId, faceIdError, faceIdTitle);
    }
    // Reached only after one of the two lookups returned null, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
