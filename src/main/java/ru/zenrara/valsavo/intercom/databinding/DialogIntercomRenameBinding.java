/*
 * Binds the dialog_intercom_rename layout: a ConstraintLayout root with cancel and rename buttons,
 * a SingleLineEditText et_intercom_name and a TextView textView5. The inflate overloads build the
 * tree and pass it to bind. bind resolves the four views once, in a fixed order, and hands them to
 * the private constructor. The first absent view ends bind with an exception naming its id.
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
import ru.zenrara.valsavo.intercom.ui.view.SingleLineEditText;

public final class DialogIntercomRenameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * findChildViewById is generic, so a view with this id but of another class fails with
   * ClassCastException at the assignment in bind, not with the missing-view error.
   */
  @NonNull
  public final SingleLineEditText etIntercomName;

  @NonNull
  public final Button renameButton;

  /**
   * Required like the rest: bind throws if the layout has no view with this id.
   */
  @NonNull
  public final TextView textView5;

  private DialogIntercomRenameBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull SingleLineEditText etIntercomName,
      @NonNull Button renameButton, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.etIntercomName = etIntercomName;
    this.renameButton = renameButton;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIntercomRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIntercomRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is this layout's root. The parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_intercom_rename, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks cancel_button, et_intercom_name, rename_button, then textView5. For example, if only
   * rename_button is missing, the message names rename_button and textView5 is never checked.
   */
  @NonNull
  public static DialogIntercomRenameBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, so the error can name it.
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.et_intercom_name;
      SingleLineEditText etIntercomName = ViewBindings.findChildViewById(rootView, id);
      if (etIntercomName == null) {
        break missingId;
      }

      id = R.id.rename_button;
      Button renameButton = ViewBindings.findChildViewById(rootView, id);
      if (renameButton == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // lookups succeeded.
      return new DialogIntercomRenameBinding((ConstraintLayout) rootView, cancelButton,
          etIntercomName, renameButton, textView5);
    }
    // id holds the first id in the lookup order whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
