/*
 * Binds the activity_add_apartment_without_map layout, a ConstraintLayout form. It has
 * auto-complete fields for city, district, street and house, edit fields for apartment and key
 * number, a back image and an add button. inflate produces the root view and defers to bind. bind
 * resolves each of the eight children by id in alphabetical order of their ids and builds the
 * instance only when all are present. The fields are final and public, so a caller reads the form
 * views straight from the binding.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityAddApartmentWithoutMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final AppCompatEditText apartmentEt;

  @NonNull
  public final ImageView back;

  /**
   * Four fields are auto-complete views and two are plain edit texts. The declared type must match
   * the element in the layout, because bind assigns the found view to this type unchecked and a
   * mismatch throws ClassCastException.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView city;

  @NonNull
  public final AppCompatAutoCompleteTextView district;

  @NonNull
  public final AppCompatAutoCompleteTextView house;

  @NonNull
  public final AppCompatEditText keyNumber;

  @NonNull
  public final AppCompatAutoCompleteTextView street;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private ActivityAddApartmentWithoutMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addButton, @NonNull AppCompatEditText apartmentEt, @NonNull ImageView back,
      @NonNull AppCompatAutoCompleteTextView city, @NonNull AppCompatAutoCompleteTextView district,
      @NonNull AppCompatAutoCompleteTextView house, @NonNull AppCompatEditText keyNumber,
      @NonNull AppCompatAutoCompleteTextView street) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.apartmentEt = apartmentEt;
    this.back = back;
    this.city = city;
    this.district = district;
    this.house = house;
    this.keyNumber = keyNumber;
    this.street = street;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddApartmentWithoutMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddApartmentWithoutMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent but never auto-attached; attaching happens only through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_add_apartment_without_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the children are searched by id. The root is cast to ConstraintLayout at construction, so
   * a root of another type fails there, after all eight lookups succeed.
   */
  @NonNull
  public static ActivityAddApartmentWithoutMapBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The order of these lookups decides which id the exception names. With add_button and
      // street both absent, add_button is reported and street is never searched.
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.apartment_et;
      AppCompatEditText apartmentEt = ViewBindings.findChildViewById(rootView, id);
      if (apartmentEt == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.city;
      AppCompatAutoCompleteTextView city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.district;
      AppCompatAutoCompleteTextView district = ViewBindings.findChildViewById(rootView, id);
      if (district == null) {
        break missingId;
      }

      id = R.id.house;
      AppCompatAutoCompleteTextView house = ViewBindings.findChildViewById(rootView, id);
      if (house == null) {
        break missingId;
      }

      id = R.id.key_number;
      AppCompatEditText keyNumber = ViewBindings.findChildViewById(rootView, id);
      if (keyNumber == null) {
        break missingId;
      }

      id = R.id.street;
      AppCompatAutoCompleteTextView street = ViewBindings.findChildViewById(rootView, id);
      if (street == null) {
        break missingId;
      }

      return new ActivityAddApartmentWithoutMapBinding((ConstraintLayout) rootView, addButton,
          apartmentEt, back, city, district, house, keyNumber, street);
    }
    // For example, a layout without key_number yields "Missing required view with ID:
    // ru.zenrara.valsavo.intercom:id/key_number".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
