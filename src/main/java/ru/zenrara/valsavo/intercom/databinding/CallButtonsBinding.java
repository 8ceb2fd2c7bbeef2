/*
 * Binds the call_buttons layout, a LinearLayout holding four buttons. It serves both on its own
 * through inflate and from ActivityRtspIntercomBinding.bind on an included view already in an
 * activity tree. In the second case that included view becomes the root, so it must be a
 * LinearLayout with all four ids beneath it. Any id missing there raises this class's exception,
 * naming the inner id rather than an id of the activity layout.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class CallButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acceptButton;

  /**
   * The root itself, not a separate child, so getRoot returns the same LinearLayout.
   */
  @NonNull
  public final LinearLayout callButtonsContainer;

  @NonNull
  public final Button declineButton;

  @NonNull
  public final Button unlockButton;

  @NonNull
  public final Button voiceButton;

  private CallButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button acceptButton,
      @NonNull LinearLayout callButtonsContainer, @NonNull Button declineButton,
      @NonNull Button unlockButton, @NonNull Button voiceButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.callButtonsContainer = callButtonsContainer;
    this.declineButton = declineButton;
    this.unlockButton = unlockButton;
    this.voiceButton = voiceButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is this layout's root. Attaching follows only on
    // request.
    View root = inflater.inflate(R.layout.call_buttons, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks accept, decline, unlock and voice in that order. For example, with accept present and
   * decline absent, the message names decline_button and unlock and voice are never looked up.
   */
  @NonNull
  public static CallButtonsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      id = R.id.accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      // This cast sits between lookups, but it does not change which id is reported. A failed cast
      // throws ClassCastException before the message is built.
      LinearLayout callButtonsContainer = (LinearLayout) rootView;

      id = R.id.decline_button;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.unlock_button;
      Button unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.voice_button;
      Button voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      return new CallButtonsBinding((LinearLayout) rootView, acceptButton, callButtonsContainer,
          declineButton, unlockButton, voiceButton);
    }
    // id is the first of the four button ids that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
