/*
 * Binds the empty_placeholder layout: a LinearLayout root with one button, one image view and two
 * text views under it. The inflate overloads inflate the layout and delegate to bind. bind
 * resolves the four children by id and stops at the first absent one with an NPE that names it.
 * Otherwise it returns an instance whose fields are all non-null.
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

public final class EmptyPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  private EmptyPlaceholderBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull ImageView imageView2, @NonNull TextView textView2, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.imageView2 = imageView2;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; the addView below is the only attach step. So a non-null
    // parent with attachToParent false yields a detached root that still carries layout params
    // derived from that parent.
    View root = inflater.inflate(R.layout.empty_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup. If one came after, the error would name the
    // previously found view instead of the missing one.
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after every child lookup has succeeded.
      return new EmptyPlaceholderBinding((LinearLayout) rootView, addButton, imageView2, textView2,
          textView3);
    }
    // Reached only through a break, so exactly one name is reported even when several views are
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
