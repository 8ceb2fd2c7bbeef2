/*
 * Binds the item_intercom_hidden_list layout: a CardView root, also exposed as container, with an
 * ImageView, a TextView and a Button found by id. inflate builds the tree and passes it to bind.
 * bind casts the root first, then looks up door_kind, intercom_name and unhide_button in that
 * order, and returns the binding only when all three exist. The first absent one is named in a
 * NullPointerException, and a root that is not a CardView fails on the cast before any lookup.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ItemIntercomHiddenListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final CardView container;

  @NonNull
  public final ImageView doorKind;

  @NonNull
  public final TextView intercomName;

  @NonNull
  public final Button unhideButton;

  private ItemIntercomHiddenListBinding(@NonNull CardView rootView, @NonNull CardView container,
      @NonNull ImageView doorKind, @NonNull TextView intercomName, @NonNull Button unhideButton) {
    this.rootView = rootView;
    this.container = container;
    this.doorKind = doorKind;
    this.intercomName = intercomName;
    this.unhideButton = unhideButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIntercomHiddenListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is created without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIntercomHiddenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done with addView below rather than by the inflater, so with attachToParent
    // true a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_intercom_hidden_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIntercomHiddenListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    CardView container = (CardView) rootView;

    int id;
    missingId: {
      id = R.id.door_kind;
      ImageView doorKind = ViewBindings.findChildViewById(rootView, id);
      if (doorKind == null) {
        break missingId;
      }

      id = R.id.intercom_name;
      TextView intercomName = ViewBindings.findChildViewById(rootView, id);
      if (intercomName == null) {
        break missingId;
      }

      id = R.id.unhide_button;
      Button unhideButton = ViewBindings.findChildViewById(rootView, id);
      if (unhideButton == null) {
        break missingId;
      }

      return new ItemIntercomHiddenListBinding((CardView) rootView, container, doorKind,
          intercomName, unhideButton);
    }
    // For example, if only unhide_button is missing, id still holds R.id.unhide_button here, and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
