/*
 * Holds typed references into the layout_custom_snackbar layout: the RelativeLayout root, also
 * exposed as customSnackbar, and a BallView from the loadingballs library found by its bar id.
 * Inflation always detaches the root and then attaches it only on request, and bind alone checks
 * that the tree has the expected shape.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.glomadrian.loadingballs.BallView;

import ru.zenrara.valsavo.intercom.R;

public final class LayoutCustomSnackbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BallView bar;

  @NonNull
  public final RelativeLayout customSnackbar;

  private LayoutCustomSnackbarBinding(@NonNull RelativeLayout rootView, @NonNull BallView bar,
      @NonNull RelativeLayout customSnackbar) {
    this.rootView = rootView;
    this.bar = bar;
    this.customSnackbar = customSnackbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_custom_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomSnackbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bar;
      BallView bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      // The root serves as customSnackbar; casting it after the child check means a missing bar is
      // reported before a wrong root type.
      RelativeLayout customSnackbar = (RelativeLayout) rootView;

      return new LayoutCustomSnackbarBinding((RelativeLayout) rootView, bar, customSnackbar);
    }
    // When the bar lookup fails, control jumps here with id still set to R.id.bar, and
    // getResourceName turns that id into a package-qualified name such as package:id/bar for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
