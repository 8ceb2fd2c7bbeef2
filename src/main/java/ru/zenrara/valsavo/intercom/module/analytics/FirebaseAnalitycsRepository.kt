/*
 * Holds one nullable FirebaseAnalytics instance and sends app events, screen views and the user id
 * through it, using the names in the nested Screen, Event and Key objects. init must run before
 * anything is logged. Before init, or after clear, every call does nothing, because each one goes
 * through a safe call. Most helpers fix an event name and build its parameter bundle, while log
 * takes any event name and bundle.
 */
package ru.zenrara.valsavo.intercom.module.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalitycsRepository {

    private var analitycs: FirebaseAnalytics? = null

    /**
     * Calling init again replaces the reference with whatever FirebaseAnalytics.getInstance
     * returns for this context.
     */
    fun init(context: Context) {
        analitycs = FirebaseAnalytics.getInstance(context)
    }

    /**
     * This only drops the reference and does not reset the user id or any data already handed to
     * Firebase.
     */
    fun clear() {
        analitycs = null
    }

    fun setUserId(id: String) {
        analitycs?.setUserId(id)
    }

    fun setScreen(
        activity: Activity,
        screen: String,
        className: String? = null
    ) {
        // A null className lets Firebase use the activity's own class as the screen class.
        analitycs?.setCurrentScreen(activity, screen, className)
    }

    /**
     * Returns null when init has not run and Unit otherwise, so a caller can tell whether the
     * event reached Firebase.
     */
    fun log(
        event: String,
        bundle: Bundle? = null,
    ): Unit? {
        return analitycs?.logEvent(event, bundle)
    }

    fun logNotificationDissmissed(
        notificationType: String
    ) {
        analitycs?.logEvent(
            Event.PUSH_CANCEL_INCOMING,
            bundleOf(Key.NOTIFICATION_TYPE to notificationType)
        )
    }

    fun logRtspConnected(
        intercomId: Int,
    ) {
        analitycs?.logEvent(
            Event.RECEIVE_RTSP_VIDEO_SUCCESS,
            bundleOf(Key.INTERCOM_ID to intercomId)
        )
    }

    fun logRtspError(
        intercomId: Int,
    ) {
        analitycs?.logEvent(
            Event.RECEIVE_RTSP_VIDEO_ERROR,
            bundleOf(Key.INTERCOM_ID to intercomId)
        )
    }

    fun logNewWidgetCreated() {
        analitycs?.logEvent(Event.NEW_WIDGET_CREATED, null)
    }

    /**
     * The rating string becomes the event name itself rather than a parameter. For example,
     * passing Event.RATING_3 logs an event named "rating3" that carries the ten flags and call
     * details below.
     */
    fun logCallQualityRating(
        rating: String,
        noSound: Boolean,
        noVideo: Boolean,
        noOpen: Boolean,
        callInterrupted: Boolean,
        noOutcomingVoice: Boolean,
        soundCorrupted: Boolean,
        intercomName: String,
        sessionId: Int,
        callId: String,
        timestamp: String,
    ) {
        analitycs?.logEvent(
            rating,
            bundleOf(
                Key.NO_SOUND to noSound,
                Key.NO_VIDEO to noVideo,
                Key.NO_OPEN to noOpen,
                Key.CALL_INTERRUPTED to callInterrupted,
                Key.NO_OUTCOMING_VOICE to noOutcomingVoice,
                Key.SOUND_CORRUPTED to soundCorrupted,
                Key.INTERCOM_NAME to intercomName,
                Key.SESSION_ID to sessionId,
                Key.CALL_ID to callId,
                Key.TIMESTAMP to timestamp
            )
        )
    }

    fun logRatingFeedback(
        feedback: String
    ) {
        analitycs?.logEvent(
            Event.RATING_FEEDBACK,
            Bundle().apply {
                putString(Key.FEEDBACK, feedback)
            }
        )
    }

    fun logAuthorization() {
        analitycs?.logEvent(Event.AUTHORIZATION, null)
    }

    fun logRegistration() {
        analitycs?.logEvent(Event.REGISTRATION, null)
    }

    /**
     * Screen names for setScreen callers, none of which are used inside this object.
     */
    object Screen {
        const val CAMERAS = "cameras"
        const val VIDEO = "video"
        const val CALL_HISTORY = "call_history"
        const val CALL = "call"
        const val SETTINGS = "settings"
        const val SUPPORT = "support"
        const val METERS = "meters"
        const val DOMOPHONE = "domophone"
    }

    /**
     * Event names for logEvent. The door-opening events have no dedicated helper here and can only
     * be sent through log.
     */
    object Event {
        const val OPEN_DOOR_FROM_CALL = "open_door_from_call"
        const val OPEN_DOOR_FROM_CALL_SUCCESS = "open_door_from_call_success"
        const val OPEN_DOOR_FROM_CALL_ERROR = "open_door_from_call_error"
        const val OPEN_DOOR_FROM_LIST = "open_door_from_list"
        const val OPEN_DOOR_FROM_LIST_SUCCESS = "open_door_from_list_success"
        const val OPEN_DOOR_FROM_LIST_ERROR = "open_door_from_list_error"
        const val RECEIVE_RTSP_VIDEO_SUCCESS = "receive_rtsp_video_success"
        const val RECEIVE_RTSP_VIDEO_ERROR = "receive_rtsp_video_error"
        const val OPEN_DOOR_FROM_RTSP = "open_door_from_rtsp"
        const val OPEN_DOOR_FROM_RTSP_SUCCESS = "open_door_from_rtsp_success"
        const val OPEN_DOOR_FROM_RTSP_ERROR = "open_door_from_rtsp_error"
        const val OPEN_DOOR_FROM_SHORTCUT = "open_door_from_shortcut"
        const val OPEN_DOOR_FROM_WIDGET = "open_door_from_widget"
        const val OPEN_DOOR_FROM_PUSH = "open_door_from_push"
        const val PUSH_CANCEL_INCOMING = "push_cancel_incoming"
        /**
         * Any of these, or CALL_QUALITY_RATING_UNKNOWN, can be passed as the rating argument of
         * logCallQualityRating, where it becomes the event name.
         */
        const val RATING_1 = "rating1"
        const val RATING_2 = "rating2"
        const val RATING_3 = "rating3"
        const val RATING_4 = "rating4"
        const val RATING_5 = "rating5"
        const val CALL_QUALITY_RATING_UNKNOWN = "call_quality_rating_unknown"
        const val RATING_FEEDBACK = "rating_feedback"
        const val NEW_WIDGET_CREATED = "new_widget_created"
        const val AUTHORIZATION = "authorization"
        const val REGISTRATION = "registration"
    }

    /**
     * Parameter names for the bundles built above. The value type depends on the helper:
     * INTERCOM_ID and SESSION_ID hold Ints, the NO_* flags hold Booleans, and FEEDBACK holds a
     * String.
     */
    object Key {
        const val NOTIFICATION_TYPE = "notification_type"
        const val INTERCOM_ID = "intercom_id"
        const val NO_SOUND = "no_sound"
        const val NO_VIDEO = "no_video"
        const val NO_OPEN = "no_open"
        const val CALL_INTERRUPTED = "call_interrupted"
        const val NO_OUTCOMING_VOICE = "no_outcoming_voice"
        const val SOUND_CORRUPTED = "sound_corrupted"
        const val INTERCOM_NAME = "intercom_name"
        const val SESSION_ID = "session_id"
        const val CALL_ID = "call_id"
        const val TIMESTAMP = "timestamp"
        const val FEEDBACK = "feedback"
    }
}
