/*
 * Declines the current call through the shared call manager whenever this service is started,
 * marking the decline as coming from a push; the intent's contents are ignored.
 */
package ru.zenrara.valsavo.intercom.services

import android.app.IntentService
import android.content.Intent
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.DeclineCallTrigger

class CloseCallIntentService : IntentService("CloseCallIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        CallManager.instance().trigger(DeclineCallTrigger(DeclineCallTrigger.DeclineFrom.PUSH))
    }
}
