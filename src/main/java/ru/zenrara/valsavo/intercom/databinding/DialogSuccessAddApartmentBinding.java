/*
 * Wraps only the LinearLayout root of the dialog_success_add_apartment layout and exposes no child
 * views. The inflate overloads create the view and pass it to bind, which checks for null and
 * casts.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.zenrara.valsavo.intercom.R;

public final class DialogSuccessAddApartmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogSuccessAddApartmentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSuccessAddApartmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSuccessAddApartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_success_add_apartment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSuccessAddApartmentBinding bind(@NonNull View rootView) {
    // With no children to look up, this check and the cast below are the only validation. A null
    // view gives an NPE with the message "rootView", and a non-LinearLayout view gives a
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogSuccessAddApartmentBinding((LinearLayout) rootView);
  }
}
