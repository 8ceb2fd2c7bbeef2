/*
 * Binds the activity_intercom_hidden_list layout, a ConstraintLayout holding a back arrow, a
 * loading ball animation, an error block with a retry button, a recycler list, a toolbar with its
 * title and an included placeholder layout. inflate builds the tree, and bind resolves each child
 * by id. Two children differ from a plain lookup: the fragment root field is the root view itself,
 * and the placeholder is wrapped in its own nested binding. Any missing child makes bind throw,
 * naming the first id not found.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.glomadrian.loadingballs.BallView;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.activity_intercom_hidden_list}.
 */
public final class ActivityIntercomHiddenListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowBack;

  @NonNull
  public final BallView ballview;

  @NonNull
  public final LinearLayout error;

  @NonNull
  public final RecyclerView intercomRecyclerView;

  /**
   * Same object as rootView, exposed as a public handle to the root.
   */
  @NonNull
  public final ConstraintLayout intercomsHiddenFragmentRoot;

  /**
   * A nested binding for an included layout rather than a view, so its children are reached
   * through it.
   */
  @NonNull
  public final EmptyPlaceholderHiddenIntercomsBinding placeholder;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final Button tryAgain;

  private ActivityIntercomHiddenListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowBack, @NonNull BallView ballview, @NonNull LinearLayout error,
      @NonNull RecyclerView intercomRecyclerView,
      @NonNull ConstraintLayout intercomsHiddenFragmentRoot,
      @NonNull EmptyPlaceholderHiddenIntercomsBinding placeholder, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull Button tryAgain) {
    this.rootView = rootView;
    this.arrowBack = arrowBack;
    this.ballview = ballview;
    this.error = error;
    this.intercomRecyclerView = intercomRecyclerView;
    this.intercomsHiddenFragmentRoot = intercomsHiddenFragmentRoot;
    this.placeholder = placeholder;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntercomHiddenListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntercomHiddenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the ConstraintLayout root, which bind casts; attaching
    // is done by the addView below.
    View root = inflater.inflate(R.layout.activity_intercom_hidden_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntercomHiddenListBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so after a break the message names the missing view.
    int id;
    missingId: {
      id = R.id.arrow_back;
      ImageView arrowBack = ViewBindings.findChildViewById(rootView, id);
      if (arrowBack == null) {
        break missingId;
      }

      id = R.id.ballview;
      BallView ballview = ViewBindings.findChildViewById(rootView, id);
      if (ballview == null) {
        break missingId;
      }

      id = R.id.error;
      LinearLayout error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.intercom_recycler_view;
      RecyclerView intercomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (intercomRecyclerView == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this child can never be the one reported missing.
      ConstraintLayout intercomsHiddenFragmentRoot = (ConstraintLayout) rootView;

      id = R.id.placeholder;
      // Found as a plain View because only its id is checked here; the next line hands it to the
      // included layout's binding.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      EmptyPlaceholderHiddenIntercomsBinding binding_placeholder = EmptyPlaceholderHiddenIntercomsBinding.bind(placeholder);

      // Lookups stop at the first failure, so with both toolbar and try_again missing, only
      // toolbar is named.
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

      id = R.id.try_again;
      Button tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      // Passes the nested binding, not the placeholder view, into the placeholder field.
      return new ActivityIntercomHiddenListBinding((ConstraintLayout) rootView, arrowBack, ballview,
          error, intercomRecyclerView, intercomsHiddenFragmentRoot, binding_placeholder, toolbar,
          toolbarTitle, tryAgain);
    }
    // The message uses the full resource name, such as package:id/placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
