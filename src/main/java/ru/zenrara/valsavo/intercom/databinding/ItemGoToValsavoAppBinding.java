/*
 * Wraps the item_go_to_valsavo_app layout in typed view handles. Either inflate overload creates
 * the view tree and hands it to bind. bind checks that both text views exist under the root and
 * then builds the instance, and it can also be called alone on a view inflated elsewhere. A
 * missing child ends in a NullPointerException naming its resource, and a root that is not a
 * ConstraintLayout fails on the cast before any lookup.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

/**
 * Typed handles for the item_go_to_valsavo_app layout. Once bind returns, every handle is
 * non-null, and goToHomeAppContainer is the root under a second name.
 */
public final class ItemGoToValsavoAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout goToHomeAppContainer;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  private ItemGoToValsavoAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout goToHomeAppContainer, @NonNull TextView textView6,
      @NonNull TextView textView7) {
    this.rootView = rootView;
    this.goToHomeAppContainer = goToHomeAppContainer;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoToValsavoAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoToValsavoAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attachment is left
    // false here and done below, so the returned root is the inflated layout root, not the parent.
    // With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.item_go_to_valsavo_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoToValsavoAppBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    ConstraintLayout goToHomeAppContainer = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // Lookups run in this order, so if both text views are missing, the error names textView6.
      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      return new ItemGoToValsavoAppBinding((ConstraintLayout) rootView, goToHomeAppContainer,
          textView6, textView7);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
