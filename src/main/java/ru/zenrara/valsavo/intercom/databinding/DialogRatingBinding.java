/*
 * Wraps the dialog_rating layout, whose ScrollView root is exposed through getRoot. The root's
 * descendants are a rating bar, six check boxes, an edit text, two LinearLayout containers and
 * three text views, each as a public final field. Callers get an instance only through inflate or
 * bind. bind looks up all thirteen children one by one, and either returns a complete binding or
 * throws, so a returned object never has a null field.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.willy.ratingbar.BaseRatingBar;

import ru.zenrara.valsavo.intercom.R;

public final class DialogRatingBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is typed ScrollView because bind casts
   * whatever view it receives to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView dialogRatingButtonFeedbackBack;

  @NonNull
  public final TextView dialogRatingButtonFeedbackSubmit;

  @NonNull
  public final TextView dialogRatingButtonNegative;

  @NonNull
  public final AppCompatCheckBox dialogRatingCallInterrupted;

  @NonNull
  public final EditText dialogRatingFeedback;

  @NonNull
  public final LinearLayout dialogRatingForm;

  @NonNull
  public final LinearLayout dialogRatingFormFeedback;

  @NonNull
  public final AppCompatCheckBox dialogRatingNoOpen;

  @NonNull
  public final AppCompatCheckBox dialogRatingNoOutcomingVoice;

  @NonNull
  public final AppCompatCheckBox dialogRatingNoSound;

  @NonNull
  public final AppCompatCheckBox dialogRatingNoVideo;

  @NonNull
  public final BaseRatingBar dialogRatingRatingBar;

  @NonNull
  public final AppCompatCheckBox dialogRatingSoundCorrupted;

  /**
   * Private so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private DialogRatingBinding(@NonNull ScrollView rootView,
      @NonNull TextView dialogRatingButtonFeedbackBack,
      @NonNull TextView dialogRatingButtonFeedbackSubmit,
      @NonNull TextView dialogRatingButtonNegative,
      @NonNull AppCompatCheckBox dialogRatingCallInterrupted,
      @NonNull EditText dialogRatingFeedback, @NonNull LinearLayout dialogRatingForm,
      @NonNull LinearLayout dialogRatingFormFeedback,
      @NonNull AppCompatCheckBox dialogRatingNoOpen,
      @NonNull AppCompatCheckBox dialogRatingNoOutcomingVoice,
      @NonNull AppCompatCheckBox dialogRatingNoSound,
      @NonNull AppCompatCheckBox dialogRatingNoVideo,
      @NonNull BaseRatingBar dialogRatingRatingBar,
      @NonNull AppCompatCheckBox dialogRatingSoundCorrupted) {
    this.rootView = rootView;
    this.dialogRatingButtonFeedbackBack = dialogRatingButtonFeedbackBack;
    this.dialogRatingButtonFeedbackSubmit = dialogRatingButtonFeedbackSubmit;
    this.dialogRatingButtonNegative = dialogRatingButtonNegative;
    this.dialogRatingCallInterrupted = dialogRatingCallInterrupted;
    this.dialogRatingFeedback = dialogRatingFeedback;
    this.dialogRatingForm = dialogRatingForm;
    this.dialogRatingFormFeedback = dialogRatingFormFeedback;
    this.dialogRatingNoOpen = dialogRatingNoOpen;
    this.dialogRatingNoOutcomingVoice = dialogRatingNoOutcomingVoice;
    this.dialogRatingNoSound = dialogRatingNoSound;
    this.dialogRatingNoVideo = dialogRatingNoVideo;
    this.dialogRatingRatingBar = dialogRatingRatingBar;
    this.dialogRatingSoundCorrupted = dialogRatingSoundCorrupted;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with a null parent the root keeps no container layout params, and the
    // caller is responsible for attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is hard-coded to false and attaching is done by addView afterwards, so there is
    // one return path through bind whichever way attachToParent is set.
    View root = inflater.inflate(R.layout.dialog_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRatingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can be turned into
    // a resource name for the error message.
    int id;
    missingId: {
      // Lookups follow field order. If both the back button and a check box are absent, only the
      // back button's id is reported, because the first break ends the search.
      id = R.id.dialog_rating_button_feedback_back;
      TextView dialogRatingButtonFeedbackBack = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingButtonFeedbackBack == null) {
        break missingId;
      }

      id = R.id.dialog_rating_button_feedback_submit;
      TextView dialogRatingButtonFeedbackSubmit = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingButtonFeedbackSubmit == null) {
        break missingId;
      }

      id = R.id.dialog_rating_button_negative;
      TextView dialogRatingButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingButtonNegative == null) {
        break missingId;
      }

      id = R.id.dialog_rating_call_interrupted;
      AppCompatCheckBox dialogRatingCallInterrupted = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingCallInterrupted == null) {
        break missingId;
      }

      id = R.id.dialog_rating_feedback;
      EditText dialogRatingFeedback = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingFeedback == null) {
        break missingId;
      }

      id = R.id.dialog_rating_form;
      LinearLayout dialogRatingForm = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingForm == null) {
        break missingId;
      }

      id = R.id.dialog_rating_form_feedback;
      LinearLayout dialogRatingFormFeedback = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingFormFeedback == null) {
        break missingId;
      }

      id = R.id.dialog_rating_no_open;
      AppCompatCheckBox dialogRatingNoOpen = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingNoOpen == null) {
        break missingId;
      }

      id = R.id.dialog_rating_no_outcoming_voice;
      AppCompatCheckBox dialogRatingNoOutcomingVoice = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingNoOutcomingVoice == null) {
        break missingId;
      }

      id = R.id.dialog_rating_no_sound;
      AppCompatCheckBox dialogRatingNoSound = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingNoSound == null) {
        break missingId;
      }

      id = R.id.dialog_rating_no_video;
      AppCompatCheckBox dialogRatingNoVideo = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingNoVideo == null) {
        break missingId;
      }

      id = R.id.dialog_rating_rating_bar;
      // findChildViewById is generic, so a view of some other type under this id fails with
      // ClassCastException on this assignment rather than coming back as null.
      BaseRatingBar dialogRatingRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingRatingBar == null) {
        break missingId;
      }

      id = R.id.dialog_rating_sound_corrupted;
      AppCompatCheckBox dialogRatingSoundCorrupted = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingSoundCorrupted == null) {
        break missingId;
      }

      // The ScrollView cast is checked only here, so a root of another type fails with
      // ClassCastException only after all thirteen lookups have succeeded.
      return new DialogRatingBinding((ScrollView) rootView, dialogRatingButtonFeedbackBack,
          dialogRatingButtonFeedbackSubmit, dialogRatingButtonNegative, dialogRatingCallInterrupted,
          dialogRatingFeedback, dialogRatingForm, dialogRatingFormFeedback, dialogRatingNoOpen,
          dialogRatingNoOutcomingVoice, dialogRatingNoSound, dialogRatingNoVideo,
          dialogRatingRatingBar, dialogRatingSoundCorrupted);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing feedback
    // field gives a message ending in id/dialog_rating_feedback instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unmatched layout is treated as fatal: no partially filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
