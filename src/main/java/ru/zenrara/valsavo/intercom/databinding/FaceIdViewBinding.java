/*
 * Binds the face_id_view layout: an image view, a text view and the LinearLayout root. The root is
 * exposed twice, through getRoot and as the public faceIdViewRoot field. bind looks up the two
 * children by id and throws an NPE naming the first one that is missing. The inflate overloads
 * only create the view and hand it to bind.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class FaceIdViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView faceIcon;

  /**
   * The same object as rootView, not a child: bind fills it from the cast root without any lookup.
   */
  @NonNull
  public final LinearLayout faceIdViewRoot;

  @NonNull
  public final TextView faceIdViewText;

  private FaceIdViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView faceIcon,
      @NonNull LinearLayout faceIdViewRoot, @NonNull TextView faceIdViewText) {
    this.rootView = rootView;
    this.faceIcon = faceIcon;
    this.faceIdViewRoot = faceIdViewRoot;
    this.faceIdViewText = faceIdViewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceIdViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaceIdViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.face_id_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceIdViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.face_icon;
      ImageView faceIcon = ViewBindings.findChildViewById(rootView, id);
      if (faceIcon == null) {
        break missingId;
      }

      // Taken from the root by a cast, so this step can never break out of the block. id keeps the
      // face_icon value here, which does no harm because the next lookup reassigns id before it
      // can fail.
      LinearLayout faceIdViewRoot = (LinearLayout) rootView;

      id = R.id.face_id_view_text;
      TextView faceIdViewText = ViewBindings.findChildViewById(rootView, id);
      if (faceIdViewText == null) {
        break missingId;
      }

      // The same cast root is passed twice, once as rootView and once as faceIdViewRoot.
      return new FaceIdViewBinding((LinearLayout) rootView, faceIcon, faceIdViewRoot,
          faceIdViewText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
