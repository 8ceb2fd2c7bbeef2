/*
 * Binds the sliding_up_panel layout, which combines an address suggestion search (query field,
 * clear and search icons, result list and its container) with an apartment field, an add button, a
 * progress bar, an error text and a pseudo-dialog container. The two inflate overloads create the
 * tree and pass it to bind. bind runs twelve child lookups and one root cast, and the private
 * constructor stores the fourteen references only when every step succeeds. So the holder never
 * carries a null field, and slidingPanel is the same object as the root returned by getRoot.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.SingleLineEditText;

public final class SlidingUpPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final TextView addressHeader;

  @NonNull
  public final SingleLineEditText apartmentEt;

  @NonNull
  public final ProgressBar checkRoomProgress;

  @NonNull
  public final TextView errorMessageText;

  @NonNull
  public final View expandedPanelTopLine;

  @NonNull
  public final ConstraintLayout pseudoDialog;

  @NonNull
  public final ConstraintLayout slidingPanel;

  @NonNull
  public final ImageView suggestClear;

  @NonNull
  public final FrameLayout suggestLayout;

  @NonNull
  public final SingleLineEditText suggestQuery;

  @NonNull
  public final ListView suggestResult;

  @NonNull
  public final ImageView suggstSearch;

  private SlidingUpPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button addButton,
      @NonNull TextView addressHeader, @NonNull SingleLineEditText apartmentEt,
      @NonNull ProgressBar checkRoomProgress, @NonNull TextView errorMessageText,
      @NonNull View expandedPanelTopLine, @NonNull ConstraintLayout pseudoDialog,
      @NonNull ConstraintLayout slidingPanel, @NonNull ImageView suggestClear,
      @NonNull FrameLayout suggestLayout, @NonNull SingleLineEditText suggestQuery,
      @NonNull ListView suggestResult, @NonNull ImageView suggstSearch) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addressHeader = addressHeader;
    this.apartmentEt = apartmentEt;
    this.checkRoomProgress = checkRoomProgress;
    this.errorMessageText = errorMessageText;
    this.expandedPanelTopLine = expandedPanelTopLine;
    this.pseudoDialog = pseudoDialog;
    this.slidingPanel = slidingPanel;
    this.suggestClear = suggestClear;
    this.suggestLayout = suggestLayout;
    this.suggestQuery = suggestQuery;
    this.suggestResult = suggestResult;
    this.suggstSearch = suggstSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlidingUpPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlidingUpPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; with attachToRoot false the inflater returns
    // this panel rather than the parent, and the manual addView keeps that result when attaching.
    // attachToParent may be true only with a non-null parent.
    View root = inflater.inflate(R.layout.sliding_up_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidingUpPanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A labeled block lets each failed lookup break out to one shared error path instead of
    // repeating the throw twelve times; a successful pass ends in the return inside the block.
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.address_header;
      TextView addressHeader = ViewBindings.findChildViewById(rootView, id);
      if (addressHeader == null) {
        break missingId;
      }

      id = R.id.apartment_et;
      // The generic return type of the lookup is inferred from this declaration, so a view with
      // this id but of another class fails with ClassCastException, not with the missing-view
      // error.
      SingleLineEditText apartmentEt = ViewBindings.findChildViewById(rootView, id);
      if (apartmentEt == null) {
        break missingId;
      }

      id = R.id.check_room_progress;
      ProgressBar checkRoomProgress = ViewBindings.findChildViewById(rootView, id);
      if (checkRoomProgress == null) {
        break missingId;
      }

      id = R.id.error_message_text;
      TextView errorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageText == null) {
        break missingId;
      }

      id = R.id.expanded_panel_top_line;
      View expandedPanelTopLine = ViewBindings.findChildViewById(rootView, id);
      if (expandedPanelTopLine == null) {
        break missingId;
      }

      id = R.id.pseudo_dialog;
      ConstraintLayout pseudoDialog = ViewBindings.findChildViewById(rootView, id);
      if (pseudoDialog == null) {
        break missingId;
      }

      // The panel's own container is the root, not a child, so it is taken by cast between the
      // lookups; its position does not change which missing id is reported.
      ConstraintLayout slidingPanel = (ConstraintLayout) rootView;

      id = R.id.suggest_clear;
      ImageView suggestClear = ViewBindings.findChildViewById(rootView, id);
      if (suggestClear == null) {
        break missingId;
      }

      id = R.id.suggest_layout;
      FrameLayout suggestLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestLayout == null) {
        break missingId;
      }

      id = R.id.suggest_query;
      SingleLineEditText suggestQuery = ViewBindings.findChildViewById(rootView, id);
      if (suggestQuery == null) {
        break missingId;
      }

      id = R.id.suggest_result;
      ListView suggestResult = ViewBindings.findChildViewById(rootView, id);
      if (suggestResult == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all twelve children were found.
      id = R.id.suggst_search;
      ImageView suggstSearch = ViewBindings.findChildViewById(rootView, id);
      if (suggstSearch == null) {
        break missingId;
      }

      return new SlidingUpPanelBinding((ConstraintLayout) rootView, addButton, addressHeader,
          apartmentEt, checkRoomProgress, errorMessageText, expandedPanelTopLine, pseudoDialog,
          slidingPanel, suggestClear, suggestLayout, suggestQuery, suggestResult, suggstSearch);
    }
    // For example, if apartment_et is absent, the first two lookups succeed, id is
    // R.id.apartment_et when control arrives here, and the message names that entry even if later
    // ids are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
