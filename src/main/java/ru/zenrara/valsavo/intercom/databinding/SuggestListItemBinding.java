/*
 * Binds suggest_list_item, a layout whose root is a single TextView, so suggestListItem and
 * getRoot both return that one view. With no children to find, bind only checks for null and
 * casts, and needs no resource-name error path.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.zenrara.valsavo.intercom.R;

public final class SuggestListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView suggestListItem;

  private SuggestListItemBinding(@NonNull TextView rootView, @NonNull TextView suggestListItem) {
    this.rootView = rootView;
    this.suggestListItem = suggestListItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggest_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestListItemBinding bind(@NonNull View rootView) {
    // This explicit check takes the place of the missing-id path used by the other bindings; it
    // fails with a fixed message before the cast could throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView suggestListItem = (TextView) rootView;

    return new SuggestListItemBinding((TextView) rootView, suggestListItem);
  }
}
