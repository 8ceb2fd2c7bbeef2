/*
 * Binds the call screen's view tree to typed fields. Either inflate method builds the tree from
 * R.layout.activity_call and can add it to a parent, then hands the root to bind. bind looks up
 * each required child by ID, wraps two of them in their own nested bindings and builds the object
 * through the private constructor. The root view also serves as the intercomActivityRoot field. If
 * a looked-up child is absent, bind stops at the first such ID and throws a NullPointerException
 * that names its resource.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.activity_call}.
 */
public final class ActivityCallBinding implements ViewBinding {
  /**
   * Returned by getRoot(); it is the same object as intercomActivityRoot, since bind casts the one
   * root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding made in bind from the view with ID call_buttons, so that view's children are
   * reached through this object rather than as fields here.
   */
  @NonNull
  public final CallButtonsBinding callButtons;

  @NonNull
  public final CallStatusBlockBinding callStatusBlock;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ConstraintLayout intercomActivityRoot;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final LinearLayout rtspError;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final RelativeLayout videoLayout;

  @NonNull
  public final View viewSnack;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the arguments
   * arrives null.
   */
  private ActivityCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull CallButtonsBinding callButtons, @NonNull CallStatusBlockBinding callStatusBlock,
      @NonNull FrameLayout frame, @NonNull ConstraintLayout intercomActivityRoot,
      @NonNull AppCompatImageView preview, @NonNull CircularProgressIndicator progress,
      @NonNull LinearLayout rtspError, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull RelativeLayout videoLayout, @NonNull View viewSnack) {
    this.rootView = rootView;
    this.callButtons = callButtons;
    this.callStatusBlock = callStatusBlock;
    this.frame = frame;
    this.intercomActivityRoot = intercomActivityRoot;
    this.preview = preview;
    this.progress = progress;
    this.rtspError = rtspError;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.videoLayout = videoLayout;
    this.viewSnack = viewSnack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params for the root. Attachment
    // is kept false here and done by hand below, so that bind always receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block past the return, leaving id set to the
    // ID that was not found.
    missingId: {
      id = R.id.call_buttons;
      View callButtons = ViewBindings.findChildViewById(rootView, id);
      if (callButtons == null) {
        break missingId;
      }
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

      // The root's own ID is not searched for among its children; the passed view itself is cast,
      // which throws ClassCastException if it is not a ConstraintLayout.
      ConstraintLayout intercomActivityRoot = (ConstraintLayout) rootView;

      id = R.id.preview;
      AppCompatImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rtsp_error;
      LinearLayout rtspError = ViewBindings.findChildViewById(rootView, id);
      if (rtspError == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.viewSnack;
      View viewSnack = ViewBindings.findChildViewById(rootView, id);
      if (viewSnack == null) {
        break missingId;
      }

      return new ActivityCallBinding((ConstraintLayout) rootView, binding_callButtons,
          binding_callStatusBlock, frame, intercomActivityRoot, preview, progress, rtspError,
          toolbar, toolbarTitle, videoLayout, viewSnack);
    }
    // Example: if the preview lookup fails, id equals R.id.preview and the message ends with a
    // name of the form package:id/preview. Later IDs are never checked, so only the first missing
    // view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
