/*
 * Binds the PIN-confirmation step of the password change from
 * R.layout.activity_change_password_pin. Typed fields cover a PIN input, a BallView progress
 * indicator, error and resend texts, a finish button and toolbar parts. inflate builds the tree,
 * optionally adds it to a parent and passes it to bind. bind finds each child by ID in a fixed
 * order, storing the root as both rootView and changePasswordRoot, and calls the private
 * constructor. The first missing ID stops binding with a NullPointerException that names it.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.glomadrian.loadingballs.BallView;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.SingleLineEditText;

/**
 * A view binding class for the view {@code R.layout.activity_change_password_pin}.
 */
public final class ActivityChangePasswordPinBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind assigns the same cast root to changePasswordRoot as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout changePasswordRoot;

  @NonNull
  public final AppCompatTextView error;

  @NonNull
  public final Button finish;

  @NonNull
  public final SingleLineEditText pinCode;

  /**
   * BallView comes from an outside loading-animation library; bind only finds and stores it under
   * the ID progress.
   */
  @NonNull
  public final BallView progress;

  @NonNull
  public final AppCompatTextView resendPin;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarNormal;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only bind reaches this, after all lookups are non-null, so each field holds a view.
   */
  private ActivityChangePasswordPinBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull ImageView back,
      @NonNull ConstraintLayout changePasswordRoot, @NonNull AppCompatTextView error,
      @NonNull Button finish, @NonNull SingleLineEditText pinCode, @NonNull BallView progress,
      @NonNull AppCompatTextView resendPin, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarNormal, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.back = back;
    this.changePasswordRoot = changePasswordRoot;
    this.error = error;
    this.finish = finish;
    this.pinCode = pinCode;
    this.progress = progress;
    this.resendPin = resendPin;
    this.toolbar = toolbar;
    this.toolbarNormal = toolbarNormal;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: the root is not attached and receives no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the return value is always the layout's root. A given
    // parent only supplies layout params, and attachment happens below.
    View root = inflater.inflate(R.layout.activity_change_password_pin, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordPinBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block, past the return, with id left at the missing
    // view's ID.
    missingId: {
      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Taken from the passed root by a cast, since the search covers only descendants. The cast
      // throws ClassCastException if the root is not a ConstraintLayout, before the remaining IDs
      // are checked.
      ConstraintLayout changePasswordRoot = (ConstraintLayout) rootView;

      id = R.id.error;
      AppCompatTextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.finish;
      Button finish = ViewBindings.findChildViewById(rootView, id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.pin_code;
      // The declared type is applied as a cast on assignment, so a view with ID pin_code that is
      // not a SingleLineEditText throws ClassCastException instead of reaching the missing-view
      // error.
      SingleLineEditText pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.progress;
      BallView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.resend_pin;
      AppCompatTextView resendPin = ViewBindings.findChildViewById(rootView, id);
      if (resendPin == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_normal;
      LinearLayout toolbarNormal = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNormal == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityChangePasswordPinBinding((ConstraintLayout) rootView, appCompatTextView,
          back, changePasswordRoot, error, finish, pinCode, progress, resendPin, toolbar,
          toolbarNormal, toolbarTitle);
    }
    // Example: if resend_pin is missing, the block breaks with id set to R.id.resend_pin, and the
    // message ends with its name in package:id/entry form. The toolbar lookups after it are
    // skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
