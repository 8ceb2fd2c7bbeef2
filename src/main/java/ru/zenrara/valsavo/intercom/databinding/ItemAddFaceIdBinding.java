/*
 * Binds the two child views of the add-face-id list item. inflate creates the layout and forwards
 * its root to bind, which requires both children and then builds the object through the private
 * constructor.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

// Generated from item_add_face_id.xml by ViewBinding; provides typed access to the views
// of the "add Face ID" list item.
public final class ItemAddFaceIdBinding implements ViewBinding {

    /**
     * The layout root; unlike the camera and country-code bindings, no public field aliases it
     * here, so getRoot is the only way to reach it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView faceIdAdd;

    @NonNull
    public final TextView faceIdName;

    private ItemAddFaceIdBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView faceIdAdd,
            @NonNull TextView faceIdName) {
        this.rootView = rootView;
        this.faceIdAdd = faceIdAdd;
        this.faceIdName = faceIdName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAddFaceIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and attaches manually when asked, which keeps bind working on the layout's
     * own root; parent may be null only when attachToParent is false.
     */
    @NonNull
    public static ItemAddFaceIdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_add_face_id, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAddFaceIdBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in field order, so whichever child is missing first is the one reported,
            // even if the other is missing too.
            id = R.id.face_id_add;
            ImageView faceIdAdd = ViewBindings.findChildViewById(rootView, id);
            if (faceIdAdd == null) {
                break missingId;
            }

            id = R.id.face_id_name;
            TextView faceIdName = ViewBindings.findChildViewById(rootView, id);
            if (faceIdName == null) {
                break missingId;
            }

            // The root is cast only here, after both lookups; a root that is not a
            // ConstraintLayout throws ClassCastException instead of the missing-view error.
            return new ItemAddFaceIdBinding((ConstraintLayout) rootView, faceIdAdd, faceIdName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
