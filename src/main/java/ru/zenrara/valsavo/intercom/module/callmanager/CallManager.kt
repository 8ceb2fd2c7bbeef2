/*
 * Builds the app's call manager on top of BaseCallManager for SipCall calls, and attaches six
 * injected lifecycle callbacks for SIP session, notifications, API, headset buttons, call timeout
 * and logging when it is constructed. A synchronized companion accessor hands out one shared
 * instance and creates it on first use.
 */
package ru.zenrara.valsavo.intercom.module.callmanager

import com.valsavo.android.voip.callmanager.BaseCallManager
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.callmanager.callback.ApiCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.CallTimeoutCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.HeadsetButtonsCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.LoggerCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.NotificationCallback
import ru.zenrara.valsavo.intercom.module.callmanager.callback.SipSessionCallback

class CallManager : BaseCallManager<SipCall>() {

    /**
     * Each callback is resolved lazily through Di, but the init block reads all six, so Di must be
     * able to provide them before the first instance() call.
     */
    private val sipSessionCallback: SipSessionCallback by Di.inject()
    private val notificationCallback: NotificationCallback by Di.inject()
    private val apiCallback: ApiCallback by Di.inject()
    private val headsetButtonsCallback: HeadsetButtonsCallback by Di.inject()
    private val callTimeoutCallback: CallTimeoutCallback  by Di.inject()
    private val loggerCallback: LoggerCallback  by Di.inject()

    init {
        addLifecycleCallback(sipSessionCallback)
        addLifecycleCallback(notificationCallback)
        addLifecycleCallback(apiCallback)
        addLifecycleCallback(headsetButtonsCallback)
        addLifecycleCallback(callTimeoutCallback)
        addLifecycleCallback(loggerCallback)
    }

    companion object {
        /**
         * Null until the first instance() call, and written only inside that synchronized method.
         */
        private var instance: CallManager? = null

        // Lazily creates the single shared manager
        @Synchronized
        fun instance(): CallManager {
            if (instance == null) {
                instance = CallManager()
            }
            return instance!!
        }
    }
}
