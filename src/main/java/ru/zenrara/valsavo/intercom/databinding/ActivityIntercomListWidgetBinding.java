/*
 * Binds the activity_intercom_list_widget layout, a LinearLayout root with a loading ball
 * animation, an error block with a retry button, a recycler list and a placeholder text. inflate
 * creates the tree, and bind resolves the five children by id in a fixed order. bind returns a
 * binding with every field set or throws with the name of the first id it did not find.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.glomadrian.loadingballs.BallView;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.activity_intercom_list_widget}.
 */
public final class ActivityIntercomListWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BallView ballview;

  @NonNull
  public final LinearLayout error;

  @NonNull
  public final RecyclerView intercomRecyclerViewWidget;

  /**
   * A plain TextView here, unlike the hidden-list layout, where placeholder is an included layout
   * with its own binding.
   */
  @NonNull
  public final TextView placeholder;

  @NonNull
  public final Button tryAgain;

  private ActivityIntercomListWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull BallView ballview, @NonNull LinearLayout error,
      @NonNull RecyclerView intercomRecyclerViewWidget, @NonNull TextView placeholder,
      @NonNull Button tryAgain) {
    this.rootView = rootView;
    this.ballview = ballview;
    this.error = error;
    this.intercomRecyclerViewWidget = intercomRecyclerViewWidget;
    this.placeholder = placeholder;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntercomListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes do not become layout params at inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntercomListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's LinearLayout root rather than the parent,
    // which the cast in bind relies on.
    View root = inflater.inflate(R.layout.activity_intercom_list_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntercomListWidgetBinding bind(@NonNull View rootView) {
    // Declared outside the block so it still holds the failing id after a break.
    int id;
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

      id = R.id.intercom_recycler_view_widget;
      RecyclerView intercomRecyclerViewWidget = ViewBindings.findChildViewById(rootView, id);
      if (intercomRecyclerViewWidget == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.try_again;
      Button tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is called on a root that is not a LinearLayout.
      return new ActivityIntercomListWidgetBinding((LinearLayout) rootView, ballview, error,
          intercomRecyclerViewWidget, placeholder, tryAgain);
    }
    // getResourceName yields a name such as package:id/try_again for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
