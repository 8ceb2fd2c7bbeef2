/*
 * Binds the intercom list screen: a ConstraintLayout root with a toolbar, a swipe-refresh layout,
 * a RecyclerView, a loading BallView, an error block with a retry button, a restricted-info text,
 * a notification-off icon and an included empty placeholder. Both inflate overloads lead to bind,
 * which resolves those views by ID in field order and wraps the placeholder include in
 * EmptyPlaceholderBinding. If a view is missing, bind throws a NullPointerException naming the
 * first missing ID.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.glomadrian.loadingballs.BallView;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.fragment_intercom_list}.
 */
public final class FragmentIntercomListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BallView ballview;

  @NonNull
  public final LinearLayout error;

  @NonNull
  public final RecyclerView intercomRecyclerView;

  /**
   * An alias of rootView obtained by casting in bind, not by an ID lookup among children.
   */
  @NonNull
  public final ConstraintLayout intercomsFragmentRoot;

  @NonNull
  public final ImageView ivNotificationOff;

  /**
   * The binding of the included placeholder layout; the included view itself is not stored here.
   */
  @NonNull
  public final EmptyPlaceholderBinding placeholder;

  @NonNull
  public final TextView restrictedInfo;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button tryAgain;

  private FragmentIntercomListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BallView ballview, @NonNull LinearLayout error,
      @NonNull RecyclerView intercomRecyclerView, @NonNull ConstraintLayout intercomsFragmentRoot,
      @NonNull ImageView ivNotificationOff, @NonNull EmptyPlaceholderBinding placeholder,
      @NonNull TextView restrictedInfo, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull Toolbar toolbar, @NonNull Button tryAgain) {
    this.rootView = rootView;
    this.ballview = ballview;
    this.error = error;
    this.intercomRecyclerView = intercomRecyclerView;
    this.intercomsFragmentRoot = intercomsFragmentRoot;
    this.ivNotificationOff = ivNotificationOff;
    this.placeholder = placeholder;
    this.restrictedInfo = restrictedInfo;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntercomListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntercomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root that bind expects; attachment
    // happens through addView and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_intercom_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntercomListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, and a failed one exits the block with that ID intact
    // for the message. For example, if ballview, error and intercom_recycler_view are found but
    // iv_notification_off is not, the exception names iv_notification_off.
    missingId: {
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

      // The root's own ID is resolved by casting rootView; a root of another type throws
      // ClassCastException here, before any later lookup runs.
      ConstraintLayout intercomsFragmentRoot = (ConstraintLayout) rootView;

      id = R.id.iv_notification_off;
      ImageView ivNotificationOff = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationOff == null) {
        break missingId;
      }

      id = R.id.placeholder;
      // Found as a plain View first, since the include is represented by a binding rather than by
      // a view type.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      // Runs only once the include was found; any exception thrown inside
      // EmptyPlaceholderBinding.bind propagates from this call.
      EmptyPlaceholderBinding binding_placeholder = EmptyPlaceholderBinding.bind(placeholder);

      id = R.id.restricted_info;
      TextView restrictedInfo = ViewBindings.findChildViewById(rootView, id);
      if (restrictedInfo == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.try_again;
      Button tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      return new FragmentIntercomListBinding((ConstraintLayout) rootView, ballview, error,
          intercomRecyclerView, intercomsFragmentRoot, ivNotificationOff, binding_placeholder,
          restrictedInfo, swipeLayout, toolbar, tryAgain);
    }
    // Converts the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
