/*
 * Binds the activity_all_faces layout: a ConstraintLayout root with a back image, a description
 * text, a RecyclerView list and a toolbar. Both inflate overloads end in bind, which looks up the
 * four children by id. bind fails with a NullPointerException naming the first child that is
 * absent. The root appears twice, as rootView behind getRoot and as the public faceIdAllRoot
 * field.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

public final class ActivityAllFacesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Same object as getRoot, filled by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout faceIdAllRoot;

  @NonNull
  public final TextView faceIdDescription;

  /**
   * Only the list view itself is bound here; no adapter or items are set by this class.
   */
  @NonNull
  public final RecyclerView facesList;

  @NonNull
  public final Toolbar toolbar;

  private ActivityAllFacesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout faceIdAllRoot, @NonNull TextView faceIdDescription,
      @NonNull RecyclerView facesList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.faceIdAllRoot = faceIdAllRoot;
    this.faceIdDescription = faceIdDescription;
    this.facesList = facesList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllFacesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllFacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation; addView below attaches it when
    // asked, and fails if the parent is null.
    View root = inflater.inflate(R.layout.activity_all_faces, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllFacesBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The root is cast between the back and description lookups. A root that is not a
      // ConstraintLayout throws ClassCastException here, before face_id_description is checked.
      ConstraintLayout faceIdAllRoot = (ConstraintLayout) rootView;

      id = R.id.face_id_description;
      TextView faceIdDescription = ViewBindings.findChildViewById(rootView, id);
      if (faceIdDescription == null) {
        break missingId;
      }

      id = R.id.facesList;
      RecyclerView facesList = ViewBindings.findChildViewById(rootView, id);
      if (facesList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAllFacesBinding((ConstraintLayout) rootView, back, faceIdAllRoot,
          faceIdDescription, facesList, toolbar);
    }
    // For example, a layout without facesList but with the other views ends here with id set to
    // R.id.facesList, and toolbar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
