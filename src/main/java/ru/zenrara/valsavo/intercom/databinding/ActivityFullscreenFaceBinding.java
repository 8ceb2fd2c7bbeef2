/*
 * Binds the activity_fullscreen_face layout, a ConstraintLayout with ten required children: image
 * views, two text views, a divider, title layouts and a zoomable PhotoView for the face. The
 * inflate methods create the view tree and pass its root to bind, which resolves every child by id
 * in one pass. The result is either a binding whose fields are all non-null or a
 * NullPointerException naming the missing view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.activity_fullscreen_face}.
 */
public final class ActivityFullscreenFaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeScreenshot;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView deleteFace;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final PhotoView face;

  @NonNull
  public final ImageView gallery;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ImageView share;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Takes the views in the same order bind finds them. The constructor does no checks of its own;
   * the non-null contract comes from bind.
   */
  private ActivityFullscreenFaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeScreenshot, @NonNull TextView date, @NonNull ImageView deleteFace,
      @NonNull View divider, @NonNull PhotoView face, @NonNull ImageView gallery,
      @NonNull LinearLayout linearLayout3, @NonNull ImageView share,
      @NonNull LinearLayout titleLayout, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.closeScreenshot = closeScreenshot;
    this.date = date;
    this.deleteFace = deleteFace;
    this.divider = divider;
    this.face = face;
    this.gallery = gallery;
    this.linearLayout3 = linearLayout3;
    this.share = share;
    this.titleLayout = titleLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's ConstraintLayout root instead of the
    // parent, which the cast in bind depends on; attaching then happens through addView.
    View root = inflater.inflate(R.layout.activity_fullscreen_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenFaceBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was absent.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first failure: if both date and share are
      // missing, only date is reported.
      id = R.id.close_screenshot;
      ImageView closeScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (closeScreenshot == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.delete_face;
      ImageView deleteFace = ViewBindings.findChildViewById(rootView, id);
      if (deleteFace == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.face;
      // findChildViewById is generic, so the result is typed by this declaration; a view of
      // another class under this id fails with a ClassCastException.
      PhotoView face = ViewBindings.findChildViewById(rootView, id);
      if (face == null) {
        break missingId;
      }

      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a ConstraintLayout.
      return new ActivityFullscreenFaceBinding((ConstraintLayout) rootView, closeScreenshot, date,
          deleteFace, divider, face, gallery, linearLayout3, share, titleLayout, toolbarTitle);
    }
    // The message uses the full resource name, such as package:id/date, not the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
