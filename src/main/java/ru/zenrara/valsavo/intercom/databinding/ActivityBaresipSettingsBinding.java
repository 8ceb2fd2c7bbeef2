/*
 * Binds the activity_baresip_settings layout: a LinearLayout root holding a back image and three
 * row layouts, aec, agc and ns, each paired with its own SwitchCompat. inflate creates the tree
 * and hands it to bind. bind resolves the seven children by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The root is exposed both by getRoot
 * and by the feedbackRoot field.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityBaresipSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each row container is bound separately from its switch, so both must exist under their own ids
   * for bind to succeed.
   */
  @NonNull
  public final LinearLayout aec;

  @NonNull
  public final SwitchCompat aecSw;

  @NonNull
  public final LinearLayout agc;

  @NonNull
  public final SwitchCompat agcSw;

  @NonNull
  public final ImageView back;

  /**
   * Same object as getRoot; bind fills it by casting the root rather than by a lookup.
   */
  @NonNull
  public final LinearLayout feedbackRoot;

  @NonNull
  public final LinearLayout ns;

  @NonNull
  public final SwitchCompat nsSw;

  /**
   * Private; bind builds every instance after checking each child.
   */
  private ActivityBaresipSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aec, @NonNull SwitchCompat aecSw, @NonNull LinearLayout agc,
      @NonNull SwitchCompat agcSw, @NonNull ImageView back, @NonNull LinearLayout feedbackRoot,
      @NonNull LinearLayout ns, @NonNull SwitchCompat nsSw) {
    this.rootView = rootView;
    this.aec = aec;
    this.aecSw = aecSw;
    this.agc = agc;
    this.agcSw = agcSw;
    this.back = back;
    this.feedbackRoot = feedbackRoot;
    this.ns = ns;
    this.nsSw = nsSw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaresipSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaresipSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent informs layout params only; the addView below attaches on request and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_baresip_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaresipSettingsBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.aec;
      LinearLayout aec = ViewBindings.findChildViewById(rootView, id);
      if (aec == null) {
        break missingId;
      }

      id = R.id.aec_sw;
      SwitchCompat aecSw = ViewBindings.findChildViewById(rootView, id);
      if (aecSw == null) {
        break missingId;
      }

      id = R.id.agc;
      LinearLayout agc = ViewBindings.findChildViewById(rootView, id);
      if (agc == null) {
        break missingId;
      }

      id = R.id.agc_sw;
      SwitchCompat agcSw = ViewBindings.findChildViewById(rootView, id);
      if (agcSw == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The root is cast after five lookups. A root that is not a LinearLayout throws
      // ClassCastException here, so ns and ns_sw are never checked.
      LinearLayout feedbackRoot = (LinearLayout) rootView;

      id = R.id.ns;
      LinearLayout ns = ViewBindings.findChildViewById(rootView, id);
      if (ns == null) {
        break missingId;
      }

      id = R.id.ns_sw;
      SwitchCompat nsSw = ViewBindings.findChildViewById(rootView, id);
      if (nsSw == null) {
        break missingId;
      }

      return new ActivityBaresipSettingsBinding((LinearLayout) rootView, aec, aecSw, agc, agcSw,
          back, feedbackRoot, ns, nsSw);
    }
    // For example, a layout lacking ns_sw yields "Missing required view with ID:
    // ru.zenrara.valsavo.intercom:id/ns_sw".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
