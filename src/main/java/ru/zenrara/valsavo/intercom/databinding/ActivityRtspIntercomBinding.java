/*
 * Holds typed references to the views of the activity_rtsp_intercom layout, so callers read fields
 * instead of searching by id. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up each required view once and wraps the two included blocks in their own
 * bindings. It then passes everything to the private constructor. A caller with an existing tree
 * can call bind directly. All fields are final and set once, so a binding keeps pointing at the
 * tree it was built from.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.rtsp.RtspView;

/**
 * Instances come only from bind, since the constructor is private.
 */
public final class ActivityRtspIntercomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Built by CallButtonsBinding.bind, so the call buttons are reached through this nested binding
   * rather than as fields of this class.
   */
  @NonNull
  public final CallButtonsBinding callButtons;

  @NonNull
  public final CallStatusBlockBinding callStatusBlock;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Button fullscreenUnlockButton;

  /**
   * Same object as rootView: bind takes it from the root by cast, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout intercomActivityRoot;

  @NonNull
  public final ImageView playerFullscreen;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final LinearLayout rtspError;

  @NonNull
  public final RtspView rtspView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarNormal;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityRtspIntercomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull CallButtonsBinding callButtons,
      @NonNull CallStatusBlockBinding callStatusBlock, @NonNull FrameLayout frame,
      @NonNull Button fullscreenUnlockButton, @NonNull ConstraintLayout intercomActivityRoot,
      @NonNull ImageView playerFullscreen, @NonNull ImageView preview,
      @NonNull LinearLayout rtspError, @NonNull RtspView rtspView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarNormal, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.callButtons = callButtons;
    this.callStatusBlock = callStatusBlock;
    this.frame = frame;
    this.fullscreenUnlockButton = fullscreenUnlockButton;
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
  public static ActivityRtspIntercomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRtspIntercomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the inflated root and not
    // the parent. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_rtsp_intercom, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in a fixed order, and checking stops at the first one absent. For example,
   * if back_button exists but call_buttons does not, the exception names call_buttons and no later
   * id is checked.
   */
  @NonNull
  public static ActivityRtspIntercomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.call_buttons;
      View callButtons = ViewBindings.findChildViewById(rootView, id);
      if (callButtons == null) {
        break missingId;
      }
      // The include is found as a plain View and bound separately. CallButtonsBinding.bind casts
      // it to LinearLayout and can throw its own exception naming an id inside that block.
      CallButtonsBinding binding_callButtons = CallButtonsBinding.bind(callButtons);

      id = R.id.call_status_block;
      View callStatusBlock = ViewBindings.findChildViewById(rootView, id);
      if (callStatusBlock == null) {
        break missingId;
      }
      CallStatusBlockBinding binding_callStatusBlock = CallStatusBlockBinding.bind(callStatusBlock);

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.fullscreen_unlock_button;
      Button fullscreenUnlockButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenUnlockButton == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException instead of the
      // missing-view error.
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

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so getRoot and intercomActivityRoot
      // return the same object.
      return new ActivityRtspIntercomBinding((ConstraintLayout) rootView, backButton,
          binding_callButtons, binding_callStatusBlock, frame, fullscreenUnlockButton,
          intercomActivityRoot, playerFullscreen, preview, rtspError, rtspView, toolbar,
          toolbarNormal, toolbarTitle);
    }
    // Reached only through a break, with id holding the first id not found. getResourceName turns
    // it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
