/*
 * Binds the item_intercom_list layout: a FrameLayout root and thirteen views found below it by id,
 * namely a SwipeLayout, an IntercomView, two LinearLayouts, two FrameLayouts, four Buttons and
 * three TextViews. The root has no alias field, and the SwipeLayout is a child looked up by id,
 * not the root. inflate builds the tree and hands it to bind, which checks each id in the order
 * written and returns the binding only when all thirteen exist. The first missing one is named in
 * a NullPointerException.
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

import com.zerobranch.layout.SwipeLayout;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.IntercomView;

public final class ItemIntercomListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ButtonTitle;

  @NonNull
  public final Button editNameIcon;

  @NonNull
  public final FrameLayout favBtnContainer;

  @NonNull
  public final Button favButton;

  @NonNull
  public final TextView favButtonTitle;

  @NonNull
  public final IntercomView foregroundContainer;

  @NonNull
  public final FrameLayout hideBtnContainer;

  @NonNull
  public final Button hideButton;

  @NonNull
  public final TextView hideButtonTitle;

  @NonNull
  public final LinearLayout leftBackgroundContainer;

  @NonNull
  public final LinearLayout rightBackgroundContainer;

  /**
   * A descendant of the root, not the root itself, so getRoot() returns the FrameLayout above it
   * rather than this SwipeLayout.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final Button unfavButton;

  private ItemIntercomListBinding(@NonNull FrameLayout rootView, @NonNull TextView ButtonTitle,
      @NonNull Button editNameIcon, @NonNull FrameLayout favBtnContainer,
      @NonNull Button favButton, @NonNull TextView favButtonTitle,
      @NonNull IntercomView foregroundContainer, @NonNull FrameLayout hideBtnContainer,
      @NonNull Button hideButton, @NonNull TextView hideButtonTitle,
      @NonNull LinearLayout leftBackgroundContainer,
      @NonNull LinearLayout rightBackgroundContainer, @NonNull SwipeLayout swipeLayout,
      @NonNull Button unfavButton) {
    this.rootView = rootView;
    this.ButtonTitle = ButtonTitle;
    this.editNameIcon = editNameIcon;
    this.favBtnContainer = favBtnContainer;
    this.favButton = favButton;
    this.favButtonTitle = favButtonTitle;
    this.foregroundContainer = foregroundContainer;
    this.hideBtnContainer = hideBtnContainer;
    this.hideButton = hideButton;
    this.hideButtonTitle = hideButtonTitle;
    this.leftBackgroundContainer = leftBackgroundContainer;
    this.rightBackgroundContainer = rightBackgroundContainer;
    this.swipeLayout = swipeLayout;
    this.unfavButton = unfavButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIntercomListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIntercomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, not by the inflater. A true flag with a null
    // parent therefore throws NullPointerException, and the returned root is the inflated
    // FrameLayout.
    View root = inflater.inflate(R.layout.item_intercom_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIntercomListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Every lookup below assigns id before searching, so at the break id holds the first missing
      // view. If both fav_button and hide_button were absent, the message would name fav_button.
      id = R.id._button_title;
      TextView ButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (ButtonTitle == null) {
        break missingId;
      }

      id = R.id.edit_name_icon;
      Button editNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (editNameIcon == null) {
        break missingId;
      }

      id = R.id.fav_btn_container;
      FrameLayout favBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (favBtnContainer == null) {
        break missingId;
      }

      id = R.id.fav_button;
      Button favButton = ViewBindings.findChildViewById(rootView, id);
      if (favButton == null) {
        break missingId;
      }

      id = R.id.fav_button_title;
      TextView favButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (favButtonTitle == null) {
        break missingId;
      }

      id = R.id.foregroundContainer;
      // The generic lookup result is cast to IntercomView at this assignment, so a view of a
      // different class under this id throws ClassCastException instead of reaching the null
      // check.
      IntercomView foregroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (foregroundContainer == null) {
        break missingId;
      }

      id = R.id.hide_btn_container;
      FrameLayout hideBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (hideBtnContainer == null) {
        break missingId;
      }

      id = R.id.hide_button;
      Button hideButton = ViewBindings.findChildViewById(rootView, id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.hide_button_title;
      TextView hideButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (hideButtonTitle == null) {
        break missingId;
      }

      id = R.id.left_background_container;
      LinearLayout leftBackgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftBackgroundContainer == null) {
        break missingId;
      }

      id = R.id.right_background_container;
      LinearLayout rightBackgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightBackgroundContainer == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.unfav_button;
      Button unfavButton = ViewBindings.findChildViewById(rootView, id);
      if (unfavButton == null) {
        break missingId;
      }

      // The root cast is the last step, so a root that is not a FrameLayout fails with
      // ClassCastException only after all thirteen children were found.
      return new ItemIntercomListBinding((FrameLayout) rootView, ButtonTitle, editNameIcon,
          favBtnContainer, favButton, favButtonTitle, foregroundContainer, hideBtnContainer,
          hideButton, hideButtonTitle, leftBackgroundContainer, rightBackgroundContainer,
          swipeLayout, unfavButton);
    }
    // getResourceName gives the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
