/*
 * Binds the item_intercom_list_widget layout: a CardView root, also exposed as intercomRoot, plus
 * an ImageView, a TextView and a LinearLayout found by id. inflate creates the tree and delegates
 * to bind. bind looks up imageView, tv_intercom_name and view_frame in that order and throws a
 * NullPointerException naming the first absent one.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ItemIntercomListWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final CardView intercomRoot;

  @NonNull
  public final TextView tvIntercomName;

  @NonNull
  public final LinearLayout viewFrame;

  private ItemIntercomListWidgetBinding(@NonNull CardView rootView, @NonNull ImageView imageView,
      @NonNull CardView intercomRoot, @NonNull TextView tvIntercomName,
      @NonNull LinearLayout viewFrame) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.intercomRoot = intercomRoot;
    this.tvIntercomName = tvIntercomName;
    this.viewFrame = viewFrame;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIntercomListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIntercomListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_intercom_list_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIntercomListWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast between lookups. A missing imageView is reported before a non-CardView
      // root would fail with ClassCastException, while a missing tv_intercom_name or view_frame is
      // reached only after the cast succeeds.
      CardView intercomRoot = (CardView) rootView;

      id = R.id.tv_intercom_name;
      TextView tvIntercomName = ViewBindings.findChildViewById(rootView, id);
      if (tvIntercomName == null) {
        break missingId;
      }

      id = R.id.view_frame;
      LinearLayout viewFrame = ViewBindings.findChildViewById(rootView, id);
      if (viewFrame == null) {
        break missingId;
      }

      return new ItemIntercomListWidgetBinding((CardView) rootView, imageView, intercomRoot,
          tvIntercomName, viewFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
