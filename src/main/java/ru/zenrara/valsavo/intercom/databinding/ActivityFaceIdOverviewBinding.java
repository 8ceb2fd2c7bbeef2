/*
 * Binds a small layout that holds the chooseGallery and takePhoto buttons inside a
 * ConstraintLayout root. It is either inflated on its own from R.layout.activity_face_id_overview
 * or bound to a view already placed in a parent layout. ActivityFaceIdAddPhotoBinding calls bind
 * on its embedded copy.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityFaceIdOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button chooseGallery;

  @NonNull
  public final Button takePhoto;

  private ActivityFaceIdOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button chooseGallery, @NonNull Button takePhoto) {
    this.rootView = rootView;
    this.chooseGallery = chooseGallery;
    this.takePhoto = takePhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceIdOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceIdOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false only gives the root layout params for that container. Attaching
    // waits for addView, which throws if the flag is true and the parent is null.
    View root = inflater.inflate(R.layout.activity_face_id_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceIdOverviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.choose_gallery;
      // chooseGallery is looked up first, so when both buttons are missing the error names
      // choose_gallery.
      Button chooseGallery = ViewBindings.findChildViewById(rootView, id);
      if (chooseGallery == null) {
        break missingId;
      }

      id = R.id.take_photo;
      Button takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      return new ActivityFaceIdOverviewBinding((ConstraintLayout) rootView, chooseGallery,
          takePhoto);
    }
    // When this bind is called from the add-photo binding, the exception propagates out of that
    // bind unchanged. Its message then names a button id, not the embedded layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
