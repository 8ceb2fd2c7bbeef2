/*
 * Gives typed, final fields for the views of the notification settings layout, so callers can
 * reach each switch, text and row without repeated lookups. A caller can use an inflate overload,
 * which builds the tree from R.layout.activity_notification_settings and hands it to bind. A
 * caller that already has the tree can call bind directly. bind looks up thirty-one descendant
 * views by id in a fixed order and stops at the first one that is absent, so an instance exists
 * only when every lookup succeeded. A built instance holds no state beyond these references, and
 * each field points at the same view for its whole life.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zenrara.valsavo.intercom.R;

/**
 * Implementing ViewBinding lets generic code get the top view through getRoot without knowing this
 * concrete class or its fields.
 */
public final class ActivityNotificationSettingsBinding implements ViewBinding {
  /**
   * The top of the bound tree, obtained in bind by casting the view it was given rather than by an
   * id lookup. It stays private and is exposed only through getRoot, while every child view is a
   * public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowBack;

  @NonNull
  public final LinearLayout callChooseMelody;

  @NonNull
  public final TextView callFromIntercomTitle;

  @NonNull
  public final TextView callMelodyCurrent;

  @NonNull
  public final LinearLayout itemCallVibration;

  @NonNull
  public final LinearLayout itemNotificationMissing;

  @NonNull
  public final LinearLayout itemVibrationMissing;

  @NonNull
  public final LinearLayout itemWithoutNotification;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout missingChooseMelody;

  @NonNull
  public final TextView missingMelodyCurrent;

  @NonNull
  public final Button restoreDefault;

  /**
   * This view is found by id among rootView's descendants, so it is a view inside the tree and
   * never the same object as rootView. ViewBindings.findChildViewById does not match the view it
   * starts from.
   */
  @NonNull
  public final LinearLayout settingsNotificationsRoot;

  /**
   * The four SwitchCompat fields come from separate ids. Each is checked for null in bind, so code
   * reading or setting their checked state can rely on all four being present.
   */
  @NonNull
  public final SwitchCompat switchCallVibration;

  @NonNull
  public final SwitchCompat switchMissedNotification;

  @NonNull
  public final SwitchCompat switchMissedVibration;

  @NonNull
  public final SwitchCompat switchWithoutNotification;

  @NonNull
  public final TextView textMelody;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarNormal;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvNotificationMissing;

  @NonNull
  public final TextView tvNotificationSubtitleMissing;

  @NonNull
  public final TextView tvNotificationWithout;

  @NonNull
  public final TextView tvNotificationWithoutSubtitle;

  @NonNull
  public final TextView tvVibration;

  @NonNull
  public final TextView tvVibrationSubtitle;

  /**
   * Declared and looked up as a plain View, so only View methods are available on it without a
   * further cast.
   */
  @NonNull
  public final View viewLineDivider;

  private ActivityNotificationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowBack, @NonNull LinearLayout callChooseMelody,
      @NonNull TextView callFromIntercomTitle, @NonNull TextView callMelodyCurrent,
      @NonNull LinearLayout itemCallVibration, @NonNull LinearLayout itemNotificationMissing,
      @NonNull LinearLayout itemVibrationMissing, @NonNull LinearLayout itemWithoutNotification,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout missingChooseMelody, @NonNull TextView missingMelodyCurrent,
      @NonNull Button restoreDefault, @NonNull LinearLayout settingsNotificationsRoot,
      @NonNull SwitchCompat switchCallVibration, @NonNull SwitchCompat switchMissedNotification,
      @NonNull SwitchCompat switchMissedVibration,
      @NonNull SwitchCompat switchWithoutNotification, @NonNull TextView textMelody,
      @NonNull TextView textView24, @NonNull TextView textView4, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarNormal, @NonNull TextView toolbarTitle,
      @NonNull TextView tvNotificationMissing, @NonNull TextView tvNotificationSubtitleMissing,
      @NonNull TextView tvNotificationWithout,
      @NonNull TextView tvNotificationWithoutSubtitle, @NonNull TextView tvVibration,
      @NonNull TextView tvVibrationSubtitle, @NonNull View viewLineDivider) {
    this.rootView = rootView;
    this.arrowBack = arrowBack;
    this.callChooseMelody = callChooseMelody;
    this.callFromIntercomTitle = callFromIntercomTitle;
    this.callMelodyCurrent = callMelodyCurrent;
    this.itemCallVibration = itemCallVibration;
    this.itemNotificationMissing = itemNotificationMissing;
    this.itemVibrationMissing = itemVibrationMissing;
    this.itemWithoutNotification = itemWithoutNotification;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.missingChooseMelody = missingChooseMelody;
    this.missingMelodyCurrent = missingMelodyCurrent;
    this.restoreDefault = restoreDefault;
    this.settingsNotificationsRoot = settingsNotificationsRoot;
    this.switchCallVibration = switchCallVibration;
    this.switchMissedNotification = switchMissedNotification;
    this.switchMissedVibration = switchMissedVibration;
    this.switchWithoutNotification = switchWithoutNotification;
    this.textMelody = textMelody;
    this.textView24 = textView24;
    this.textView4 = textView4;
    this.toolbar = toolbar;
    this.toolbarNormal = toolbarNormal;
    this.toolbarTitle = toolbarTitle;
    this.tvNotificationMissing = tvNotificationMissing;
    this.tvNotificationSubtitleMissing = tvNotificationSubtitleMissing;
    this.tvNotificationWithout = tvNotificationWithout;
    this.tvNotificationWithoutSubtitle = tvNotificationWithoutSubtitle;
    this.tvVibration = tvVibration;
    this.tvVibrationSubtitle = tvVibrationSubtitle;
    this.viewLineDivider = viewLineDivider;
  }

  /**
   * The covariant return type narrows ViewBinding.getRoot to LinearLayout. Each call returns the
   * same object that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent and leaves it unattached. The root therefore gets no layout
   * params from a parent, and the caller has to attach or set it as content itself.
   */
  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater.inflate is always called with attachToParent false, so parent only supplies
   * layout params, and attaching is done separately by addView. When attachToParent is true,
   * parent must be non-null, or addView is called on null and throws NullPointerException. With a
   * null parent and false, this behaves like the one-argument overload.
   */
  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // addView runs before bind, so if a required id is missing, the exception is thrown after the
    // view has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose top view is a LinearLayout and whose descendants carry all the listed
   * ids. The returned binding refers to the views in that tree itself. Lookups run one by one, and
   * the first null ends the search, so later ids are not checked.
   */
  @NonNull
  public static ActivityNotificationSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.arrowBack;
      // findChildViewById returns null when the id is absent and is generic in its return type.
      // The assignment casts the result, so a view of the wrong class under this id throws
      // ClassCastException instead of taking the missing-id path.
      ImageView arrowBack = ViewBindings.findChildViewById(rootView, id);
      if (arrowBack == null) {
        break missingId;
      }

      id = R.id.call_choose_melody;
      LinearLayout callChooseMelody = ViewBindings.findChildViewById(rootView, id);
      if (callChooseMelody == null) {
        break missingId;
      }

      id = R.id.call_from_intercom_title;
      TextView callFromIntercomTitle = ViewBindings.findChildViewById(rootView, id);
      if (callFromIntercomTitle == null) {
        break missingId;
      }

      id = R.id.call_melody_current;
      TextView callMelodyCurrent = ViewBindings.findChildViewById(rootView, id);
      if (callMelodyCurrent == null) {
        break missingId;
      }

      id = R.id.item_call_vibration;
      LinearLayout itemCallVibration = ViewBindings.findChildViewById(rootView, id);
      if (itemCallVibration == null) {
        break missingId;
      }

      id = R.id.item_notification_missing;
      LinearLayout itemNotificationMissing = ViewBindings.findChildViewById(rootView, id);
      if (itemNotificationMissing == null) {
        break missingId;
      }

      id = R.id.item_vibration_missing;
      LinearLayout itemVibrationMissing = ViewBindings.findChildViewById(rootView, id);
      if (itemVibrationMissing == null) {
        break missingId;
      }

      id = R.id.item_without_notification;
      LinearLayout itemWithoutNotification = ViewBindings.findChildViewById(rootView, id);
      if (itemWithoutNotification == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.missing_choose_melody;
      LinearLayout missingChooseMelody = ViewBindings.findChildViewById(rootView, id);
      if (missingChooseMelody == null) {
        break missingId;
      }

      id = R.id.missing_melody_current;
      TextView missingMelodyCurrent = ViewBindings.findChildViewById(rootView, id);
      if (missingMelodyCurrent == null) {
        break missingId;
      }

      id = R.id.restore_default;
      Button restoreDefault = ViewBindings.findChildViewById(rootView, id);
      if (restoreDefault == null) {
        break missingId;
      }

      id = R.id.settings_notifications_root;
      LinearLayout settingsNotificationsRoot = ViewBindings.findChildViewById(rootView, id);
      if (settingsNotificationsRoot == null) {
        break missingId;
      }

      id = R.id.switch_call_vibration;
      SwitchCompat switchCallVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchCallVibration == null) {
        break missingId;
      }

      id = R.id.switch_missed_notification;
      SwitchCompat switchMissedNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchMissedNotification == null) {
        break missingId;
      }

      id = R.id.switch_missed_vibration;
      SwitchCompat switchMissedVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchMissedVibration == null) {
        break missingId;
      }

      id = R.id.switch_without_notification;
      SwitchCompat switchWithoutNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchWithoutNotification == null) {
        break missingId;
      }

      id = R.id.textMelody;
      TextView textMelody = ViewBindings.findChildViewById(rootView, id);
      if (textMelody == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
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
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_notification_missing;
      TextView tvNotificationMissing = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationMissing == null) {
        break missingId;
      }

      id = R.id.tv_notification_subtitle_missing;
      TextView tvNotificationSubtitleMissing = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationSubtitleMissing == null) {
        break missingId;
      }

      // The resource id has a double underscore that the field name drops. The id used here has to
      // match the layout's id exactly, whatever the field is called.
      id = R.id.tv_notification__without;
      TextView tvNotificationWithout = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationWithout == null) {
        break missingId;
      }

      id = R.id.tv_notification__without_subtitle;
      TextView tvNotificationWithoutSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationWithoutSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_vibration;
      TextView tvVibration = ViewBindings.findChildViewById(rootView, id);
      if (tvVibration == null) {
        break missingId;
      }

      id = R.id.tv_vibration_subtitle;
      TextView tvVibrationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVibrationSubtitle == null) {
        break missingId;
      }

      id = R.id.view_line_divider;
      View viewLineDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewLineDivider == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after all thirty-one lookups have succeeded. A top
      // view that is not a LinearLayout throws ClassCastException at this point, not the
      // NullPointerException below.
      return new ActivityNotificationSettingsBinding((LinearLayout) rootView, arrowBack,
          callChooseMelody, callFromIntercomTitle, callMelodyCurrent, itemCallVibration,
          itemNotificationMissing, itemVibrationMissing, itemWithoutNotification, linearLayout,
          linearLayout2, missingChooseMelody, missingMelodyCurrent, restoreDefault,
          settingsNotificationsRoot, switchCallVibration, switchMissedNotification,
          switchMissedVibration, switchWithoutNotification, textMelody, textView24, textView4,
          toolbar, toolbarNormal, toolbarTitle, tvNotificationMissing, tvNotificationSubtitleMissing,
          tvNotificationWithout, tvNotificationWithoutSubtitle, tvVibration, tvVibrationSubtitle,
          viewLineDivider);
    }
    // Reached only through a break, so id holds the first id that was not found. getResourceName
    // gives the full package:type/entry form, so for a missing switch_call_vibration the message
    // ends with ":id/switch_call_vibration". Throwing here instead of returning null keeps the
    // @NonNull contract of bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
