/*
 * Shows a rating dialog after a call, using the intercom name, call id, session id and timestamp
 * from the launching intent. A rating below 4 picked by the user swaps the star form for a
 * feedback form, and the back button swaps it back. Submit refuses a zero rating. Otherwise it
 * sends the rating, the checked problem boxes and any text to Flurry and Firebase analytics, then
 * closes the task.
 */
package ru.zenrara.valsavo.intercom.ui.activity.callrating

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.willy.ratingbar.BaseRatingBar
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityCallRatingBinding
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.ui.activity.BaseDialogActivity

class CallRatingActivity : BaseDialogActivity(), BaseRatingBar.OnRatingChangeListener, View.OnClickListener {
    private val binding: ActivityCallRatingBinding by viewBinding(CreateMethod.BIND)

    companion object {
        const val INTERCOM_NAME = "intercom_name"
        const val CALL_ID = "call_id"
        const val SESSION_ID = "session_id"
        const val TIMESTAMP = "timestamp"
    }

    /**
     * These are read lazily on first use in onCreate. Missing strings become "" and a missing
     * session id becomes -1, which onCreate treats as invalid; the intercom name is not checked.
     */
    private val intercomName by lazy { intent.getStringExtra(INTERCOM_NAME) ?: "" }
    private val callId by lazy { intent.getStringExtra(CALL_ID) ?: "" }
    private val sessionId by lazy { intent.getIntExtra(SESSION_ID, -1) }
    private val timestamp by lazy { intent.getStringExtra(TIMESTAMP) ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_rating)
        // finish() does not end onCreate, so init() still runs and wires the listeners while the
        // activity closes.
        if (timestamp.isEmpty() || callId.isEmpty() || sessionId == -1) {
            finish()
        }
        init()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.dialog_rating_button_feedback_back -> showRating()
            R.id.dialog_rating_button_feedback_submit -> {
                // A rating of 0 means no star was chosen, so the bar shakes and the dialog stays
                // open.
                if (binding.dialogRatingRatingBar.rating.toInt() == 0) {
                    binding.dialogRatingRatingBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_edittext))
                    return
                }
                submit()
                finish()
            }

            R.id.dialog_rating_button_negative -> finish()
        }
    }

    override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
        // For example, a user tap on 3 stars opens the feedback form. A tap on 4 or 5, or any
        // change not made by the user, only reveals the submit button.
        if (rating < 4 && fromUser) {
            openFeedbackForm()
        } else {
            binding.dialogRatingButtonFeedbackSubmit.visibility = View.VISIBLE
        }
    }

    private fun init() {
        binding.dialogRatingRatingBar.setOnRatingChangeListener(this)
        binding.dialogRatingButtonNegative.setOnClickListener(this)
        binding.dialogRatingButtonFeedbackSubmit.setOnClickListener(this)
        binding.dialogRatingButtonFeedbackBack.setOnClickListener(this)
    }

    private fun openFeedbackForm() {
        binding.dialogRatingFormFeedback.visibility = View.VISIBLE
        binding.dialogRatingButtonFeedbackBack.visibility = View.VISIBLE

        binding.dialogRatingForm.visibility = View.GONE
        binding.dialogRatingButtonNegative.visibility = View.GONE

        binding.dialogRatingButtonFeedbackSubmit.visibility = View.VISIBLE
    }

    /**
     * This hides the submit button again, so after going back the user must change the rating to
     * see it.
     */
    private fun showRating() {
        binding.dialogRatingFormFeedback.visibility = View.GONE
        binding.dialogRatingButtonFeedbackBack.visibility = View.GONE

        binding.dialogRatingForm.visibility = View.VISIBLE
        binding.dialogRatingButtonNegative.visibility = View.VISIBLE

        binding.dialogRatingButtonFeedbackSubmit.visibility = View.GONE
    }

    private fun submit() {
        val rating = binding.dialogRatingRatingBar.rating
        val noSound = binding.dialogRatingNoSound.isChecked
        val videoIssue = binding.dialogRatingNoVideo.isChecked
        val noOpen = binding.dialogRatingNoOpen.isChecked
        val callInterrupted = binding.dialogRatingCallInterrupted.isChecked
        val noAnswer = binding.dialogRatingNoOutcomingVoice.isChecked
        val soundCorrupted = binding.dialogRatingSoundCorrupted.isChecked

        val feedbackText = binding.dialogRatingFeedback.text.toString()

        FlurryAnalyticRepository.logCallQuality(
            rating,
            noSound,
            videoIssue,
            noOpen,
            callInterrupted,
            noAnswer,
            soundCorrupted,
            feedbackText,
        )

        // The float rating is truncated, so 3.5 maps to rating3; anything outside 1..5 maps to the
        // unknown event.
        val event = when (rating.toInt()) {
            1 -> "rating1"
            2 -> "rating2"
            3 -> "rating3"
            4 -> "rating4"
            5 -> "rating5"
            else -> "call_quality_rating_unknown"
        }

        FirebaseAnalitycsRepository.logCallQualityRating(
            event,
            noSound,
            videoIssue,
            noOpen,
            callInterrupted,
            noAnswer,
            soundCorrupted,
            intercomName,
            sessionId,
            callId,
            timestamp,
        )

        // Flurry always receives the text, but Firebase gets a separate feedback event only when
        // the text is non-empty.
        if (feedbackText.isNotEmpty()) {
            FirebaseAnalitycsRepository.logRatingFeedback(
                feedbackText,
            )
        }

        // This closes the activity and removes its task, before onClick also calls finish().
        finishAndRemoveTask()
    }
}
