/*
 * Binds the face preview layout, whose only required child is faceIdOkButton inside a
 * ConstraintLayout root. Inflate builds R.layout.activity_face_id_preview, and bind checks for the
 * button before constructing the holder.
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

public final class ActivityFaceIdPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button faceIdOkButton;

  private ActivityFaceIdPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button faceIdOkButton) {
    this.rootView = rootView;
    this.faceIdOkButton = faceIdOkButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceIdPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceIdPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that container while attaching
    // is left to addView. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_face_id_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceIdPreviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.face_id_ok_button;
      // The one lookup that can fail. A layout without face_id_ok_button makes bind throw rather
      // than return a holder with a null button.
      Button faceIdOkButton = ViewBindings.findChildViewById(rootView, id);
      if (faceIdOkButton == null) {
        break missingId;
      }

      return new ActivityFaceIdPreviewBinding((ConstraintLayout) rootView, faceIdOkButton);
    }
    // Always names face_id_ok_button, since it is the only id checked; the message ends in
    // id/face_id_ok_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
