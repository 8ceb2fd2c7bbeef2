/*
 * Gives typed access to the activity_add_apartment_overview layout: a ConstraintLayout root
 * holding an OK button and a text view. Both inflate methods funnel into bind. bind checks the two
 * children by id and throws a NullPointerException naming the first one that is absent, so a
 * returned instance always has non-null fields.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityAddApartmentOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addApartmentOverviewOk;

  @NonNull
  public final TextView addApartmentOverviewText;

  /**
   * The layout's root under another name; bind fills it from the same cast as rootView, so it and
   * getRoot return one object.
   */
  @NonNull
  public final ConstraintLayout intercomsHiddenFragmentRoot;

  private ActivityAddApartmentOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addApartmentOverviewOk, @NonNull TextView addApartmentOverviewText,
      @NonNull ConstraintLayout intercomsHiddenFragmentRoot) {
    this.rootView = rootView;
    this.addApartmentOverviewOk = addApartmentOverviewOk;
    this.addApartmentOverviewText = addApartmentOverviewText;
    this.intercomsHiddenFragmentRoot = intercomsHiddenFragmentRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddApartmentOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddApartmentOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent shape the layout params while
    // this method controls attachment; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_add_apartment_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddApartmentOverviewBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.add_apartment_overview_ok;
      Button addApartmentOverviewOk = ViewBindings.findChildViewById(rootView, id);
      if (addApartmentOverviewOk == null) {
        break missingId;
      }

      id = R.id.add_apartment_overview_text;
      TextView addApartmentOverviewText = ViewBindings.findChildViewById(rootView, id);
      if (addApartmentOverviewText == null) {
        break missingId;
      }

      // The root is taken by a cast, not looked up among its children. A root that is not a
      // ConstraintLayout throws ClassCastException, and this happens only after both the button
      // and the text checks pass.
      ConstraintLayout intercomsHiddenFragmentRoot = (ConstraintLayout) rootView;

      return new ActivityAddApartmentOverviewBinding((ConstraintLayout) rootView,
          addApartmentOverviewOk, addApartmentOverviewText, intercomsHiddenFragmentRoot);
    }
    // Reached only through a break, so id still holds the id whose lookup returned null. If both
    // children are absent, the message names add_apartment_overview_ok, because the button is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
