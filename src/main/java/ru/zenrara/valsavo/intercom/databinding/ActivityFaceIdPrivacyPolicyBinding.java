/*
 * Binds the activity_face_id_privacy_policy layout, whose root is a ConstraintLayout holding two
 * buttons and a text view. The inflate methods build the layout and pass its root to bind. bind
 * looks up each required child by id and either returns a binding that holds them all or throws,
 * naming the first id it did not find.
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

/**
 * A view binding class for the view {@code R.layout.activity_face_id_privacy_policy}.
 */
public final class ActivityFaceIdPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button faceIdAcceptPolicyButton;

  @NonNull
  public final Button faceIdDeclinePolicyButton;

  @NonNull
  public final TextView faceIdPiracyPolicy;

  /**
   * Private, so a binding exists only once bind has found every view.
   */
  private ActivityFaceIdPrivacyPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button faceIdAcceptPolicyButton, @NonNull Button faceIdDeclinePolicyButton,
      @NonNull TextView faceIdPiracyPolicy) {
    this.rootView = rootView;
    this.faceIdAcceptPolicyButton = faceIdAcceptPolicyButton;
    this.faceIdDeclinePolicyButton = faceIdDeclinePolicyButton;
    this.faceIdPiracyPolicy = faceIdPiracyPolicy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceIdPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceIdPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout's own root rather
    // than the parent, which bind needs. The parent still supplies layout params, and the view is
    // added by hand afterwards.
    View root = inflater.inflate(R.layout.activity_face_id_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceIdPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block and skips the return, with id still set to the
    // view that was missing.
    missingId: {
      id = R.id.face_id_accept_policy_button;
      Button faceIdAcceptPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (faceIdAcceptPolicyButton == null) {
        break missingId;
      }

      id = R.id.face_id_decline_policy_button;
      Button faceIdDeclinePolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (faceIdDeclinePolicyButton == null) {
        break missingId;
      }

      id = R.id.face_id_piracy_policy;
      TextView faceIdPiracyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (faceIdPiracyPolicy == null) {
        break missingId;
      }

      return new ActivityFaceIdPrivacyPolicyBinding((ConstraintLayout) rootView,
          faceIdAcceptPolicyButton, faceIdDeclinePolicyButton, faceIdPiracyPolicy);
    }
    // getResourceName gives the full name, such as package:id/face_id_accept_policy_button, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
