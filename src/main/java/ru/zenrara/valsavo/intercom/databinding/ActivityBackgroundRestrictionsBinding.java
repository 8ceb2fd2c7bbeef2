/*
 * Wraps the activity_background_restrictions layout, a LinearLayout root with two text views, one
 * for settings and one for skip. The inflate overloads build the view tree and pass it to bind.
 * bind requires both texts under the root and otherwise throws a NullPointerException naming the
 * missing id.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityBackgroundRestrictionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backgroundRestrictionsSettings;

  @NonNull
  public final TextView backgroundRestrictionsSkip;

  private ActivityBackgroundRestrictionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backgroundRestrictionsSettings,
      @NonNull TextView backgroundRestrictionsSkip) {
    this.rootView = rootView;
    this.backgroundRestrictionsSettings = backgroundRestrictionsSettings;
    this.backgroundRestrictionsSkip = backgroundRestrictionsSkip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackgroundRestrictionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackgroundRestrictionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params during inflation; attaching is left to the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_background_restrictions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the two children are searched. The root is cast to LinearLayout at construction, so a
   * different root type throws ClassCastException after both lookups pass.
   */
  @NonNull
  public static ActivityBackgroundRestrictionsBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.background_restrictions_settings;
      TextView backgroundRestrictionsSettings = ViewBindings.findChildViewById(rootView, id);
      if (backgroundRestrictionsSettings == null) {
        break missingId;
      }

      id = R.id.background_restrictions_skip;
      TextView backgroundRestrictionsSkip = ViewBindings.findChildViewById(rootView, id);
      if (backgroundRestrictionsSkip == null) {
        break missingId;
      }

      return new ActivityBackgroundRestrictionsBinding((LinearLayout) rootView,
          backgroundRestrictionsSettings, backgroundRestrictionsSkip);
    }
    // If the settings text is absent, id is still background_restrictions_settings and the skip
    // text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
