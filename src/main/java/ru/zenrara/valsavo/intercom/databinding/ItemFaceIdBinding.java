/*
 * Holds typed references to a face-id list item's name text, its Material ShapeableImageView photo
 * and its sync-error icon. inflate builds the layout and passes its root to bind, which requires
 * all three children and then builds the binding through the private constructor.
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

import com.google.android.material.imageview.ShapeableImageView;

import ru.zenrara.valsavo.intercom.R;

// Generated from item_face_id.xml by ViewBinding; provides typed access to the views of a
// Face ID list item.
public final class ItemFaceIdBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView faceIdName;

    /**
     * A Material ShapeableImageView, so the layout must declare that class under this id; a plain
     * ImageView there would fail the typed assignment in bind with ClassCastException.
     */
    @NonNull
    public final ShapeableImageView faceIdPhoto;

    /**
     * Found whatever its visibility, since a hidden view is still part of the tree; only its
     * absence from the layout makes bind fail.
     */
    @NonNull
    public final ImageView syncError;

    private ItemFaceIdBinding(@NonNull ConstraintLayout rootView, @NonNull TextView faceIdName,
            @NonNull ShapeableImageView faceIdPhoto, @NonNull ImageView syncError) {
        this.rootView = rootView;
        this.faceIdName = faceIdName;
        this.faceIdPhoto = faceIdPhoto;
        this.syncError = syncError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFaceIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached, then attaches if asked, so bind always sees the item root; a null parent
     * with attachToParent true throws at addView.
     */
    @NonNull
    public static ItemFaceIdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_face_id, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFaceIdBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.face_id_name;
            TextView faceIdName = ViewBindings.findChildViewById(rootView, id);
            if (faceIdName == null) {
                break missingId;
            }

            id = R.id.face_id_photo;
            ShapeableImageView faceIdPhoto = ViewBindings.findChildViewById(rootView, id);
            if (faceIdPhoto == null) {
                break missingId;
            }

            id = R.id.sync_error;
            ImageView syncError = ViewBindings.findChildViewById(rootView, id);
            if (syncError == null) {
                break missingId;
            }

            return new ItemFaceIdBinding((ConstraintLayout) rootView, faceIdName, faceIdPhoto,
                    syncError);
        }
        // Reached only through a break, with id naming the first child that was not found, for
        // example :id/sync_error when only that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
