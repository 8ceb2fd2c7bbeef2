/*
 * Binds the activity_info_change_phone layout, a LinearLayout root holding a back arrow image, a
 * button and a phone number text view. inflate creates the layout, and bind fetches the three
 * children by id. bind returns a complete binding or throws with the name of the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.activity_info_change_phone}.
 */
public final class ActivityInfoChangePhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowBack;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView numberPhone;

  private ActivityInfoChangePhoneBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowBack, @NonNull Button button, @NonNull TextView numberPhone) {
    this.rootView = rootView;
    this.arrowBack = arrowBack;
    this.button = button;
    this.numberPhone = numberPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params at
    // inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, not the parent, so bind receives the
    // LinearLayout it casts to.
    View root = inflater.inflate(R.layout.activity_info_change_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoChangePhoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id is arrowBack in camelCase, while the hidden-list layout uses arrow_back for a
      // field of the same name.
      id = R.id.arrowBack;
      ImageView arrowBack = ViewBindings.findChildViewById(rootView, id);
      if (arrowBack == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.number_phone;
      TextView numberPhone = ViewBindings.findChildViewById(rootView, id);
      if (numberPhone == null) {
        break missingId;
      }

      // Reached only when none of the three lookups broke out of the block.
      return new ActivityInfoChangePhoneBinding((LinearLayout) rootView, arrowBack, button,
          numberPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
