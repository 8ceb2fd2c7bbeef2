/*
 * Wraps the inflated intercom card layout so callers get typed references to its nine child views
 * and the card root without repeated lookups. Callers either inflate the layout through one of the
 * two inflate methods, which both end in bind, or pass an already inflated root straight to bind.
 * bind checks each required child in a fixed order and fails fast with the resource name of the
 * first one it cannot find, so a constructed binding always holds non-null views. The private root
 * and the public container field refer to the same CardView.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rishabhharit.roundedimageview.RoundedImageView;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.FaceIdView;

public final class ViewIntercomBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, while container exposes the same object as a
   * public field.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView container;

  @NonNull
  public final ImageView doorKind;

  @NonNull
  public final FaceIdView faceIdView;

  @NonNull
  public final ImageView faved;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView intercomName;

  @NonNull
  public final RoundedImageView intercomPreview;

  @NonNull
  public final ImageView openRtsp;

  @NonNull
  public final ImageView unlockButton;

  @NonNull
  public final Button watchVideo;

  /**
   * Private so that instances only come from bind, after every child has been found.
   */
  private ViewIntercomBinding(@NonNull CardView rootView, @NonNull CardView container,
      @NonNull ImageView doorKind, @NonNull FaceIdView faceIdView, @NonNull ImageView faved,
      @NonNull Guideline guideline, @NonNull TextView intercomName,
      @NonNull RoundedImageView intercomPreview, @NonNull ImageView openRtsp,
      @NonNull ImageView unlockButton, @NonNull Button watchVideo) {
    this.rootView = rootView;
    this.container = container;
    this.doorKind = doorKind;
    this.faceIdView = faceIdView;
    this.faved = faved;
    this.guideline = guideline;
    this.intercomName = intercomName;
    this.intercomPreview = intercomPreview;
    this.openRtsp = openRtsp;
    this.unlockButton = unlockButton;
    this.watchVideo = watchVideo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIntercomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIntercomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params suited to the parent,
    // yet still returns the layout's own root, which is what bind must receive.
    View root = inflater.inflate(R.layout.view_intercom, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIntercomBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root that is not a CardView fails with
      // ClassCastException rather than with a missing-id message.
      CardView container = (CardView) rootView;

      // id is updated before each lookup, so when several children are missing only the first in
      // this sequence is reported; for example, if both faved and watch_video are absent, id still
      // holds R.id.faved at the break.
      id = R.id.door_kind;
      ImageView doorKind = ViewBindings.findChildViewById(rootView, id);
      if (doorKind == null) {
        break missingId;
      }

      id = R.id.face_id_view;
      FaceIdView faceIdView = ViewBindings.findChildViewById(rootView, id);
      if (faceIdView == null) {
        break missingId;
      }

      id = R.id.faved;
      ImageView faved = ViewBindings.findChildViewById(rootView, id);
      if (faved == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.intercom_name;
      TextView intercomName = ViewBindings.findChildViewById(rootView, id);
      if (intercomName == null) {
        break missingId;
      }

      id = R.id.intercom_preview;
      RoundedImageView intercomPreview = ViewBindings.findChildViewById(rootView, id);
      if (intercomPreview == null) {
        break missingId;
      }

      id = R.id.open_rtsp;
      ImageView openRtsp = ViewBindings.findChildViewById(rootView, id);
      if (openRtsp == null) {
        break missingId;
      }

      id = R.id.unlock_button;
      ImageView unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.watch_video;
      Button watchVideo = ViewBindings.findChildViewById(rootView, id);
      if (watchVideo == null) {
        break missingId;
      }

      return new ViewIntercomBinding((CardView) rootView, container, doorKind, faceIdView, faved,
          guideline, intercomName, intercomPreview, openRtsp, unlockButton, watchVideo);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
