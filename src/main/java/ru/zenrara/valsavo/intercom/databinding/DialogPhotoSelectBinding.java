/*
 * Binds the three text views of the dialog_photo_select layout to public final fields so callers
 * avoid repeated lookups. Both inflate overloads end in bind, which resolves each child by id in a
 * fixed order. It throws a NullPointerException naming the first id it cannot find; otherwise it
 * returns an object in which no field is null. The instance holds only view references and no
 * other state.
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

public final class DialogPhotoSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fromCamera;

  @NonNull
  public final TextView fromFiles;

  @NonNull
  public final TextView fromGallery;

  private DialogPhotoSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView fromCamera,
      @NonNull TextView fromFiles, @NonNull TextView fromGallery) {
    this.rootView = rootView;
    this.fromCamera = fromCamera;
    this.fromFiles = fromFiles;
    this.fromGallery = fromGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the inflated root gets no container layout params and
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false and attaching happens by hand below, so a non-null parent only
    // supplies layout params here and both paths build the binding through the same bind call.
    View root = inflater.inflate(R.layout.dialog_photo_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view it was
    // seeking, so the code after the block names exactly that view.
    missingId: {
      id = R.id.from_camera;
      TextView fromCamera = ViewBindings.findChildViewById(rootView, id);
      if (fromCamera == null) {
        break missingId;
      }

      id = R.id.from_files;
      TextView fromFiles = ViewBindings.findChildViewById(rootView, id);
      if (fromFiles == null) {
        break missingId;
      }

      id = R.id.from_gallery;
      TextView fromGallery = ViewBindings.findChildViewById(rootView, id);
      if (fromGallery == null) {
        break missingId;
      }

      return new DialogPhotoSelectBinding((LinearLayout) rootView, fromCamera, fromFiles,
          fromGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
