/*
 * Gives the delete-profile screen typed access to its views: the back arrow, the cancel and delete
 * buttons, the header and description texts, and the toolbar pieces. The inflate overloads create
 * the tree from R.layout.activity_delete_profile and pass its root to bind. Bind resolves every
 * required child by id before calling the private constructor, so a returned instance never holds
 * a null view. Callers display getRoot, a LinearLayout, and reach each child through the public
 * final fields.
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

public final class ActivityDeleteProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowBack;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button delete;

  /**
   * A ConstraintLayout nested inside the root and found by id. It is a different view from the
   * LinearLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout deleteAccountRoot;

  @NonNull
  public final ImageView imageView4;

  /**
   * Refers to the same LinearLayout as rootView. Bind fills it by casting the root rather than
   * searching the children, so unlike the other fields it is never checked against an id.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarNormal;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvHeader;

  private ActivityDeleteProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowBack,
      @NonNull Button cancel, @NonNull Button delete,
      @NonNull ConstraintLayout deleteAccountRoot, @NonNull ImageView imageView4,
      @NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarNormal,
      @NonNull TextView toolbarTitle, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvHeader) {
    this.rootView = rootView;
    this.arrowBack = arrowBack;
    this.cancel = cancel;
    this.delete = delete;
    this.deleteAccountRoot = deleteAccountRoot;
    this.imageView4 = imageView4;
    this.root = root;
    this.toolbar = toolbar;
    this.toolbarNormal = toolbarNormal;
    this.toolbarTitle = toolbarTitle;
    this.tvDesc = tvDesc;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is left to addView. A true flag
    // with a null parent therefore throws at addView.
    View root = inflater.inflate(R.layout.activity_delete_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteProfileBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      id = R.id.arrowBack;
      ImageView arrowBack = ViewBindings.findChildViewById(rootView, id);
      if (arrowBack == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.delete_account_root;
      // findChildViewById is generic, so the ConstraintLayout type comes from this assignment. A
      // view with this id but of another class fails with a ClassCastException instead of breaking
      // out.
      ConstraintLayout deleteAccountRoot = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountRoot == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      // Requires the layout's top-level view to be a LinearLayout, otherwise a ClassCastException
      // is thrown before the remaining lookups run.
      LinearLayout root = (LinearLayout) rootView;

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

      id = R.id.tvDesc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      AppCompatTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // Reaching this point means all ten looked-up views were found. rootView is cast again for
      // the private field, giving the same object as root.
      return new ActivityDeleteProfileBinding((LinearLayout) rootView, arrowBack, cancel, delete,
          deleteAccountRoot, imageView4, root, toolbar, toolbarNormal, toolbarTitle, tvDesc,
          tvHeader);
    }
    // The message carries the full resource name of the first view found missing. For example, a
    // layout without tvDesc but with tvHeader reports a name ending in id/tvDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
