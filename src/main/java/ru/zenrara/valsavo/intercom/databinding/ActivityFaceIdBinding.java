/*
 * Binds a layout with no named child views, so the holder only exposes its ConstraintLayout root.
 * Inflating R.layout.activity_face_id and then calling bind is the whole path, and there are no
 * per-child checks to fail.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityFaceIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityFaceIdBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_face_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceIdBinding bind(@NonNull View rootView) {
    // The only check in bind, since there are no children to look up. Without it, a null root
    // would be cast and stored, and the failure would show up only when getRoot's result is used.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityFaceIdBinding((ConstraintLayout) rootView);
  }
}
