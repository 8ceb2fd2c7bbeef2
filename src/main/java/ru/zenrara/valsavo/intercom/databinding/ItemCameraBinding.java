/*
 * Holds typed references to the views of a camera card, including a preview image from the
 * RoundedImageView library. inflate builds the layout and passes its root to bind. bind checks
 * each required child by id, aliases the root CardView as container, and constructs the binding; a
 * missing child aborts with an exception naming its id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rishabhharit.roundedimageview.RoundedImageView;

import ru.zenrara.valsavo.intercom.R;

// Generated from item_camera.xml by ViewBinding; provides typed access to the views of a
// camera list item (name, preview and the open-RTSP button).
public final class ItemCameraBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView cameraName;

    /**
     * cameraOpenRtsp and cameraOpenRtspBtn are separate views with separate ids, an ImageView and
     * a Button, and bind needs both present to succeed.
     */
    @NonNull
    public final ImageView cameraOpenRtsp;

    @NonNull
    public final Button cameraOpenRtspBtn;

    @NonNull
    public final RoundedImageView cameraPreview;

    /**
     * Not a child: this is the root card itself, the same object getRoot returns.
     */
    @NonNull
    public final CardView container;

    /**
     * A ConstraintLayout Guideline is a positioning helper that draws nothing, yet bind still
     * requires it, so removing it from the layout makes binding fail.
     */
    @NonNull
    public final Guideline guideline;

    private ItemCameraBinding(@NonNull CardView rootView, @NonNull TextView cameraName,
            @NonNull ImageView cameraOpenRtsp, @NonNull Button cameraOpenRtspBtn,
            @NonNull RoundedImageView cameraPreview, @NonNull CardView container,
            @NonNull Guideline guideline) {
        this.rootView = rootView;
        this.cameraName = cameraName;
        this.cameraOpenRtsp = cameraOpenRtsp;
        this.cameraOpenRtspBtn = cameraOpenRtspBtn;
        this.cameraPreview = cameraPreview;
        this.container = container;
        this.guideline = guideline;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attach set to false and then calling addView keeps the returned view as the
     * card root rather than the parent; attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ItemCameraBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCameraBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.camera_name;
            TextView cameraName = ViewBindings.findChildViewById(rootView, id);
            if (cameraName == null) {
                break missingId;
            }

            id = R.id.camera_open_rtsp;
            ImageView cameraOpenRtsp = ViewBindings.findChildViewById(rootView, id);
            if (cameraOpenRtsp == null) {
                break missingId;
            }

            id = R.id.camera_open_rtsp_btn;
            Button cameraOpenRtspBtn = ViewBindings.findChildViewById(rootView, id);
            if (cameraOpenRtspBtn == null) {
                break missingId;
            }

            id = R.id.camera_preview;
            RoundedImageView cameraPreview = ViewBindings.findChildViewById(rootView, id);
            if (cameraPreview == null) {
                break missingId;
            }

            // Sits between lookups but needs no null check, because the root is already in hand.
            // The cast throws ClassCastException if the root is not a CardView.
            CardView container = (CardView) rootView;

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            return new ItemCameraBinding((CardView) rootView, cameraName, cameraOpenRtsp,
                    cameraOpenRtspBtn, cameraPreview, container, guideline);
        }
        // Builds the message from the id of the first failed lookup, for example :id/guideline
        // when only the guideline is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
