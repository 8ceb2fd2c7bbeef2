/*
 * Binds the screen where a face photo gets a title. It exposes the photo, the name input (a
 * SingleLineEditText), the title text, the add button, the back button and the toolbar. The
 * inflate overloads build R.layout.activity_face_id_add_title and hand its root to bind. Bind
 * checks each required child by id in order and throws on the first absent one, so a returned
 * instance has every field set.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rishabhharit.roundedimageview.RoundedImageView;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.SingleLineEditText;

public final class ActivityFaceIdAddTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Same object as rootView, set by casting the root in bind instead of by an id lookup.
   */
  @NonNull
  public final LinearLayout faceIdAddFaceRoot;

  @NonNull
  public final Button faceIdAddTitle;

  @NonNull
  public final SingleLineEditText faceIdName;

  @NonNull
  public final RoundedImageView faceIdPhoto;

  @NonNull
  public final TextView faceIdTitle;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFaceIdAddTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout faceIdAddFaceRoot, @NonNull Button faceIdAddTitle,
      @NonNull SingleLineEditText faceIdName, @NonNull RoundedImageView faceIdPhoto,
      @NonNull TextView faceIdTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.faceIdAddFaceRoot = faceIdAddFaceRoot;
    this.faceIdAddTitle = faceIdAddTitle;
    this.faceIdName = faceIdName;
    this.faceIdPhoto = faceIdPhoto;
    this.faceIdTitle = faceIdTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceIdAddTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceIdAddTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params, and attaching happens in addView. Passing true with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.activity_face_id_add_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceIdAddTitleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Requires the top-level view to be a LinearLayout, otherwise a ClassCastException is thrown
      // before face_id_add_title is looked up.
      LinearLayout faceIdAddFaceRoot = (LinearLayout) rootView;

      id = R.id.face_id_add_title;
      Button faceIdAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (faceIdAddTitle == null) {
        break missingId;
      }

      id = R.id.face_id_name;
      // A view with this id whose class is not assignable to SingleLineEditText fails the inferred
      // cast with a ClassCastException instead of breaking out.
      SingleLineEditText faceIdName = ViewBindings.findChildViewById(rootView, id);
      if (faceIdName == null) {
        break missingId;
      }

      id = R.id.face_id_photo;
      RoundedImageView faceIdPhoto = ViewBindings.findChildViewById(rootView, id);
      if (faceIdPhoto == null) {
        break missingId;
      }

      id = R.id.face_id_title;
      TextView faceIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (faceIdTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityFaceIdAddTitleBinding((LinearLayout) rootView, back, faceIdAddFaceRoot,
          faceIdAddTitle, faceIdName, faceIdPhoto, faceIdTitle, toolbar);
    }
    // Reports the first absent child in lookup order. For example, a layout lacking face_id_name
    // and toolbar yields a message ending in id/face_id_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
