/*
 * Wraps the one-cell open-door widget layout: a FrameLayout root holding an unlock button, a name
 * label and a LinearLayout container. Both inflate methods end in bind, which looks up the three
 * children in a fixed order and throws, naming the first missing one, so a binding always holds
 * non-null views. intercomRoot and the private root are the same FrameLayout.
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

public final class WidgetOpenDoorOneCellBinding implements ViewBinding {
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

  private WidgetOpenDoorOneCellBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnWidgetUnlock, @NonNull LinearLayout intercomItemSwipeRoot,
      @NonNull TextView intercomNameWidget, @NonNull FrameLayout intercomRoot) {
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
  public static WidgetOpenDoorOneCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetOpenDoorOneCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; when attachToParent is true, addView attaches the root
    // afterwards and parent must then be non-null.
    View root = inflater.inflate(R.layout.widget_open_door_one_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetOpenDoorOneCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup, so if the button and the label are both absent the message
      // names btn_widget_unlock.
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

      // The root is cast only after every lookup succeeds, so a non-FrameLayout root throws
      // ClassCastException only when all children are present.
      FrameLayout intercomRoot = (FrameLayout) rootView;

      return new WidgetOpenDoorOneCellBinding((FrameLayout) rootView, btnWidgetUnlock,
          intercomItemSwipeRoot, intercomNameWidget, intercomRoot);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
