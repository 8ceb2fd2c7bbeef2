/*
 * Binds the item_history_date_header layout: a ConstraintLayout root and the tv_date text view.
 * inflate builds the tree and delegates to bind, which fails with a NullPointerException naming
 * tv_date when that view is absent.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ItemHistoryDateHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final ConstraintLayout historyHeaderRoot;

  @NonNull
  public final TextView tvDate;

  private ItemHistoryDateHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout historyHeaderRoot, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.historyHeaderRoot = historyHeaderRoot;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryDateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryDateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below instead of by the inflater, so a true flag with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_history_date_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view. The root is cast to ConstraintLayout first, so a root of
   * another type fails with ClassCastException before tv_date is looked up.
   */
  @NonNull
  public static ItemHistoryDateHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    ConstraintLayout historyHeaderRoot = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      return new ItemHistoryDateHeaderBinding((ConstraintLayout) rootView, historyHeaderRoot,
          tvDate);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
