/*
 * Binds the add-photo face screen, whose layout embeds the two-button overview layout as a child
 * with its own binding. Inflation builds R.layout.activity_face_id_add_photo and passes the root
 * to bind. Bind first resolves the embedded overview view and binds it through
 * ActivityFaceIdOverviewBinding.bind. It then looks up the back and title buttons, the check-state
 * images, photo, lines, frame, face layout and toolbar. The holder is built only when every lookup
 * succeeds, and the nested binding is stored as a field, so its buttons are reached through
 * activityFaceIdOverview.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rishabhharit.roundedimageview.RoundedImageView;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityFaceIdAddPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a binding object, not a view. Its getRoot gives the embedded ConstraintLayout, and its
   * fields give the chooseGallery and takePhoto buttons.
   */
  @NonNull
  public final ActivityFaceIdOverviewBinding activityFaceIdOverview;

  @NonNull
  public final ImageView back;

  /**
   * Same object as rootView, obtained in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout faceIdAddFaceRoot;

  @NonNull
  public final Button faceIdAddTitle;

  @NonNull
  public final AppCompatImageView faceIdCheckError;

  @NonNull
  public final AppCompatImageView faceIdCheckProgress;

  @NonNull
  public final AppCompatImageView faceIdCheckSuccessFrame;

  @NonNull
  public final TextView faceIdDescription;

  @NonNull
  public final RoundedImageView faceIdPhoto;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final AppCompatImageView horizontalLine;

  @NonNull
  public final ConstraintLayout layoutFaceId;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatImageView verticalLine;

  private ActivityFaceIdAddPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull ActivityFaceIdOverviewBinding activityFaceIdOverview, @NonNull ImageView back,
      @NonNull LinearLayout faceIdAddFaceRoot, @NonNull Button faceIdAddTitle,
      @NonNull AppCompatImageView faceIdCheckError,
      @NonNull AppCompatImageView faceIdCheckProgress,
      @NonNull AppCompatImageView faceIdCheckSuccessFrame, @NonNull TextView faceIdDescription,
      @NonNull RoundedImageView faceIdPhoto, @NonNull FrameLayout frameLayout,
      @NonNull AppCompatImageView horizontalLine, @NonNull ConstraintLayout layoutFaceId,
      @NonNull Toolbar toolbar, @NonNull AppCompatImageView verticalLine) {
    this.rootView = rootView;
    this.activityFaceIdOverview = activityFaceIdOverview;
    this.back = back;
    this.faceIdAddFaceRoot = faceIdAddFaceRoot;
    this.faceIdAddTitle = faceIdAddTitle;
    this.faceIdCheckError = faceIdCheckError;
    this.faceIdCheckProgress = faceIdCheckProgress;
    this.faceIdCheckSuccessFrame = faceIdCheckSuccessFrame;
    this.faceIdDescription = faceIdDescription;
    this.faceIdPhoto = faceIdPhoto;
    this.frameLayout = frameLayout;
    this.horizontalLine = horizontalLine;
    this.layoutFaceId = layoutFaceId;
    this.toolbar = toolbar;
    this.verticalLine = verticalLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceIdAddPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceIdAddPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that container without
    // attaching. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_face_id_add_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceIdAddPhotoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.activity_face_id_overview;
      // Fetched as a plain View because it is only the root of the embedded layout; the typed
      // child views come from binding it on the next step.
      View activityFaceIdOverview = ViewBindings.findChildViewById(rootView, id);
      if (activityFaceIdOverview == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException naming choose_gallery or take_photo if
      // either is absent. That happens before back or any later view here is checked. Its root
      // cast also requires the embedded view to be a ConstraintLayout.
      ActivityFaceIdOverviewBinding binding_activityFaceIdOverview = ActivityFaceIdOverviewBinding.bind(activityFaceIdOverview);

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // A top-level view that is not a LinearLayout fails here with a ClassCastException, before
      // the remaining lookups.
      LinearLayout faceIdAddFaceRoot = (LinearLayout) rootView;

      id = R.id.face_id_add_title;
      Button faceIdAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (faceIdAddTitle == null) {
        break missingId;
      }

      id = R.id.face_id_check_error;
      AppCompatImageView faceIdCheckError = ViewBindings.findChildViewById(rootView, id);
      if (faceIdCheckError == null) {
        break missingId;
      }

      id = R.id.face_id_check_progress;
      AppCompatImageView faceIdCheckProgress = ViewBindings.findChildViewById(rootView, id);
      if (faceIdCheckProgress == null) {
        break missingId;
      }

      id = R.id.face_id_check_success_frame;
      AppCompatImageView faceIdCheckSuccessFrame = ViewBindings.findChildViewById(rootView, id);
      if (faceIdCheckSuccessFrame == null) {
        break missingId;
      }

      id = R.id.face_id_description;
      TextView faceIdDescription = ViewBindings.findChildViewById(rootView, id);
      if (faceIdDescription == null) {
        break missingId;
      }

      id = R.id.face_id_photo;
      // The type comes from the roundedimageview library. The inferred cast fails with a
      // ClassCastException if the view with this id is not a RoundedImageView.
      RoundedImageView faceIdPhoto = ViewBindings.findChildViewById(rootView, id);
      if (faceIdPhoto == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.horizontal_line;
      AppCompatImageView horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.layout_face_id;
      ConstraintLayout layoutFaceId = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaceId == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      AppCompatImageView verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // All thirteen lookups have succeeded. The constructor receives the nested binding rather
      // than the raw embedded view, and gets rootView a second time as the private root.
      return new ActivityFaceIdAddPhotoBinding((LinearLayout) rootView, binding_activityFaceIdOverview,
          back, faceIdAddFaceRoot, faceIdAddTitle, faceIdCheckError, faceIdCheckProgress,
          faceIdCheckSuccessFrame, faceIdDescription, faceIdPhoto, frameLayout, horizontalLine,
          layoutFaceId, toolbar, verticalLine);
    }
    // Names only the first missing id in lookup order. For example, if back and toolbar are both
    // absent, the message ends in id/back, and the later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
