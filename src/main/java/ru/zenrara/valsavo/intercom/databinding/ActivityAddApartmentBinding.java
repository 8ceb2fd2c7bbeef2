/*
 * Holds typed references to the views of the activity_add_apartment layout: a map view, a map
 * progress bar, a toolbar, a back image, a main ConstraintLayout and a nested sliding panel, all
 * under a SlidingUpPanelLayout root. Both inflate methods end in bind, and a caller that already
 * has an inflated root can call bind directly. bind finds each required child by id and wraps the
 * nested panel in its own SlidingUpPanelBinding. It either returns an instance whose fields are
 * all set or throws, so no field is null once construction succeeds.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yandex.mapkit.mapview.MapView;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityAddApartmentBinding implements ViewBinding {
  @NonNull
  private final SlidingUpPanelLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ProgressBar mapProgress;

  @NonNull
  public final MapView mapView;

  /**
   * Same object as the root returned by getRoot; bind fills it by casting the root, not by a child
   * lookup.
   */
  @NonNull
  public final SlidingUpPanelLayout slidingLayout;

  /**
   * Holds the binding for the view found under sliding_up_panel, not that view itself; the panel's
   * own children are reached through it.
   */
  @NonNull
  public final SlidingUpPanelBinding slidingUpPanel;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAddApartmentBinding(@NonNull SlidingUpPanelLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout mainLayout, @NonNull ProgressBar mapProgress,
      @NonNull MapView mapView, @NonNull SlidingUpPanelLayout slidingLayout,
      @NonNull SlidingUpPanelBinding slidingUpPanel, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.mainLayout = mainLayout;
    this.mapProgress = mapProgress;
    this.mapView = mapView;
    this.slidingLayout = slidingLayout;
    this.slidingUpPanel = slidingUpPanel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public SlidingUpPanelLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddApartmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddApartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // done separately below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_add_apartment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddApartmentBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.main_layout;
      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.mapProgress;
      ProgressBar mapProgress = ViewBindings.findChildViewById(rootView, id);
      if (mapProgress == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The root is itself the sliding layout, so it is cast rather than searched for. A root of
      // another type throws ClassCastException here, before sliding_up_panel and toolbar are
      // checked.
      SlidingUpPanelLayout slidingUpPanel = (SlidingUpPanelLayout) rootView;

      id = R.id.sliding_up_panel;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }
      // The found view is handed to the nested binding, which resolves its own children; the
      // result becomes the slidingUpPanel field.
      SlidingUpPanelBinding binding_slidingUpPanel = SlidingUpPanelBinding.bind(view6);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast local is passed in the slidingLayout position, so slidingLayout and getRoot refer
      // to the same view.
      return new ActivityAddApartmentBinding((SlidingUpPanelLayout) rootView, back, mainLayout,
          mapProgress, mapView, slidingUpPanel, binding_slidingUpPanel, toolbar);
    }
    // Resolves the id to its full name, for example "ru.zenrara.valsavo.intercom:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
