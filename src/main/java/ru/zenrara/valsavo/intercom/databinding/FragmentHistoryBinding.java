/*
 * Binds the history screen: a ConstraintLayout root with a toolbar and title, a swipe-refresh
 * layout, a RecyclerView for the content, an empty-state text, a progress bar and an included
 * snackbar. Both inflate overloads pass the inflated root to bind, which looks the children up in
 * field order and wraps the snackbar include in its own binding. bind throws a
 * NullPointerException with the resource name of the first ID not found.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.fragment_history}.
 */
public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView historyContent;

  @NonNull
  public final TextView historyEmptyPlaceholder;

  @NonNull
  public final ProgressBar historyProgress;

  @NonNull
  public final SwipeRefreshLayout historySwiperefresh;

  /**
   * A nested binding created in bind from the included snackbar view, not the view itself.
   */
  @NonNull
  public final LayoutCustomSnackbarBinding layoutCustomSnackbar;

  /**
   * Another reference to the root view, set by casting rootView in bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView historyContent, @NonNull TextView historyEmptyPlaceholder,
      @NonNull ProgressBar historyProgress, @NonNull SwipeRefreshLayout historySwiperefresh,
      @NonNull LayoutCustomSnackbarBinding layoutCustomSnackbar,
      @NonNull ConstraintLayout rootLayout, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.historyContent = historyContent;
    this.historyEmptyPlaceholder = historyEmptyPlaceholder;
    this.historyProgress = historyProgress;
    this.historySwiperefresh = historySwiperefresh;
    this.layoutCustomSnackbar = layoutCustomSnackbar;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent to take layout params from and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so the returned view is the layout's root; with
    // attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first writes its ID into id, and leaving the block early keeps that value, so
    // the exception names the view that was searched for last. For example, with history_content
    // and history_empty_placeholder present but history_progress absent, the message names
    // history_progress.
    missingId: {
      id = R.id.history_content;
      RecyclerView historyContent = ViewBindings.findChildViewById(rootView, id);
      if (historyContent == null) {
        break missingId;
      }

      id = R.id.history_empty_placeholder;
      TextView historyEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.history_progress;
      ProgressBar historyProgress = ViewBindings.findChildViewById(rootView, id);
      if (historyProgress == null) {
        break missingId;
      }

      id = R.id.history_swiperefresh;
      SwipeRefreshLayout historySwiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (historySwiperefresh == null) {
        break missingId;
      }

      id = R.id.layout_custom_snackbar;
      View layoutCustomSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomSnackbar == null) {
        break missingId;
      }
      // The include is passed to its binding's bind only after it was found, so the null check
      // above guards this call.
      LayoutCustomSnackbarBinding binding_layoutCustomSnackbar = LayoutCustomSnackbarBinding.bind(layoutCustomSnackbar);

      // No lookup here: rootLayout is the root, so it is taken by casting rootView, which throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new FragmentHistoryBinding((ConstraintLayout) rootView, historyContent,
          historyEmptyPlaceholder, historyProgress, historySwiperefresh,
          binding_layoutCustomSnackbar, rootLayout, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
