/*
 * Holds typed references to every view of the settings layout so a caller can reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods or
 * hands an existing root to bind, and both paths end in bind. bind finds each required child by
 * id, wraps the included face-id cell in its own binding, and builds the object through the
 * private constructor. All references are final and fixed at construction, so a binding stays tied
 * to the one view tree it was made from; inflating again yields a new tree and a new binding.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ru.zenrara.valsavo.intercom.R;

// Generated from fragment_settings.xml by ViewBinding; provides strongly-typed access to all
// views in the settings screen.
public final class FragmentSettingsBinding implements ViewBinding {

    /**
     * The root given to bind, kept private and exposed through getRoot; it is the same object as
     * the public settingsFragmentRoot field.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView accountId;

    @NonNull
    public final Button addApartment;

    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * Not a view but a nested binding over the included cell layout, so that cell's children are
     * reached through its fields rather than through this class.
     */
    @NonNull
    public final CellFaceIdBinding cellFaceId;

    @NonNull
    public final View faceIdDivider;

    @NonNull
    public final LinearLayout fragmentSettingsRoot;

    @NonNull
    public final FrameLayout frameRoot;

    @NonNull
    public final LinearLayout hiddenDoors;

    @NonNull
    public final TextView hiddenDoorsTitle;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final LinearLayout llChangePassword;

    @NonNull
    public final LinearLayout llNotifications;

    @NonNull
    public final LinearLayout llPhone;

    @NonNull
    public final LinearLayout llRemoveProfile;

    @NonNull
    public final LinearLayout llSupport;

    @NonNull
    public final LinearLayout llTheme;

    @NonNull
    public final LinearLayout llUser;

    @NonNull
    public final TextView phoneTitle;

    /**
     * Refers to the root itself, not a child: bind obtains it by casting the root, so this field
     * and getRoot return one object.
     */
    @NonNull
    public final CoordinatorLayout settingsFragmentRoot;

    @NonNull
    public final ImageView signOut;

    @NonNull
    public final SwitchCompat switchThemeChange;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final View toolbarFreeSpace;

    @NonNull
    public final LinearLayout toolbarNormal;

    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final TextView tvUserFullName;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null before calling it.
     */
    private FragmentSettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView accountId,
            @NonNull Button addApartment, @NonNull AppBarLayout appBarLayout,
            @NonNull CellFaceIdBinding cellFaceId, @NonNull View faceIdDivider,
            @NonNull LinearLayout fragmentSettingsRoot, @NonNull FrameLayout frameRoot,
            @NonNull LinearLayout hiddenDoors, @NonNull TextView hiddenDoorsTitle,
            @NonNull ImageView ivAvatar, @NonNull LinearLayout llChangePassword,
            @NonNull LinearLayout llNotifications, @NonNull LinearLayout llPhone,
            @NonNull LinearLayout llRemoveProfile, @NonNull LinearLayout llSupport,
            @NonNull LinearLayout llTheme, @NonNull LinearLayout llUser,
            @NonNull TextView phoneTitle, @NonNull CoordinatorLayout settingsFragmentRoot,
            @NonNull ImageView signOut, @NonNull SwitchCompat switchThemeChange,
            @NonNull Toolbar toolbar, @NonNull View toolbarFreeSpace, @NonNull LinearLayout toolbarNormal,
            @NonNull TextView toolbarTitle, @NonNull TextView tvUserFullName) {
        this.rootView = rootView;
        this.accountId = accountId;
        this.addApartment = addApartment;
        this.appBarLayout = appBarLayout;
        this.cellFaceId = cellFaceId;
        this.faceIdDivider = faceIdDivider;
        this.fragmentSettingsRoot = fragmentSettingsRoot;
        this.frameRoot = frameRoot;
        this.hiddenDoors = hiddenDoors;
        this.hiddenDoorsTitle = hiddenDoorsTitle;
        this.ivAvatar = ivAvatar;
        this.llChangePassword = llChangePassword;
        this.llNotifications = llNotifications;
        this.llPhone = llPhone;
        this.llRemoveProfile = llRemoveProfile;
        this.llSupport = llSupport;
        this.llTheme = llTheme;
        this.llUser = llUser;
        this.phoneTitle = phoneTitle;
        this.settingsFragmentRoot = settingsFragmentRoot;
        this.signOut = signOut;
        this.switchThemeChange = switchThemeChange;
        this.toolbar = toolbar;
        this.toolbarFreeSpace = toolbarFreeSpace;
        this.toolbarNormal = toolbarNormal;
        this.toolbarTitle = toolbarTitle;
        this.tvUserFullName = tvUserFullName;
    }

    /**
     * Returns the exact view bind received, typed as CoordinatorLayout because bind cast it to
     * that type.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes get no container to build layout
     * parameters from and the view is attached nowhere; the caller must add getRoot to a hierarchy
     * itself.
     */
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attach set to false and adds the root afterwards, so bind receives the
     * layout's own root rather than the parent that LayoutInflater returns when it attaches.
     * Passing parent still lets the inflater build layout parameters for the root. attachToParent
     * true with a null parent fails with a NullPointerException at addView.
     */
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order and returns a binding only if all are found.
     * The id variable always holds the id of the lookup in progress, so when one returns null the
     * break leaves the block with id naming that view. For example, if ll_phone is absent, every
     * earlier lookup succeeds, id is R.id.ll_phone at the break, and the exception names that
     * resource.
     */
    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        View view;
        int id;
        // The labeled block works as an early exit: any break jumps straight to the throw after
        // it, while the success path returns from inside it.
        missingId: {
            id = R.id.account_id;
            // findChildViewById searches only the children of rootView and their descendants,
            // never rootView itself, and returns null when rootView is not a ViewGroup, so such a
            // root fails at this first lookup.
            TextView accountId = ViewBindings.findChildViewById(rootView, id);
            if (accountId == null) {
                break missingId;
            }

            id = R.id.add_apartment;
            // The generic return type is taken from the variable, so a view of another class under
            // this id fails with ClassCastException at the assignment rather than reaching the
            // null check.
            Button addApartment = ViewBindings.findChildViewById(rootView, id);
            if (addApartment == null) {
                break missingId;
            }

            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // The included cell is found as a plain View in the shared local view, then wrapped by
            // CellFaceIdBinding.bind.
            id = R.id.cell_face_id;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            CellFaceIdBinding cellFaceId = CellFaceIdBinding.bind(view);

            id = R.id.face_id_divider;
            View faceIdDivider = ViewBindings.findChildViewById(rootView, id);
            if (faceIdDivider == null) {
                break missingId;
            }

            id = R.id.fragment_settings_root;
            LinearLayout fragmentSettingsRoot = ViewBindings.findChildViewById(rootView, id);
            if (fragmentSettingsRoot == null) {
                break missingId;
            }

            id = R.id.frameRoot;
            FrameLayout frameRoot = ViewBindings.findChildViewById(rootView, id);
            if (frameRoot == null) {
                break missingId;
            }

            id = R.id.hidden_doors;
            LinearLayout hiddenDoors = ViewBindings.findChildViewById(rootView, id);
            if (hiddenDoors == null) {
                break missingId;
            }

            id = R.id.hidden_doors_title;
            TextView hiddenDoorsTitle = ViewBindings.findChildViewById(rootView, id);
            if (hiddenDoorsTitle == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ll_change_password;
            LinearLayout llChangePassword = ViewBindings.findChildViewById(rootView, id);
            if (llChangePassword == null) {
                break missingId;
            }

            id = R.id.ll_notifications;
            LinearLayout llNotifications = ViewBindings.findChildViewById(rootView, id);
            if (llNotifications == null) {
                break missingId;
            }

            id = R.id.ll_phone;
            LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
            if (llPhone == null) {
                break missingId;
            }

            id = R.id.ll_remove_profile;
            LinearLayout llRemoveProfile = ViewBindings.findChildViewById(rootView, id);
            if (llRemoveProfile == null) {
                break missingId;
            }

            id = R.id.ll_support;
            LinearLayout llSupport = ViewBindings.findChildViewById(rootView, id);
            if (llSupport == null) {
                break missingId;
            }

            id = R.id.ll_theme;
            LinearLayout llTheme = ViewBindings.findChildViewById(rootView, id);
            if (llTheme == null) {
                break missingId;
            }

            id = R.id.ll_user;
            LinearLayout llUser = ViewBindings.findChildViewById(rootView, id);
            if (llUser == null) {
                break missingId;
            }

            id = R.id.phone_title;
            TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (phoneTitle == null) {
                break missingId;
            }

            // The root is taken by a cast, not a lookup, because findChildViewById never matches
            // the root itself. A root that is not a CoordinatorLayout throws ClassCastException
            // here instead of the missing-view error.
            CoordinatorLayout settingsFragmentRoot = (CoordinatorLayout) rootView;

            id = R.id.sign_out;
            ImageView signOut = ViewBindings.findChildViewById(rootView, id);
            if (signOut == null) {
                break missingId;
            }

            id = R.id.switch_theme_change;
            SwitchCompat switchThemeChange = ViewBindings.findChildViewById(rootView, id);
            if (switchThemeChange == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_free_space;
            View toolbarFreeSpace = ViewBindings.findChildViewById(rootView, id);
            if (toolbarFreeSpace == null) {
                break missingId;
            }

            id = R.id.toolbar_normal;
            LinearLayout toolbarNormal = ViewBindings.findChildViewById(rootView, id);
            if (toolbarNormal == null) {
                break missingId;
            }

            id = R.id.toolbarTitle;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            id = R.id.tv_user_full_name;
            TextView tvUserFullName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserFullName == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root is cast again for the rootView
            // parameter, so rootView and settingsFragmentRoot end up as the same reference.
            return new FragmentSettingsBinding((CoordinatorLayout) rootView, accountId, addApartment,
                    appBarLayout, cellFaceId, faceIdDivider, fragmentSettingsRoot, frameRoot, hiddenDoors,
                    hiddenDoorsTitle, ivAvatar, llChangePassword, llNotifications, llPhone,
                    llRemoveProfile, llSupport, llTheme, llUser, phoneTitle, settingsFragmentRoot,
                    signOut, switchThemeChange, toolbar, toolbarFreeSpace, toolbarNormal, toolbarTitle,
                    tvUserFullName);
        }
        // getResourceName yields the full package:type/entry name, so the message ends in
        // something like :id/ll_phone. Any id still required above but dropped from the layout
        // makes every bind fail here at run time.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
