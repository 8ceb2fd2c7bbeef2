/*
 * Drives call notifications from lifecycle events. A started call may post a notification, a
 * stopped or ended call cancels it by a fixed id, and a missed call passes its session id and
 * provider to WorkRepository.missingNotification.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.callback

import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.EmptyCallCallback
import com.valsavo.android.voip.callmanager.MainCallHolder
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.repositories.NotificationRepository
import ru.zenrara.valsavo.intercom.repositories.WorkRepository
import ru.zenrara.valsavo.intercom.ui.activity.rtsp.intercom.IntercomRtspActivity

class NotificationCallback : EmptyCallCallback<SipCall>() {

    override fun onStarted(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        //Нет необходимости показывать нотификацию если мы видим IntercomRtspActivity
        if (IntercomRtspActivity.isForeground()) return
        //Для звонков от триггера AppStartTrigger нотификацию не показываем
        if (callHolder.name == "AppStartTrigger") return
        // Reached only when IntercomRtspActivity is not in the foreground and the holder is not
        // AppStartTrigger. Each check returns early, so neither case posts anything.
        NotificationRepository.showCallNotification(call, call.intercomId, call.photo)
    }

    override fun onStopped(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        //Отменяем нотификацию о звонке, вне зависимости от того какой именно звонок был остановлен
        NotificationRepository.cancelNotificationWithId(NotificationRepository.ID_NOTIFICATION_CALL)
    }

    override fun onMissed(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // The missed call is identified by sessionId and provider rather than by the call object,
        // the same pair LoggerCallback prints.
        WorkRepository.missingNotification(call.sessionId, call.provider)
    }

    override fun onEnded(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // Like onStopped, this cancels by the fixed ID_NOTIFICATION_CALL with no active-call
        // check, so ending any call removes the call notification.
        NotificationRepository.cancelNotificationWithId(NotificationRepository.ID_NOTIFICATION_CALL)
    }
}
