/*
 * Wraps the item_rate_header layout so callers reach its close icon and title text through typed
 * fields instead of repeated id lookups. Either inflate overload builds the view tree and passes
 * it to bind, which resolves each child and creates the immutable holder. bind can also be called
 * directly on a tree inflated elsewhere. The drag handle is the layout's root itself, so
 * dragHandle and getRoot return the same LinearLayout.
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

public final class ItemRateHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dragHandle;

  @NonNull
  public final ImageView rateHeaderClose;

  @NonNull
  public final TextView rateHeaderTitle;

  private ItemRateHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dragHandle,
      @NonNull ImageView rateHeaderClose, @NonNull TextView rateHeaderTitle) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.rateHeaderClose = rateHeaderClose;
    this.rateHeaderTitle = rateHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params, but returns
    // the new view rather than the parent. The view is then added by hand only when asked, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_rate_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRateHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // No lookup is needed here: the root must itself be a LinearLayout, or this cast throws
      // ClassCastException before any child is checked.
      LinearLayout dragHandle = (LinearLayout) rootView;

      id = R.id.rate_header_close;
      ImageView rateHeaderClose = ViewBindings.findChildViewById(rootView, id);
      if (rateHeaderClose == null) {
        break missingId;
      }

      id = R.id.rate_header_title;
      TextView rateHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateHeaderTitle == null) {
        break missingId;
      }

      return new ItemRateHeaderBinding((LinearLayout) rootView, dragHandle, rateHeaderClose,
          rateHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
