/*
 * Gives typed access to the header views of the intercoms list. inflate builds the layout and
 * passes its root to bind, which casts the root to the container field, finds the four required
 * children by id, and hands them all to the private constructor. A missing child stops bind with
 * an exception naming that id.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;
import ru.zenrara.valsavo.intercom.ui.view.expandable_item_indicator.ExpandableItemIndicator;

// Generated from intercoms_header.xml by ViewBinding; provides typed access to the
// views of the intercoms header.
public final class IntercomsHeaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The same object as the private rootView; bind obtains both by casting the root.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LinearLayout dragHandle;

    /**
     * A custom view class from the app, so the layout must use that class under this id or the
     * typed lookup in bind fails with ClassCastException.
     */
    @NonNull
    public final ExpandableItemIndicator indicator;

    @NonNull
    public final ImageView ratingSectionClose;

    @NonNull
    public final TextView tvHeader;

    private IntercomsHeaderBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
            @NonNull LinearLayout dragHandle, @NonNull ExpandableItemIndicator indicator,
            @NonNull ImageView ratingSectionClose, @NonNull TextView tvHeader) {
        this.rootView = rootView;
        this.container = container;
        this.dragHandle = dragHandle;
        this.indicator = indicator;
        this.ratingSectionClose = ratingSectionClose;
        this.tvHeader = tvHeader;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntercomsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adds the root to parent only after inflating with attach set to false, so bind always gets
     * the inflated root and not the parent. A true flag with a null parent throws at addView.
     */
    @NonNull
    public static IntercomsHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.intercoms_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntercomsHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before the first id assignment. A root that is not a FrameLayout throws
            // ClassCastException here, and since no break can happen before id is set, id is
            // always assigned when the throw below runs.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.drag_handle;
            LinearLayout dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.indicator;
            ExpandableItemIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.rating_section_close;
            ImageView ratingSectionClose = ViewBindings.findChildViewById(rootView, id);
            if (ratingSectionClose == null) {
                break missingId;
            }

            id = R.id.tv_header;
            TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader == null) {
                break missingId;
            }

            return new IntercomsHeaderBinding((FrameLayout) rootView, container, dragHandle,
                    indicator, ratingSectionClose, tvHeader);
        }
        // id holds the last attempted lookup, so a missing tv_header, for example, gives a message
        // ending in :id/tv_header.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
