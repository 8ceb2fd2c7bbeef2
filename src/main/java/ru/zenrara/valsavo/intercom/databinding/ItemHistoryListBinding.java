/*
 * Binds the item_history_list layout, whose root is a SwipeLayout from the zerobranch library,
 * along with three children found by id: a FrameLayout, an ImageView and a foreground view that
 * carries its own nested layout. bind looks up the three children and hands the foreground view to
 * ViewHistoryBinding.bind to get its typed handles. Only then does it cast the root. inflate
 * creates the tree and delegates to bind. A child missing at this level raises a
 * NullPointerException naming it, while problems inside the nested layout surface from
 * ViewHistoryBinding.bind.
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

import com.zerobranch.layout.SwipeLayout;

import ru.zenrara.valsavo.intercom.R;

public final class ItemHistoryListBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final FrameLayout backgroundContainer;

  @NonNull
  public final ImageView deleteEvent;

  /**
   * Holds a binding for the nested foreground layout rather than a plain view, so its inner views
   * are reached through this field.
   */
  @NonNull
  public final ViewHistoryBinding foregroundContainer;

  /**
   * Same object as rootView, exposed under the layout's id name.
   */
  @NonNull
  public final SwipeLayout historySwiperefresh;

  private ItemHistoryListBinding(@NonNull SwipeLayout rootView,
      @NonNull FrameLayout backgroundContainer, @NonNull ImageView deleteEvent,
      @NonNull ViewHistoryBinding foregroundContainer, @NonNull SwipeLayout historySwiperefresh) {
    this.rootView = rootView;
    this.backgroundContainer = backgroundContainer;
    this.deleteEvent = deleteEvent;
    this.foregroundContainer = foregroundContainer;
    this.historySwiperefresh = historySwiperefresh;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not given to the inflater. The root is added to the parent below, so a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.backgroundContainer;
      FrameLayout backgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundContainer == null) {
        break missingId;
      }

      id = R.id.delete_event;
      ImageView deleteEvent = ViewBindings.findChildViewById(rootView, id);
      if (deleteEvent == null) {
        break missingId;
      }

      id = R.id.foregroundContainer;
      View foregroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (foregroundContainer == null) {
        break missingId;
      }
      // Because the nested layout is bound here, a view missing inside it throws from
      // ViewHistoryBinding.bind rather than through this method's missingId path.
      ViewHistoryBinding foregroundContainerBinding = ViewHistoryBinding.bind(foregroundContainer);

      // The root cast comes after all lookups, so a root that is not a SwipeLayout fails with
      // ClassCastException only once every child was found.
      SwipeLayout historySwiperefresh = (SwipeLayout) rootView;

      return new ItemHistoryListBinding((SwipeLayout) rootView, backgroundContainer, deleteEvent,
          foregroundContainerBinding, historySwiperefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
