/*
 * Binds the fragment_camera_list layout. It has a CoordinatorLayout root and, under it, an app bar
 * layout, a collapsing toolbar, a toolbar, a LinearLayout, a title text view, a FrameLayout and a
 * RecyclerView. bind runs seven id lookups in field order and throws an NPE naming the first
 * absent view. The root is not looked up; it is cast and stored in both rootView and
 * intercomsFragmentRoot. inflate adds the view to parent only when asked, after inflation has
 * finished.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ru.zenrara.valsavo.intercom.R;

public final class FragmentCameraListBinding implements ViewBinding {
  /**
   * Returned by getRoot; the public intercomsFragmentRoot field refers to this same
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout frameRoot;

  /**
   * Alias of the root: bind fills it by casting rootView rather than by a lookup, so it can never
   * be reported missing.
   */
  @NonNull
  public final CoordinatorLayout intercomsFragmentRoot;

  @NonNull
  public final RecyclerView metersRv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarNormal;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentCameraListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FrameLayout frameRoot, @NonNull CoordinatorLayout intercomsFragmentRoot,
      @NonNull RecyclerView metersRv, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarNormal, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.frameRoot = frameRoot;
    this.intercomsFragmentRoot = intercomsFragmentRoot;
    this.metersRv = metersRv;
    this.toolbar = toolbar;
    this.toolbarNormal = toolbarNormal;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches manually below. When attachToParent is true,
    // the caller must therefore supply a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraListBinding bind(@NonNull View rootView) {
    int id;
    // For example, if both meters_rv and toolbar are absent, the error names meters_rv, because
    // the break at the first failure skips every later lookup.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.frameRoot;
      FrameLayout frameRoot = ViewBindings.findChildViewById(rootView, id);
      if (frameRoot == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a CoordinatorLayout. It runs after
      // the first three lookups and before the remaining four.
      CoordinatorLayout intercomsFragmentRoot = (CoordinatorLayout) rootView;

      id = R.id.meters_rv;
      RecyclerView metersRv = ViewBindings.findChildViewById(rootView, id);
      if (metersRv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_normal;
      LinearLayout toolbarNormal = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNormal == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      // The TextView type is enforced on assignment, so a view of another type under this id
      // throws ClassCastException instead of yielding null.
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new FragmentCameraListBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbar, frameRoot, intercomsFragmentRoot, metersRv, toolbar, toolbarNormal,
          toolbarTitle);
    }
    // id still holds the value from the failed lookup. If only the toolbar is missing, the
    // resource name ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
