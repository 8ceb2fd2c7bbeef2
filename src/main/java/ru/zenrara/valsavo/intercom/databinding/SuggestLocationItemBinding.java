/*
 * Binds suggest_location_item, a LinearLayout row holding one TextView for a suggested location.
 * Both inflate overloads end in bind, which locates the text view by id below the root and builds
 * the holder. If that view is absent, bind throws a NullPointerException naming
 * suggest_location_item_text.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class SuggestLocationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView suggestLocationItemText;

  private SuggestLocationItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView suggestLocationItemText) {
    this.rootView = rootView;
    this.suggestLocationItemText = suggestLocationItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestLocationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the row only on request returns the row itself, never the
    // parent, while still taking layout params from the parent when one is given.
    View root = inflater.inflate(R.layout.suggest_location_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestLocationItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.suggest_location_item_text;
      TextView suggestLocationItemText = ViewBindings.findChildViewById(rootView, id);
      if (suggestLocationItemText == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a missing text view is reported before a root of
      // the wrong type.
      return new SuggestLocationItemBinding((LinearLayout) rootView, suggestLocationItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
