/*
 * Handles actions sent from call and missed-call notifications, choosing the work by the push_type
 * extra. It can decline a call through the call manager, clear missed calls, or accept a call.
 * Declines and missed-call dismissals are also reported to analytics.
 */
package ru.zenrara.valsavo.intercom.services

import android.app.IntentService
import android.content.Intent
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.AcceptCallTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.DeclineCallTrigger
import ru.zenrara.valsavo.intercom.repositories.MissingCallRepository

class NotificationsService : IntentService("OnPushDismissIntentService") {

    companion object {
        /**
         * The stored string differs from the constant's name, so senders and this switch must both
         * use the constant.
         */
        @Suppress("SpellCheckingInspection")
        const val TYPE_DECLINE_CALL = "type_incoming_call"
        const val TYPE_MISSED_CALL = "type_missed_call"
        const val TYPE_ACCEPT_CALL = "type_accept_call"
        const val NOTIFICATION_TYPE = "push_type"
        const val SHOW_ACCEPT_BUTTON = "show_accept_button"
    }

    override fun onHandleIntent(intent: Intent?) {
        // The intent is asserted non-null. An unknown or missing type matches no branch and does
        // nothing.
        when (intent!!.getStringExtra(NOTIFICATION_TYPE)) {
            TYPE_DECLINE_CALL -> {
                CallManager.instance().trigger(DeclineCallTrigger(DeclineCallTrigger.DeclineFrom.PUSH))
                FirebaseAnalitycsRepository.logNotificationDissmissed(TYPE_DECLINE_CALL)
            }
            TYPE_MISSED_CALL -> {
                MissingCallRepository.clearMissedCalls()
                FirebaseAnalitycsRepository.logNotificationDissmissed(TYPE_MISSED_CALL)
            }
            TYPE_ACCEPT_CALL -> {
                // Accepts only when the sender set SHOW_ACCEPT_BUTTON to false. A missing extra
                // defaults to true, so the call is left untouched.
                if (!intent.getBooleanExtra(SHOW_ACCEPT_BUTTON, true)) {
                    CallManager.instance()
                        .trigger(AcceptCallTrigger(AcceptCallTrigger.Companion.AcceptFrom.NOTIFICATION))
                }
            }
        }
    }

}
