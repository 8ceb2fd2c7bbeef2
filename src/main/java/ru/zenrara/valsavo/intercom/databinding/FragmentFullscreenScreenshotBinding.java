/*
 * Binds the fullscreen screenshot layout: a ConstraintLayout root holding a pager, a title block,
 * date and name texts, close, gallery and share images, a divider and an included snackbar layout.
 * bind walks those IDs in a fixed order and wraps the included snackbar in its own binding. It
 * constructs the instance only if every lookup succeeds, and otherwise throws a
 * NullPointerException naming the first missing ID. Both inflate overloads end in bind.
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
import androidx.viewpager.widget.ViewPager;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.fragment_fullscreen_screenshot}.
 */
public final class FragmentFullscreenScreenshotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeScreenshot;

  @NonNull
  public final TextView date;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * The same object as rootView, reached through a public field.
   */
  @NonNull
  public final ConstraintLayout fullscreenLayout;

  @NonNull
  public final ImageView gallery;

  @NonNull
  public final TextView intercomName;

  /**
   * Holds the binding produced for the included snackbar layout rather than the included view
   * itself.
   */
  @NonNull
  public final LayoutCustomSnackbarBinding layoutCustomSnackbar;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ImageView share;

  @NonNull
  public final LinearLayout titleLayout;

  private FragmentFullscreenScreenshotBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeScreenshot, @NonNull TextView date, @NonNull View divider,
      @NonNull ConstraintLayout fullscreenLayout, @NonNull ImageView gallery,
      @NonNull TextView intercomName, @NonNull LayoutCustomSnackbarBinding layoutCustomSnackbar,
      @NonNull ViewPager pager, @NonNull ImageView share, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.closeScreenshot = closeScreenshot;
    this.date = date;
    this.divider = divider;
    this.fullscreenLayout = fullscreenLayout;
    this.gallery = gallery;
    this.intercomName = intercomName;
    this.layoutCustomSnackbar = layoutCustomSnackbar;
    this.pager = pager;
    this.share = share;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullscreenScreenshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullscreenScreenshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that bind receives the layout root; if attachToParent is true,
    // parent must be non-null for the following addView.
    View root = inflater.inflate(R.layout.fragment_fullscreen_screenshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullscreenScreenshotBinding bind(@NonNull View rootView) {
    int id;
    // The ID placed in id before each lookup is what the error message reports when that lookup
    // fails and the block is exited.
    missingId: {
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

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root view carries this ID, so it is cast from rootView rather than searched for among
      // descendants.
      ConstraintLayout fullscreenLayout = (ConstraintLayout) rootView;

      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.intercom_name;
      TextView intercomName = ViewBindings.findChildViewById(rootView, id);
      if (intercomName == null) {
        break missingId;
      }

      id = R.id.layout_custom_snackbar;
      // The include is first found as a plain View; a missing include breaks out like any other
      // view, before a snackbar binding is attempted.
      View layoutCustomSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomSnackbar == null) {
        break missingId;
      }
      // Wraps the included view in its own binding; the constructor receives this binding rather
      // than the view.
      LayoutCustomSnackbarBinding binding_layoutCustomSnackbar = LayoutCustomSnackbarBinding.bind(layoutCustomSnackbar);

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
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

      return new FragmentFullscreenScreenshotBinding((ConstraintLayout) rootView, closeScreenshot,
          date, divider, fullscreenLayout, gallery, intercomName, binding_layoutCustomSnackbar,
          pager, share, titleLayout);
    }
    // getResourceName gives a readable package:type/entry form of the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
