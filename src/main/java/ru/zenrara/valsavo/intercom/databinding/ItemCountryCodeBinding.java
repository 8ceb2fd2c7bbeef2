/*
 * Gives typed access to the views of a country and phone-code list row. inflate builds the layout
 * and passes its root to bind. bind finds the two text views and the guideline by id, aliases the
 * root as itemCountryCode and builds the binding, throwing with the missing id otherwise.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

// Generated from item_country_code.xml by ViewBinding; provides typed access to the views
// of a country/phone-code list item.
public final class ItemCountryCodeBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView country;

    @NonNull
    public final Guideline guideline2;

    /**
     * The row's root layout, exposed publicly under its layout id; it refers to the same object as
     * the private rootView.
     */
    @NonNull
    public final ConstraintLayout itemCountryCode;

    @NonNull
    public final TextView phoneCode;

    /**
     * Private, so the only way to get an instance is through bind, after all four references are
     * known to be non-null.
     */
    private ItemCountryCodeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView country,
            @NonNull Guideline guideline2, @NonNull ConstraintLayout itemCountryCode,
            @NonNull TextView phoneCode) {
        this.rootView = rootView;
        this.country = country;
        this.guideline2 = guideline2;
        this.itemCountryCode = itemCountryCode;
        this.phoneCode = phoneCode;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent only so the inflater can create the root's layout parameters. Attaching is
        // done separately with addView, and attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.item_country_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCountryCodeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.country;
            TextView country = ViewBindings.findChildViewById(rootView, id);
            if (country == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            // The root cannot be found by findChildViewById, which searches only descendants, so
            // it is cast directly; a root of another type throws ClassCastException.
            ConstraintLayout itemCountryCode = (ConstraintLayout) rootView;

            id = R.id.phone_code;
            TextView phoneCode = ViewBindings.findChildViewById(rootView, id);
            if (phoneCode == null) {
                break missingId;
            }

            return new ItemCountryCodeBinding((ConstraintLayout) rootView, country, guideline2,
                    itemCountryCode, phoneCode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
