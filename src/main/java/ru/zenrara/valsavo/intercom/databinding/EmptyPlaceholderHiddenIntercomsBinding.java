/*
 * Wraps the LinearLayout root of the empty_placeholder_hidden_intercoms layout and exposes no
 * child fields. Both inflate overloads funnel into bind, which only null-checks and casts the
 * view.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.zenrara.valsavo.intercom.R;

public final class EmptyPlaceholderHiddenIntercomsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptyPlaceholderHiddenIntercomsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyPlaceholderHiddenIntercomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyPlaceholderHiddenIntercomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it still shapes the root's layout params, even though attaching is
    // left to the addView call below.
    View root = inflater.inflate(R.layout.empty_placeholder_hidden_intercoms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyPlaceholderHiddenIntercomsBinding bind(@NonNull View rootView) {
    // A null view fails here with the message "rootView". A view that is not a LinearLayout fails
    // at the cast on the return line instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyPlaceholderHiddenIntercomsBinding((LinearLayout) rootView);
  }
}
