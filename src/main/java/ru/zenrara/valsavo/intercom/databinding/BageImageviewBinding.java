/*
 * Binds the bage_imageview layout: a FrameLayout root holding a FrameLayout with id bage and an
 * ImageView with id image. bind resolves bage and then image, and throws on the first one absent.
 * It exposes the root both through getRoot and through the public root field. The inflate
 * overloads create the tree and pass it to bind.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class BageImageviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bage;

  @NonNull
  public final ImageView image;

  /**
   * Same object as the private rootView. bind sets it by casting the root, not by looking it up.
   */
  @NonNull
  public final FrameLayout root;

  private BageImageviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bage,
      @NonNull ImageView image, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.bage = bage;
    this.image = image;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BageImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BageImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params, but attaching is left to the check below.
    View root = inflater.inflate(R.layout.bage_imageview, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BageImageviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      // bage is checked before image, so when both are missing the message names bage.
      id = R.id.bage;
      FrameLayout bage = ViewBindings.findChildViewById(rootView, id);
      if (bage == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here rather than the
      // missing-view error.
      FrameLayout root = (FrameLayout) rootView;

      return new BageImageviewBinding((FrameLayout) rootView, bage, image, root);
    }
    // id holds whichever of bage or image was not found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
