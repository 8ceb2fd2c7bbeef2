/*
 * Gives typed fields for the RTSP camera layout: its image views, frame, error row, toolbar parts
 * and the RtspView. inflate builds the tree from R.layout.activity_rtsp_camera and passes it to
 * bind. bind looks up nine descendants by id in a fixed order and throws on the first one that is
 * absent. The top ConstraintLayout is held twice, as the private rootView returned by getRoot and
 * as the public intercomActivityRoot, and both refer to the same object.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.rtsp.RtspView;

public final class ActivityRtspCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout frame;

  /**
   * Not looked up by id. bind sets it by casting the given root, so it is always the same object
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout intercomActivityRoot;

  @NonNull
  public final ImageView playerFullscreen;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final LinearLayout rtspError;

  /**
   * Typed as the app's own RtspView. The lookup assignment casts to that class, so a view of
   * another class under rtsp_view throws ClassCastException instead of taking the missing-id path.
   */
  @NonNull
  public final RtspView rtspView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarNormal;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityRtspCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull FrameLayout frame,
      @NonNull ConstraintLayout intercomActivityRoot, @NonNull ImageView playerFullscreen,
      @NonNull ImageView preview, @NonNull LinearLayout rtspError, @NonNull RtspView rtspView,
      @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarNormal,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.frame = frame;
    this.intercomActivityRoot = intercomActivityRoot;
    this.playerFullscreen = playerFullscreen;
    this.preview = preview;
    this.rtspError = rtspError;
    this.rtspView = rtspView;
    this.toolbar = toolbar;
    this.toolbarNormal = toolbarNormal;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRtspCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the parent only for layout params, then attaches through addView when asked.
   * parent must be non-null when attachToParent is true, and bind runs after attaching, so a
   * missing id throws with the view already added.
   */
  @NonNull
  public static ActivityRtspCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rtsp_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRtspCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // This cast sits between the lookups. A top view that is not a ConstraintLayout throws
      // ClassCastException here, after back_button and frame were found but before the remaining
      // ids are checked.
      ConstraintLayout intercomActivityRoot = (ConstraintLayout) rootView;

      id = R.id.player_fullscreen;
      ImageView playerFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (playerFullscreen == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rtsp_error;
      LinearLayout rtspError = ViewBindings.findChildViewById(rootView, id);
      if (rtspError == null) {
        break missingId;
      }

      id = R.id.rtsp_view;
      RtspView rtspView = ViewBindings.findChildViewById(rootView, id);
      if (rtspView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_normal;
      LinearLayout toolbarNormal = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNormal == null) {
        break missingId;
      }

      // This layout uses the id R.id.toolbar_title with an underscore. The field name is the same
      // as the notification binding's, but the id is not, so each binding must keep its own
      // layout's id.
      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // rootView is cast a second time. Both casts give the same object that is already stored in
      // intercomActivityRoot.
      return new ActivityRtspCameraBinding((ConstraintLayout) rootView, backButton, frame,
          intercomActivityRoot, playerFullscreen, preview, rtspError, rtspView, toolbar,
          toolbarNormal, toolbarTitle);
    }
    // Reached only through a break, so id holds the first of the nine ids that was not found, and
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
