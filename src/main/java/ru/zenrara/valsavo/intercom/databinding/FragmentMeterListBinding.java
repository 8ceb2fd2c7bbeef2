/*
 * Binds the meter list layout, a LinearLayout root with a RecyclerView and a toolbar. Both inflate
 * overloads end in bind, which requires both children and reports the first missing one by
 * resource name in a NullPointerException.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.fragment_meter_list}.
 */
public final class FragmentMeterListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView metersRv;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMeterListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView metersRv,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.metersRv = metersRv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout root is returned; addView then attaches it
    // when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_meter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeterListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run meters_rv first, then toolbar; if both are absent, the message names meters_rv
    // because the block is left at the first failure.
    missingId: {
      id = R.id.meters_rv;
      RecyclerView metersRv = ViewBindings.findChildViewById(rootView, id);
      if (metersRv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentMeterListBinding((LinearLayout) rootView, metersRv, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
