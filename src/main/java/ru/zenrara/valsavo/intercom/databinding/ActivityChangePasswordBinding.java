/*
 * Binds the password-change screen from R.layout.activity_change_password to typed fields for two
 * SingleLineEditText inputs, an error text, a back image, a next button and toolbar parts. inflate
 * creates the tree and can attach it to a parent before calling bind. bind resolves the children
 * by ID in order and builds the object through the private constructor. The ConstraintLayout root
 * is stored twice, as rootView and as changePasswordRoot. The first child that cannot be found
 * stops binding with a NullPointerException naming that ID.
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

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.SingleLineEditText;

/**
 * A view binding class for the view {@code R.layout.activity_change_password}.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  /**
   * Same object as changePasswordRoot; getRoot() returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final ImageView back;

  /**
   * Type is SingleLineEditText from the app's own ui.view package; this class only locates and
   * stores the view.
   */
  @NonNull
  public final SingleLineEditText changePasswordPassword1;

  @NonNull
  public final SingleLineEditText changePasswordPassword2;

  @NonNull
  public final ConstraintLayout changePasswordRoot;

  @NonNull
  public final AppCompatTextView error;

  @NonNull
  public final Button next;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarNormal;

  /**
   * Shares its field name with ActivityCallBinding's toolbarTitle, but here it is found by
   * R.id.toolbarTitle, not R.id.toolbar_title.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * Called only by bind after every lookup has returned a view, so none of the arguments is null.
   */
  private ActivityChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView2,
      @NonNull ImageView back, @NonNull SingleLineEditText changePasswordPassword1,
      @NonNull SingleLineEditText changePasswordPassword2,
      @NonNull ConstraintLayout changePasswordRoot, @NonNull AppCompatTextView error,
      @NonNull Button next, @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarNormal,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.appCompatTextView2 = appCompatTextView2;
    this.back = back;
    this.changePasswordPassword1 = changePasswordPassword1;
    this.changePasswordPassword2 = changePasswordPassword2;
    this.changePasswordRoot = changePasswordRoot;
    this.error = error;
    this.next = next;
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
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root. Any parent only
    // shapes its layout params, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps out of this labelled block to the throw, with id still naming the view
    // that was not found.
    missingId: {
      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.appCompatTextView2;
      AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.change_password_password1;
      SingleLineEditText changePasswordPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordPassword1 == null) {
        break missingId;
      }

      id = R.id.change_password_password2;
      SingleLineEditText changePasswordPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordPassword2 == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since the search covers only the root's
      // descendants. A non-ConstraintLayout root throws ClassCastException at this point, before
      // error and the later views are searched.
      ConstraintLayout changePasswordRoot = (ConstraintLayout) rootView;

      id = R.id.error;
      AppCompatTextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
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

      return new ActivityChangePasswordBinding((ConstraintLayout) rootView, appCompatTextView,
          appCompatTextView2, back, changePasswordPassword1, changePasswordPassword2,
          changePasswordRoot, error, next, toolbar, toolbarNormal, toolbarTitle);
    }
    // Example: if change_password_password2 is absent, the earlier lookups succeed, id is
    // R.id.change_password_password2, and the message ends with its name in package:id/entry form.
    // Views after it in the order are not checked, so only that one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
