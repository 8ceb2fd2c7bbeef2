/*
 * Holds the views of the activity_add_key layout under a ConstraintLayout root. These are a key
 * entry field of the app's SingleLineEditText type, an error message text, a key image and label,
 * a scan image, a back image, a toolbar and an add button. inflate creates the view tree and
 * passes it to bind. bind finds the eight children by id, stops at the first absent one with a
 * NullPointerException naming it, and otherwise builds the instance. Each view is then exposed as
 * a final public field, and the root through getRoot.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.SingleLineEditText;

public final class ActivityAddKeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView errorMessageText;

  /**
   * Typed as the app's SingleLineEditText. The element under the key id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SingleLineEditText key;

  @NonNull
  public final ImageView keyImage;

  @NonNull
  public final TextView keyTextView;

  @NonNull
  public final ImageView scanKey;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller, and it passes only views it has found.
   */
  private ActivityAddKeyBinding(@NonNull ConstraintLayout rootView, @NonNull Button addButton,
      @NonNull ImageView back, @NonNull TextView errorMessageText,
      @NonNull SingleLineEditText key, @NonNull ImageView keyImage,
      @NonNull TextView keyTextView, @NonNull ImageView scanKey, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.back = back;
    this.errorMessageText = errorMessageText;
    this.key = key;
    this.keyImage = keyImage;
    this.keyTextView = keyTextView;
    this.scanKey = scanKey;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddKeyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root carries no layout params from a container until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent only supplies layout params; it is joined below only
    // on request, and a null parent with true fails at addView.
    View root = inflater.inflate(R.layout.activity_add_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from add_button to toolbar. If both scan_key and toolbar are missing, the
   * exception names scan_key, because it is checked first.
   */
  @NonNull
  public static ActivityAddKeyBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.error_message_text;
      TextView errorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageText == null) {
        break missingId;
      }

      id = R.id.key;
      SingleLineEditText key = ViewBindings.findChildViewById(rootView, id);
      if (key == null) {
        break missingId;
      }

      id = R.id.key_image;
      ImageView keyImage = ViewBindings.findChildViewById(rootView, id);
      if (keyImage == null) {
        break missingId;
      }

      id = R.id.key_text_view;
      TextView keyTextView = ViewBindings.findChildViewById(rootView, id);
      if (keyTextView == null) {
        break missingId;
      }

      id = R.id.scan_key;
      ImageView scanKey = ViewBindings.findChildViewById(rootView, id);
      if (scanKey == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a root of another type throws
      // ClassCastException after all eight children were found.
      return new ActivityAddKeyBinding((ConstraintLayout) rootView, addButton, back,
          errorMessageText, key, keyImage, keyTextView, scanKey, toolbar);
    }
    // id holds the last id assigned before the break, which is the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
