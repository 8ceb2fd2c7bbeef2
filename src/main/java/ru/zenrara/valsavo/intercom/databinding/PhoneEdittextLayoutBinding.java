/*
 * Binds the phone_edittext_layout used for phone entry: a code label, a MonitoringEditText for the
 * number, a divider and an icon inside a ConstraintLayout root. inflate builds the tree, and bind
 * resolves the four children in a fixed order, throwing on the first one absent, so the fields are
 * never null once an instance exists. codeEdittextRoot and getRoot refer to the same root view.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.monitoring_edittext.MonitoringEditText;

public final class PhoneEdittextLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout codeEdittextRoot;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView phoneCode;

  @NonNull
  public final MonitoringEditText phoneNumber;

  private PhoneEdittextLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout codeEdittextRoot, @NonNull View divider,
      @NonNull ImageView imageView3, @NonNull TextView phoneCode,
      @NonNull MonitoringEditText phoneNumber) {
    this.rootView = rootView;
    this.codeEdittextRoot = codeEdittextRoot;
    this.divider = divider;
    this.imageView3 = imageView3;
    this.phoneCode = phoneCode;
    this.phoneNumber = phoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneEdittextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneEdittextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phone_edittext_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneEdittextLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches only beneath the given view and cannot match the
      // root's own id, so the root is cast directly instead of looked up.
      ConstraintLayout codeEdittextRoot = (ConstraintLayout) rootView;

      // Lookups run in field order; if both divider and phone_number are missing, only divider is
      // named in the exception.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.phone_code;
      TextView phoneCode = ViewBindings.findChildViewById(rootView, id);
      if (phoneCode == null) {
        break missingId;
      }

      id = R.id.phone_number;
      MonitoringEditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      return new PhoneEdittextLayoutBinding((ConstraintLayout) rootView, codeEdittextRoot, divider,
          imageView3, phoneCode, phoneNumber);
    }
    // id holds the value assigned just before the failed lookup, for example R.id.phone_code when
    // the third search returns null, and getResourceName maps it to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
