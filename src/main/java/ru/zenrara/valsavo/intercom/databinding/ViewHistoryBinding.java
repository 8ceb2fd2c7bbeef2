/*
 * Binds the view_history layout for one history entry: a ConstraintLayout root holding a card, a
 * description container, icon and screenshot images, and text views for call duration, description
 * and time. inflate creates the tree, and bind looks up the seven children in declaration order,
 * then takes the root itself as viewHistory, so viewHistory and getRoot return the same object.
 * Any missing child stops binding with a NullPointerException naming its id, leaving no partly
 * filled instance.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ViewHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgScreenshot;

  @NonNull
  public final TextView tvCallDuration;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ConstraintLayout viewHistory;

  /**
   * Private so instances come only from bind, which has confirmed every argument is non-null
   * before this runs.
   */
  private ViewHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardview,
      @NonNull LinearLayout descriptionLayout, @NonNull ImageView imgIcon,
      @NonNull ImageView imgScreenshot, @NonNull TextView tvCallDuration,
      @NonNull TextView tvDescription, @NonNull TextView tvTime,
      @NonNull ConstraintLayout viewHistory) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.descriptionLayout = descriptionLayout;
    this.imgIcon = imgIcon;
    this.imgScreenshot = imgScreenshot;
    this.tvCallDuration = tvCallDuration;
    this.tvDescription = tvDescription;
    this.tvTime = tvTime;
    this.viewHistory = viewHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the entry's own root; the parent, if passed,
    // only supplies layout params until the view is added below.
    View root = inflater.inflate(R.layout.view_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The card is searched first; since lookups stop at the first null, a layout missing both
      // cardview and tv_time reports only cardview.
      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.descriptionLayout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_screenshot;
      ImageView imgScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (imgScreenshot == null) {
        break missingId;
      }

      id = R.id.tv_call_duration;
      TextView tvCallDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvCallDuration == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root cast comes last, after all seven children are found; a root of another class then
      // raises ClassCastException instead of the named missing-view error.
      ConstraintLayout viewHistory = (ConstraintLayout) rootView;

      return new ViewHistoryBinding((ConstraintLayout) rootView, cardview, descriptionLayout,
          imgIcon, imgScreenshot, tvCallDuration, tvDescription, tvTime, viewHistory);
    }
    // getResourceName turns the stored int into the full resource name, so the message reads like
    // Missing required view with ID: <package>:id/tv_time rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
