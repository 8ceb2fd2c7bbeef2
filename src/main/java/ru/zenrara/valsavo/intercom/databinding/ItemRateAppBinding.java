/*
 * Binds the item_rate_app layout: a CardView root, also exposed as container, and a BaseRatingBar
 * from the com.willy.ratingbar library found by id. inflate builds the tree and passes it to bind,
 * which throws a NullPointerException naming rating_bar when that view is absent.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.willy.ratingbar.BaseRatingBar;

import ru.zenrara.valsavo.intercom.R;

public final class ItemRateAppBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final CardView container;

  @NonNull
  public final BaseRatingBar ratingBar;

  private ItemRateAppBinding(@NonNull CardView rootView, @NonNull CardView container,
      @NonNull BaseRatingBar ratingBar) {
    this.rootView = rootView;
    this.container = container;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, so a true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_rate_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to CardView before the lookup, so a root of another type fails with
   * ClassCastException even when rating_bar is present.
   */
  @NonNull
  public static ItemRateAppBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    CardView container = (CardView) rootView;

    int id;
    missingId: {
      id = R.id.rating_bar;
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      return new ItemRateAppBinding((CardView) rootView, container, ratingBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
