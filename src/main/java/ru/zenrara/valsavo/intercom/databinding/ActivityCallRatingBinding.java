/*
 * Binds the call-rating form's view tree from R.layout.activity_call_rating to thirteen typed
 * fields: text buttons, issue check boxes, a feedback EditText, two LinearLayout sections and a
 * BaseRatingBar. inflate builds the tree, can attach it to a parent, then calls bind. bind
 * resolves every child by ID in a fixed order and passes them all to the private constructor.
 * Unlike the other bindings here, the LinearLayout root has no field of its own besides rootView.
 * A missing child ends bind with a NullPointerException naming the first absent ID.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.willy.ratingbar.BaseRatingBar;

import ru.zenrara.valsavo.intercom.R;

/**
 * A view binding class for the view {@code R.layout.activity_call_rating}.
 */
public final class ActivityCallRatingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(); bind fills it by casting the passed view, so the layout's root
   * must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * Type comes from an outside rating-bar library; bind only locates and stores it, reading no
   * rating value.
   */
  @NonNull
  public final BaseRatingBar dialogRatingRatingBar;

  @NonNull
  public final AppCompatCheckBox dialogRatingSoundCorrupted;

  /**
   * Reached only from bind once all thirteen lookups are non-null, so every field is set for the
   * life of the object.
   */
  private ActivityCallRatingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogRatingButtonFeedbackBack,
      @NonNull TextView dialogRatingButtonFeedbackSubmit,
      @NonNull TextView dialogRatingButtonNegative,
      @NonNull AppCompatCheckBox dialogRatingCallInterrupted,
      @NonNull EditText dialogRatingFeedback, @NonNull LinearLayout dialogRatingForm,
      @NonNull LinearLayout dialogRatingFormFeedback,
      @NonNull AppCompatCheckBox dialogRatingNoOpen,
      @NonNull AppCompatCheckBox dialogRatingNoOutcomingVoice,
      @NonNull AppCompatCheckBox dialogRatingNoSound, @NonNull AppCompatCheckBox dialogRatingNoVideo,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent, if given, only supplies layout params, and the
    // explicit addView below does the attaching, so bind receives the layout's root.
    View root = inflater.inflate(R.layout.activity_call_rating, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallRatingBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labelled block, skipping the return, and id still holds the
    // ID just tried.
    missingId: {
      // findChildViewById searches the descendants of the root, so a child may sit at any depth
      // below it. The result is cast to the declared type on assignment, so a view of another type
      // under this ID throws ClassCastException rather than breaking to the error path.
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
      // Bound like the check boxes around it; nothing here reads or checks its text.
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
      BaseRatingBar dialogRatingRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingRatingBar == null) {
        break missingId;
      }

      id = R.id.dialog_rating_sound_corrupted;
      AppCompatCheckBox dialogRatingSoundCorrupted = ViewBindings.findChildViewById(rootView, id);
      if (dialogRatingSoundCorrupted == null) {
        break missingId;
      }

      // The root is cast here, after all children are found, so a root that is not a LinearLayout
      // fails only once every ID has resolved.
      return new ActivityCallRatingBinding((LinearLayout) rootView, dialogRatingButtonFeedbackBack,
          dialogRatingButtonFeedbackSubmit, dialogRatingButtonNegative,
          dialogRatingCallInterrupted, dialogRatingFeedback, dialogRatingForm,
          dialogRatingFormFeedback, dialogRatingNoOpen, dialogRatingNoOutcomingVoice,
          dialogRatingNoSound, dialogRatingNoVideo, dialogRatingRatingBar,
          dialogRatingSoundCorrupted);
    }
    // Example: with every view present except dialog_rating_no_video, id is
    // R.id.dialog_rating_no_video when the block breaks. The message then carries that resource's
    // name in package:id/entry form, and dialog_rating_rating_bar and
    // dialog_rating_sound_corrupted are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
