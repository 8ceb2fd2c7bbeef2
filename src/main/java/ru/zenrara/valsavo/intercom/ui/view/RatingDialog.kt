/*
 * A dialog that collects a star rating, three checkboxes and free-text feedback, and hands them to
 * the builder's form listener. The Builder holds the settings and listeners, and `build()` passes
 * the builder itself into the dialog. The dialog copies the threshold and feedback-only flag once,
 * but reads the listeners from the builder each time it fires them. Two sections of one layout,
 * the rating form and the feedback form, are swapped by changing their visibility. A rating below
 * the threshold goes to the threshold-failed listener. When none is set, the dialog installs one
 * on the builder that opens the feedback form.
 */
package ru.zenrara.valsavo.intercom.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatDialog
import com.willy.ratingbar.BaseRatingBar
import kotlin.LazyThreadSafetyMode
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.DialogRatingBinding
import ru.zenrara.valsavo.intercom.utils.hideKeyboard

class RatingDialog(context: Context, val builder: Builder) :
    AppCompatDialog(context), BaseRatingBar.OnRatingChangeListener, View.OnClickListener {

    /**
     * Updated by onRatingChange. It is only read when passed to the threshold-failed listener, and
     * at that point it is always false.
     */
    private var thresholdPassed = true
    /**
     * Inflated on first access, which is the setContentView call in onCreate. NONE skips locking,
     * so every access must come from one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { DialogRatingBinding.inflate(layoutInflater) }
    /**
     * Copied when the dialog is constructed, so changing builder.threshold afterwards does not
     * affect this dialog.
     */
    private val threshold: Float = builder.threshold
    private var onlyFeedbackMode: Boolean = builder.onlyFeedbackMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws. The
        // transparent window background lets the layout's own background define the dialog's
        // shape.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(binding.root)
        // Listeners are wired after the content is set. In feedback-only mode the dialog opens
        // directly on the feedback form.
        init()
    }

    private fun init() {
        binding.dialogRatingRatingBar.setOnRatingChangeListener(this)
        binding.dialogRatingButtonNegative.setOnClickListener(this)
        binding.dialogRatingButtonFeedbackSubmit.setOnClickListener(this)
        binding.dialogRatingButtonFeedbackBack.setOnClickListener(this)
        if (onlyFeedbackMode) openFeedbackForm()
    }

    /**
     * Dispatches on view id. Only the negative, submit and back buttons are registered with this
     * listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Goes through the overridden cancel(), so the form listener also receives
            // onFormCancelled.
            R.id.dialog_rating_button_negative -> cancel()
            R.id.dialog_rating_button_feedback_submit -> {
                // Feedback-only mode submits without checking the rating, so the reported rating
                // may be 0.
                if (onlyFeedbackMode) {
                    sendCallback()
                    dismiss()
                    return
                }
                // Any rating below one star truncates to 0 (for example 0.5 becomes 0). The bar
                // shakes and the dialog stays open instead of submitting.
                if (binding.dialogRatingRatingBar.rating.toInt() == 0) {
                    val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_edittext)
                    binding.dialogRatingRatingBar.startAnimation(shakeAnimation)
                    return
                }
                sendCallback()
                dismiss()
            }
            R.id.dialog_rating_button_feedback_back -> {
                // Feedback-only mode has no rating form to return to, so Back cancels the whole
                // dialog.
                if (!onlyFeedbackMode) showRatingForm()
                else cancel()
            }
        }
    }

    /**
     * Trims characters up to and including space from both ends. An untouched field gives an empty
     * string, never null. With no form listener set, nothing is reported.
     */
    private fun sendCallback() {
        val feedbackText = binding.dialogRatingFeedback.text.toString().trim { it <= ' ' }
        builder.ratingDialogFormListener?.onFormSubmitted(
            binding.dialogRatingRatingBar.rating,
            binding.dialogRatingNoSound.isChecked,
            binding.dialogRatingNoVideo.isChecked,
            binding.dialogRatingNoOpen.isChecked,
            feedbackText
        )
    }

    /**
     * The system back press and an outside touch on a cancelable dialog also end up here, so
     * onFormCancelled covers those cases too.
     */
    override fun cancel() {
        super.cancel()
        builder.ratingDialogFormListener?.onFormCancelled()
    }

    /**
     * The rating is compared inclusively. With the default threshold of 2, a rating of 2.0 passes
     * silently and 1.5 fails and notifies the listener. fromUser is ignored, so programmatic
     * changes count too.
     */
    override fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean) {
        if (rating >= threshold) thresholdPassed = true else {
            thresholdPassed = false
            // The default is installed only on the first failure, and the `!!` relies on this step
            // having run.
            if (builder.ratingThresholdFailedListener == null) setRatingThresholdFailedListener()
            builder.ratingThresholdFailedListener!!.onThresholdFailed(this, rating, thresholdPassed)
        }
    }

    /**
     * The listener is stored on the builder rather than the dialog, so it stays in place for later
     * ratings and for other dialogs built from the same builder.
     */
    private fun setRatingThresholdFailedListener() {
        builder.ratingThresholdFailedListener = object : Builder.RatingThresholdFailedListener {
            override fun onThresholdFailed(ratingDialog: RatingDialog, rating: Float, thresholdCleared: Boolean) {
                openFeedbackForm()
            }
        }
    }

    /**
     * Shows the feedback section and its Back button, and hides the rating section and the
     * negative button.
     */
    private fun openFeedbackForm() {
        binding.dialogRatingFormFeedback.visibility = View.VISIBLE
        binding.dialogRatingFeedback.visibility = View.VISIBLE
        binding.dialogRatingButtonFeedbackBack.visibility = View.VISIBLE
        binding.dialogRatingForm.visibility = View.GONE
        binding.dialogRatingButtonNegative.visibility = View.GONE
    }

    /**
     * Reverses openFeedbackForm and closes the soft keyboard opened for the feedback field. The
     * typed text is kept, so a later submit still sends it.
     */
    private fun showRatingForm() {
        binding.dialogRatingForm.visibility = View.VISIBLE
        binding.dialogRatingButtonNegative.visibility = View.VISIBLE
        binding.dialogRatingFormFeedback.visibility = View.GONE
        binding.dialogRatingButtonFeedbackBack.visibility = View.GONE
        hideKeyboard(binding.dialogRatingFeedback)
    }

    /**
     * A fluent configuration object: each setter returns the builder via apply. The public vars
     * can also be assigned directly.
     */
    class Builder(val context: Context) {
        var threshold = 2f
        var onlyFeedbackMode = false
        var ratingDialogFormListener: RatingDialogFormListener? = null
        var drawable: Drawable? = null
        private var ratingBarColor: Int = 0
        var ratingThresholdFailedListener: RatingThresholdFailedListener? = null

        fun threshold(threshold: Float) = apply {
            this.threshold = threshold
        }

        fun withOnlyFeedback(onlyFeedbackMode: Boolean) = apply {
            this.onlyFeedbackMode = onlyFeedbackMode
        }

        fun onRatingDialogFormAction(ratingDialogFormListener: RatingDialogFormListener) = apply {
            this.ratingDialogFormListener = ratingDialogFormListener
        }

        fun ratingBarColor(ratingBarColor: Int) = apply {
            this.ratingBarColor = ratingBarColor
        }

        /**
         * The dialog keeps a reference to this builder, so listeners set after build still take
         * effect.
         */
        fun build() = RatingDialog(context, this)

        interface RatingThresholdFailedListener {
            fun onThresholdFailed(ratingDialog: RatingDialog, rating: Float, thresholdCleared: Boolean)
        }

        interface RatingDialogFormListener {
            /**
             * feedback is declared nullable, but sendCallback always passes a trimmed non-null
             * string.
             */
            fun onFormSubmitted(rating: Float, noSound: Boolean, noVideo: Boolean, noOpen: Boolean, feedback: String?)
            fun onFormCancelled()
        }
    }

    companion object {
        const val DEFAULT_RATING_TRESHOLD = 4
    }
}
