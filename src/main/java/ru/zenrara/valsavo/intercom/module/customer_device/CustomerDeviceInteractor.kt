/*
 * Keeps this phone's customer-device record in step with two back ends, the DA API and the IOT
 * API, so that each holds the current push token for the push service the phone uses. That service
 * is HMS or Firebase, as chosen by HMSMessagingUtils.isHuaweiToken. updateCustomerDevice runs the
 * DA pass and then the IOT pass; each looks the device up by getDeviceUID(), registers it if it is
 * missing, otherwise swaps tokens where needed, and stores the server's record in UserRepository.
 * deleteCurrentDevice removes the records whose ids UserRepository holds, and updateSilentMode
 * sends the notification switch state to IOT.
 */
package ru.zenrara.valsavo.intercom.module.customer_device

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.isCheckedNotificationOnOff
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.DaCustomerDeviceApi
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.IotCustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDeviceBody
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.FullCustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.PushSettingsAttribute
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.SilentModeBody
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.push.HMSMessagingUtils
import ru.zenrara.valsavo.intercom.push.TokenPushRepository
import ru.zenrara.valsavo.intercom.utils.getDeviceModel
import ru.zenrara.valsavo.intercom.utils.getDeviceUID
import timber.log.Timber

/**
 * Holds no state of its own: the device records it reads and writes live in UserRepository, and
 * both API clients are passed in.
 */
class CustomerDeviceInteractor(
    private val iotCustomerDevice: IotCustomerDevice,
    private val daCustomerDeviceApi: DaCustomerDeviceApi
) {

    /**
     * Runs both passes even when the first fails, so one failing back end does not stop the other
     * from being updated. Failures are only logged until the end and then reported as one
     * IllegalStateException, so a caller cannot tell which side failed.
     */
    suspend fun updateCustomerDevice() = withContext(Dispatchers.IO) {
        var isError = false

        try {
            daUpdateCustomerDevice()
            Timber.d("[DA] Success update device")
        } catch (exception: Exception) {
            isError = true
            Timber.w("[DA] Error update device")
            Timber.e(exception.message)
        }

        try {
            iotUpdateCustomerDevice()
            Timber.d("[IOT] Success update device")
        } catch (exception: Exception) {
            isError = true
            Timber.w("[IOT] Error update device")
            Timber.e(exception.message)
        }

        // If DA fails and IOT succeeds, the IOT record has already been saved to UserRepository
        // before this throw.
        if (isError) {
            throw IllegalStateException("Error update")
        }
    }

    /**
     * Every failure here is logged and swallowed, so the call always returns normally. The DA
     * delete needs a stored id other than -1 and a non-empty access token; the IOT delete needs a
     * saved IOT record. The records stored in UserRepository are not cleared here.
     */
    suspend fun deleteCurrentDevice() = withContext(Dispatchers.IO) {
        val userToken = UserRepository.accessToken

        try {
            val currentDeviceId = UserRepository.currentDeviceId
            if (currentDeviceId != -1 && userToken.isNotEmpty()) {
                // The two calls differ only in the last flag. Each sits in its own runCatching, so
                // a failure of the first does not skip the second, and the success line is logged
                // whatever they return.
                runCatching { daCustomerDeviceApi.deleteDevice(currentDeviceId, userToken, false) }
                runCatching { daCustomerDeviceApi.deleteDevice(currentDeviceId, userToken, true) }
                Timber.d("[DA] Device $currentDeviceId delete success")
            }
        } catch (e: Exception) {
            Timber.w("[DA] Error deleting device")
        }

        try {
            val currentDeviceId = UserRepository.iotCustomerDevice?.id
            if (currentDeviceId != null && userToken.isNotEmpty()) {
                val response = iotCustomerDevice.deleteCustomerDevice(currentDeviceId, userToken)
                // Only exactly 200 counts as success; any other code, such as 204, takes the
                // warning branch.
                if (response.code() == 200) {
                    Timber.d("[IOT] Device $currentDeviceId delete success")
                } else {
                    Timber.w("[IOT] Error deleting device")
                }
            }
        } catch (e: Exception) {
            Timber.w("[IOT] Error deleting device")
        }

    }

    private suspend fun iotUpdateCustomerDevice() = withContext(Dispatchers.IO) {
        // Takes the first hit of the UID search; an empty list and a network error both give null,
        // so either case is handled as an unregistered device.
        val currentCustomerDevice = runCatching { iotCustomerDevice.searchCustomerDevice(getDeviceUID())[0] }.getOrNull()
        val currentToken = TokenPushRepository.getToken()

        if (currentCustomerDevice == null) {
            Timber.d("[IOT] Device not found on server")

            // Without a push token nothing can be registered, so this is the one path where the
            // IOT pass fails on purpose.
            if (currentToken == null) {
                Timber.e("[IOT] Device not found on server and currentToken null")
                throw IllegalStateException("Device not found on server and currentToken null")
            }

            iotRegisterCustomerDevice(currentToken)
            return@withContext
        }

        Timber.d("[IOT] Device ${currentCustomerDevice.name} found on server")

        // The device exists but there is no local token yet, so the server record is left alone
        // and is not saved to UserRepository either.
        if (currentToken == null) {
            return@withContext
        }

        // Настройки пушей другого сервиса: устройство удаляется и регистрируется заново
        val pushSettingsAttribute = currentCustomerDevice.pushSettings.find {
            // find returns only the first entry whose service differs from the current one, for
            // example a Firebase entry on a phone that now uses hms.
            it.service != getCustomerDeviceService()
        }

        // If that entry has no token, or the delete fails or returns a code other than 200,
        // control falls through to the normal token check below using the old record.
        pushSettingsAttribute?.token?.let { tokenPushSettings ->
            try {
                // The second argument here is that entry's push token, whereas deleteCurrentDevice
                // passes the user's access token.
                val response = iotCustomerDevice.deleteCustomerDevice(currentCustomerDevice.id, tokenPushSettings)
                if (response.code() != 200) {
                    Timber.w("[IOT] Error deleting device")
                } else {
                    Timber.d("[IOT] Device ${currentCustomerDevice.id} delete success")
                    iotRegisterCustomerDevice(currentToken)
                    return@withContext
                }
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }

        val currentServicePushSettings = currentCustomerDevice.pushSettings.find {
            it.service == getCustomerDeviceService()
        }
        // A missing entry gives "", which never equals the non-null currentToken, so the device
        // goes on to the update below.
        val currentDeviceToken = currentServicePushSettings?.token ?: ""

        if (currentDeviceToken == currentToken) {
            Timber.d("[IOT] Device ${currentCustomerDevice.name} has valid token on server")
            // Only this path saves the search result itself; the other paths save the record the
            // server returns.
            UserRepository.saveIotCustomerDevice(currentCustomerDevice)
            return@withContext
        }

        Timber.d("[IOT] Device ${currentCustomerDevice.name} need token update")
        // The body reuses the ids of the existing call-session entries for the current service and
        // writes the new token into them.
        val dto = CustomerDeviceBody(
            createIotCustomerDevice(currentCustomerDevice, currentToken)
        )
        val customerDeviceResponse = iotCustomerDevice.updateCustomerDevice(currentCustomerDevice.id, dto)

        UserRepository.saveIotCustomerDevice(customerDeviceResponse)
    }

    /**
     * Creates a new record named after getDeviceModel() with both call-session events for the
     * current service, then saves the server's reply, whose id deleteCurrentDevice reads later.
     */
    private suspend fun iotRegisterCustomerDevice(
        currentToken: String
    ) = withContext(Dispatchers.IO) {
        val dto = CustomerDeviceBody(
            createIotCustomerDevice(currentToken)
        )
        val customerDeviceResponse = iotCustomerDevice.createCustomerDevice(dto)

        UserRepository.saveIotCustomerDevice(customerDeviceResponse)
    }

    private fun createIotCustomerDevice(
        fullCustomerDevice: FullCustomerDevice,
        currentToken: String
    ): CustomerDevice {
        // Events other than the two call-session ones map to null, and the filter then keeps only
        // non-null entries of the current service. Example: on an hms phone, the entries
        // Start/hms, End/hms, Other/hms and Start/Firebase leave the first two, with their ids
        // kept.
        val pushSettings = fullCustomerDevice.pushSettings.map {
            if (it.event == EVENT_CALL_SESSION_START || it.event == EVENT_CALL_SESSION_END) {
                it
            } else {
                return@map null
            }
        }.filter { it != null && it.service == getCustomerDeviceService() }

        val pushSettingsAttributes = pushSettings.map {
            PushSettingsAttribute(
                id = it!!.id,
                event = it.event,
                service = it.service,
                token = currentToken
            )
        }

        // The name comes from the server record, while the uid always comes from this phone. If no
        // entry survived the filter, ifEmpty supplies two fresh entries without ids.
        return CustomerDevice(
            device_type = "Mobile",
            name = fullCustomerDevice.name,
            os = "Android",
            pushSettings = pushSettingsAttributes.ifEmpty {
                listOf(
                    PushSettingsAttribute(
                        event = EVENT_CALL_SESSION_START,
                        service = getCustomerDeviceService(),
                        token = currentToken
                    ),
                    PushSettingsAttribute(
                        event = EVENT_CALL_SESSION_END,
                        service = getCustomerDeviceService(),
                        token = currentToken
                    )
                )
            },
            uid = getDeviceUID()
        )
    }

    /**
     * Used only for a new registration, where there are no server ids to keep.
     */
    private fun createIotCustomerDevice(
        currentToken: String,
        name: String = getDeviceModel()
    ): CustomerDevice {
        return CustomerDevice(
            device_type = "Mobile",
            name = name,
            os = "Android",
            pushSettings = listOf(
                PushSettingsAttribute(
                    event = EVENT_CALL_SESSION_START,
                    service = getCustomerDeviceService(),
                    token = currentToken
                ),
                PushSettingsAttribute(
                    event = EVENT_CALL_SESSION_END,
                    service = getCustomerDeviceService(),
                    token = currentToken
                )
            ),
            uid = getDeviceUID()
        )
    }

    /**
     * Returns null when the device is not found; otherwise it returns the result of
     * updateSilentMode. Silent mode is set to true exactly when isCheckedNotificationOnOff() is
     * true.
     */
    suspend fun updateSilentMode() = withContext(Dispatchers.IO) {
        val currentCustomerDevice = runCatching {
            iotCustomerDevice.searchCustomerDevice(getDeviceUID())[0]
        }.getOrNull() ?: return@withContext null

        if (isCheckedNotificationOnOff()) {
            iotCustomerDevice.updateSilentMode(
                currentCustomerDevice.id,
                SilentModeBody(SilentModeBody.SilentMode(true))
            )
        } else {
            iotCustomerDevice.updateSilentMode(
                currentCustomerDevice.id,
                SilentModeBody(SilentModeBody.SilentMode(false))
            )
        }
    }

    private suspend fun daUpdateCustomerDevice() = withContext(Dispatchers.IO) {
        // The DA search returns a single record; any failure gives null, and that leads to
        // registration below.
        val currentCustomerDevice = runCatching { daCustomerDeviceApi.searchCustomerDevice(getDeviceUID()) }.getOrNull()
        val currentToken = TokenPushRepository.getToken()

        if (currentCustomerDevice == null) {
            Timber.d("[DA] Device not found on server")

            if (currentToken == null) {
                Timber.e("[DA] Device not found on server and currentToken null")
                throw IllegalStateException("Device not found on server and currentToken null")
            }

            daRegisterCustomerDevice(currentToken)
            return@withContext
        }

        Timber.d("[DA] Device ${currentCustomerDevice.model} found on server")
        // Null tokens become "", so the isNotEmpty and inequality checks below work without null
        // handling.
        val currentCustomerDevicePushToken = currentCustomerDevice.push_token ?: ""
        val currentCustomerDeviceHmsPushToken = currentCustomerDevice.hms_push_token ?: ""

        // The clearing step sits in runCatching, so a failure here is logged and the token update
        // below still runs.
        runCatching {
            if (
                currentToken != null &&
                currentCustomerDevicePushToken.isNotEmpty() &&
                getCustomerDeviceService() == SERVICE_HMS
            ) {
                // если получаем пуши HMS, но на сервере сохранен FCM токен и меняем сервис FCM на HMS, это значит, что
                // надо удалить сохраненный в БД FCM токен и сохранить HMS токен.
                daCustomerDeviceApi.setCustomerDevicePushToken(currentCustomerDevice.id, "")
            } else if (
                currentToken != null &&
                currentCustomerDeviceHmsPushToken.isNotEmpty() &&
                getCustomerDeviceService() == SERVICE_FIREBASE
            ) {
                // если получаем пуши FCM, но на сервере сохранен HMS токен и меняем сервис HMS на FCM, это значит, что
                // надо удалить сохраненный в БД HMS токен и сохранить FCM токен.
                daCustomerDeviceApi.setCustomerDevicePushTokenHms(currentCustomerDevice.id, "")
            }
        }.onFailure { Timber.e(it) }

        // Example: on a Firebase phone with push_token "a" on the server and current token "b",
        // setCustomerDevicePushToken(id, "b") runs and its result is saved. With a null token the
        // else branch saves the searched record unchanged. These calls are outside runCatching, so
        // a failure reaches updateCustomerDevice's catch.
        val customerDeviceToken =
            if (currentToken != null &&
                currentCustomerDevicePushToken != currentToken &&
                getCustomerDeviceService() == SERVICE_FIREBASE
            ) {
                Timber.d("[DA] Device ${currentCustomerDevice.model} need token update")
                daCustomerDeviceApi.setCustomerDevicePushToken(currentCustomerDevice.id, currentToken)
            } else if (
                currentToken != null &&
                currentCustomerDeviceHmsPushToken != currentToken &&
                getCustomerDeviceService() == SERVICE_HMS
            ) {
                Timber.d("[DA] Device ${currentCustomerDevice.model} need token update")
                daCustomerDeviceApi.setCustomerDevicePushTokenHms(currentCustomerDevice.id, currentToken)
            } else {
                Timber.d("[DA] Device ${currentCustomerDevice.model} has valid token on server")
                currentCustomerDevice
            }

        // The push version is sent on every pass over an existing device, even when nothing
        // changed. A new registration sends PUSH_VERSION when the device is created instead.
        UserRepository.saveDaCustomerDevice(customerDeviceToken)
        daUpdatePushVersion(currentCustomerDevice.id)
    }

    /**
     * Re-evaluated on each call rather than cached, so every decision follows the token source as
     * it is at that moment.
     */
    private fun getCustomerDeviceService(): String {
        return if (HMSMessagingUtils.isHuaweiToken()) SERVICE_HMS else SERVICE_FIREBASE
    }

    /**
     * The record is saved before its token is set. If setting the token throws, the error
     * propagates, but the saved copy stays the one without the token.
     */
    private suspend fun daRegisterCustomerDevice(currentToken: String) = withContext(Dispatchers.IO) {
        Timber.d("[DA] Registering device ${getDeviceModel()} on server")
        val customerDevice = daCustomerDeviceApi.addCustomersDevices(
            model = getDeviceModel(),
            device_type = "mobile",
            os = "android",
            uid = getDeviceUID(),
            pushVersion = PUSH_VERSION
        )

        UserRepository.saveDaCustomerDevice(customerDevice)
        if (getCustomerDeviceService() == SERVICE_FIREBASE) {
            daCustomerDeviceApi.setCustomerDevicePushToken(customerDevice.id, currentToken)
        } else {
            daCustomerDeviceApi.setCustomerDevicePushTokenHms(customerDevice.id, currentToken)
        }

        Timber.d("[DA] Registering device ${getDeviceModel()} on server success")
    }

    /**
     * Failures are only logged, so this step never fails the DA pass.
     */
    private suspend fun daUpdatePushVersion(customerDeviceId: Int) = withContext(Dispatchers.IO) {
        try {
            val response = daCustomerDeviceApi.updatePushVersion(customerDeviceId, PUSH_VERSION)
            if (response.code() == 200) {
                Timber.d("[DA] Device now should receive new PUSH types")
            } else {
                Timber.w("[DA] Error update customer device PUSH version, HTTP code: ${response.code()}")
            }
        } catch (e: Exception) {
            Timber.w("[DA] Error update customer device PUSH version")
        }
    }

    companion object {
        /**
         * Compared with == against the service values in the server's pushSettings, so they must
         * match exactly.
         */
        private const val SERVICE_FIREBASE = "Firebase"
        private const val SERVICE_HMS = "hms"

        private const val EVENT_CALL_SESSION_START = "CallSessionStart"
        private const val EVENT_CALL_SESSION_END = "CallSessionEnd"
        /**
         * Sent when the DA device is registered and again by daUpdatePushVersion.
         */
        private const val PUSH_VERSION = "2.0.0"
    }
}
