/*
 * Sends app analytics events through FirebaseAnalitycsRepository.log, either as a bare event name
 * or with a Bundle of string parameters. Every public logging method first checks needLogEvents.
 * Each then wraps the log call in runCatching, so any exception thrown while logging is discarded
 * and never reaches the caller. Event names and parameter keys are constants. The open-door source
 * values and the intercom-list event names are public so that callers can supply them. The object
 * keeps no mutable state, so its methods can be called in any order.
 */
package ru.zenrara.valsavo.intercom.module.analytics

import android.os.Bundle

import java.util.HashMap

object FlurryAnalyticRepository {

    /**
     * Gate read at the start of every logging method; when false they return before a Bundle is
     * built or anything is sent.
     */
    private val needLogEvents: Boolean = true

    //region Authorization
    private const val EVENT_NAME_AUTHORIZATION: String = "authorization"

    /**
     * Goes through logEvent, so it shares that method's gating and exception swallowing.
     */
    fun logAuthorization() {
        logEvent(EVENT_NAME_AUTHORIZATION)
    }
    //endregion

    //region Call
    private const val EVENT_NAME_CALL: String = "call"

    fun logCallEvent() {
        logEvent(EVENT_NAME_CALL)
    }
    //endregion

    //region Registration
    private const val EVENT_NAME_REGISTRATION: String = "registration"

    fun logRegistrationEvent() {
        logEvent(EVENT_NAME_REGISTRATION)
    }
    //endregion

    //region OpenDoor
    private const val EVENT_NAME_OPEN_DOOR: String = "open_door"
    private const val EVENT_OPEN_DOOR_ATTRIBUTE_KEY: String = "type"
    /**
     * These public values are meant as the valueName argument of logOpenDoorEvent, which stores
     * one under the "type" key.
     */
    const val EVENT_OPEN_DOOR_VALUE_FROM_CALL_SCREEN: String = "from_call_screen"
    const val EVENT_OPEN_DOOR_VALUE_FROM_SHORTCUT: String = "from_shortcut"
    const val EVENT_OPEN_DOOR_VALUE_FROM_WIDGET: String = "from_widget"
    const val EVENT_OPEN_DOOR_VALUE_FROM_NOTIFICATION: String = "from_notification"
    const val EVENT_OPEN_DOOR_VALUE_FROM_LIST: String = "from_list"

    /**
     * valueName is put into the Bundle as given and is not checked against the listed constants,
     * so any string, including an empty one, is logged.
     */
    fun logOpenDoorEvent(valueName: String) {
        if (!needLogEvents) return
        // The Result from runCatching is ignored, so a logging failure is silent and the caller
        // cannot detect it.
        runCatching {
            FirebaseAnalitycsRepository.log(
                event = EVENT_NAME_OPEN_DOOR,
                bundle = Bundle().apply {
                    putString(EVENT_OPEN_DOOR_ATTRIBUTE_KEY, valueName)
                }
            )
        }
    }

    //endregion

    fun logEvent(eventName: String) {
        // Shared path for parameterless events; the name is passed through unchanged, so a
        // caller's typo becomes a separate event.
        if (!needLogEvents) return
        runCatching { FirebaseAnalitycsRepository.log(eventName) }
    }

    //region Создание списка домофонов
    const val NEW_LIST_REMOVE_INTERCOM_FROM_FAVE = "remove_intercom_from_fave_event"

    /**
     * Like its neighbours in this region, this name is not used by any method here. It reaches the
     * log only when a caller passes it in, for example to logEvent.
     */
    const val NEW_LIST_ADD_INTERCOM_TO_FAVE = "add_intercom_to_fave_event"

    const val NEW_LIST_REMOVE_INTERCOM_FROM_HIDDEN = "remove_intercom_from_hidden_event"

    const val NEW_LIST_ADD_INTERCOM_TO_HIDDEN = "add_intercom_to_hidden_event"

    const val NEW_LIST_SORT_LIST_EVENT = "sort_list_event"

    const val NEW_LIST_INTERCOM_EDIT_NAME = "edit_intercom_name_event"

    //endregion

    //region CallQualityOnboarding
    private const val EVENT_NAME_CALL_QUALITY = "call_quality"
    private const val CALL_QUALITY_ARG_RATING = "call_quality_rating"
    private const val CALL_QUALITY_ARG_NOSOUND = "call_quality_nosound"
    private const val CALL_QUALITY_ARG_NOVIDEO = "call_quality_novideo"
    private const val CALL_QUALITY_ARG_NOOPEN = "call_quality_noopen"
    private const val CALL_QUALITY_ARG_CALL_INTERRUPTED = "call_quality_call_interrupted"
    private const val CALL_QUALITY_ARG_NO_OUTCOMING_VOICE = "call_quality_no_outcoming_voice"
    private const val CALL_QUALITY_ARG_SOUND_CORRUPTED = "call_quality_sound_corrupted"
    private const val CALL_QUALITY_ARG_FEEDBACK = "call_quality_feedback"

    /**
     * Every argument is sent as a string. For example, rating 4.5f becomes "4.5" and noSound true
     * becomes "true"; feedback is stored unchanged, even when empty.
     */
    fun logCallQuality(
        rating: Float,
        noSound: Boolean,
        noVideo: Boolean,
        noOpen: Boolean,
        callInterrupted: Boolean,
        noOutcomingVoice: Boolean,
        soundCorrupted: Boolean,
        feedback: String
    ) {
        if (!needLogEvents) return
        runCatching {
            FirebaseAnalitycsRepository.log(
                event = EVENT_NAME_CALL_QUALITY,
                bundle = Bundle().apply {
                    putString(CALL_QUALITY_ARG_RATING, rating.toString())
                    putString(CALL_QUALITY_ARG_NOSOUND, noSound.toString())
                    putString(CALL_QUALITY_ARG_NOVIDEO, noVideo.toString())
                    putString(CALL_QUALITY_ARG_NOOPEN, noOpen.toString())
                    putString(CALL_QUALITY_ARG_CALL_INTERRUPTED, callInterrupted.toString())
                    putString(CALL_QUALITY_ARG_NO_OUTCOMING_VOICE, noOutcomingVoice.toString())
                    putString(CALL_QUALITY_ARG_SOUND_CORRUPTED, soundCorrupted.toString())
                    putString(CALL_QUALITY_ARG_FEEDBACK, feedback)
                }
            )
        }
    }
    //endregion

    //region WhatsNewAnalitics
    private const val EVENT_NAME_WHATS_NEW = "whats_new"
    private const val WHATS_NEW_ARG_SPENT_TIME = "whats_new_spent_time"
    private const val WHATS_NEW_ARG_RATE_CLICKED = "whats_new_rate_clicked"

    /**
     * timeOnScreen is logged as already formatted by the caller; rateClicked becomes "true" or
     * "false".
     */
    fun logWhatsNewAnalitics(timeOnScreen: String, rateClicked: Boolean) {
        if (!needLogEvents) return
        val params = HashMap<String, String>()
        params[WHATS_NEW_ARG_SPENT_TIME] = timeOnScreen
        params[WHATS_NEW_ARG_RATE_CLICKED] = rateClicked.toString()
        runCatching {
            FirebaseAnalitycsRepository.log(
                event = EVENT_NAME_WHATS_NEW,
                bundle = Bundle().apply {
                    putString(WHATS_NEW_ARG_SPENT_TIME, timeOnScreen)
                    putString(WHATS_NEW_ARG_RATE_CLICKED, rateClicked.toString())
                }
            )
        }
    }
    //endregion
}
