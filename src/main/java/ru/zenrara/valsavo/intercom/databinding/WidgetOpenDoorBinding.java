/*
 * Wraps the open-door widget layout: a FrameLayout root holding an unlock button, a name label and
 * a LinearLayout container. Callers inflate through one of the two inflate methods or pass a root
 * to bind; either way bind looks up the three children in order and throws, naming the first one
 * missing. intercomRoot and the private root are the same FrameLayout.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class WidgetOpenDoorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnWidgetUnlock;

  @NonNull
  public final LinearLayout intercomItemSwipeRoot;

  @NonNull
  public final TextView intercomNameWidget;

  @NonNull
  public final FrameLayout intercomRoot;

  private WidgetOpenDoorBinding(@NonNull FrameLayout rootView, @NonNull Button btnWidgetUnlock,
      @NonNull LinearLayout intercomItemSwipeRoot, @NonNull TextView intercomNameWidget,
      @NonNull FrameLayout intercomRoot) {
    this.rootView = rootView;
    this.btnWidgetUnlock = btnWidgetUnlock;
    this.intercomItemSwipeRoot = intercomItemSwipeRoot;
    this.intercomNameWidget = intercomNameWidget;
    this.intercomRoot = intercomRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetOpenDoorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetOpenDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attachment is done by addView below when requested, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.widget_open_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetOpenDoorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Order decides what is reported: with the button and the name label both absent, id is
      // still R.id.btn_widget_unlock at the break.
      id = R.id.btn_widget_unlock;
      Button btnWidgetUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetUnlock == null) {
        break missingId;
      }

      id = R.id.intercom_item_swipe_root;
      LinearLayout intercomItemSwipeRoot = ViewBindings.findChildViewById(rootView, id);
      if (intercomItemSwipeRoot == null) {
        break missingId;
      }

      id = R.id.intercom_name_widget;
      TextView intercomNameWidget = ViewBindings.findChildViewById(rootView, id);
      if (intercomNameWidget == null) {
        break missingId;
      }

      // The cast comes only after all three lookups succeed, so a wrong root type surfaces as
      // ClassCastException only when no child is missing.
      FrameLayout intercomRoot = (FrameLayout) rootView;

      return new WidgetOpenDoorBinding((FrameLayout) rootView, btnWidgetUnlock,
          intercomItemSwipeRoot, intercomNameWidget, intercomRoot);
    }
    // Reached only via break, with id holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
