/*
 * Opens doors and renames or reconfigures intercoms, choosing the backend by the provider string.
 * "DA" goes through DaApiInteractor's reactive calls, waited on synchronously, and "IOT" goes
 * through the injected IotIntercomApi. Every public call runs on the IO dispatcher. Unlock
 * failures are raised as DoorsRepository exceptions, which DoorsRepository.getHumanException turns
 * into text, and rename failures raise IntercomRenameException.
 */
package ru.zenrara.valsavo.intercom.module.intercom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.RelaySettings
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.UserSettings
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.intercom.exceptions.IntercomRenameException
import ru.zenrara.valsavo.intercom.module.user.UserRepository

class IntercomInteractor(private val iotIntercomApi: IotIntercomApi) {

    /**
     * The mode defaults to "one_door" for DA, and IOT ignores mode entirely. An unrecognised
     * provider returns without contacting anything.
     */
    suspend fun unlock(provider: String, id: Int, mode: String? = null) = withContext(Dispatchers.IO) {
        when (provider) {
            "DA" -> {
                DaApiInteractor
                    .unlockIntercom(id, mode ?: "one_door")
                    .blockingFirst().also {
                        if (it.isSuccessful.not()) {
                            throw DoorsRepository.UnknownIntercomException()
                        }

                        // Checks run in order: HTTP failure, then a server error code, then
                        // whether the request was accepted. A successful response with a null
                        // body, or without request == true, is reported as the intercom being
                        // offline.
                        if (it.body()?.error == true) {
                            when (it.body()?.code) {
                                "not_found" ->
                                    throw DoorsRepository.IntercomNotFoundException()

                                "permission_denied" ->
                                    throw DoorsRepository.IntercomOpenPermissionDenied()

                                else ->
                                    throw DoorsRepository.UnknownIntercomException()
                            }
                        }

                        if (it.body()?.request != true) {
                            throw DoorsRepository.IntercomOfflineException()
                        }
                    }

                return@withContext
            }

            "IOT" -> {
                iotIntercomApi.unlockRelay(id).also {
                    // Any HTTP failure or a non-null error field becomes UnknownIntercomException,
                    // with no finer mapping.
                    if (it.isSuccessful.not() || it.body()?.error != null) {
                        throw DoorsRepository.UnknownIntercomException()
                    }
                }
                return@withContext
            }

            else -> {
                return@withContext
            }
        }
    }

    /**
     * Convenience overload that takes the provider, id and mode from the stored Intercom.
     */
    suspend fun unlock(intercom: Intercom) = withContext(Dispatchers.IO) {
        unlock(intercom.provider, intercom.intercomId, intercom.mode)
    }

    suspend fun changeName(intercom: Intercom, newName: String) = withContext(Dispatchers.IO) {
        // There is no else branch, so providers other than DA and IOT are ignored.
        when (intercom.provider) {
            "DA" -> {
                // Without a logged-in account id, the rename is skipped without any exception.
                val accountId = UserRepository.loginInfo?.account?.id ?: return@withContext

                // The relay slot matching the mode receives the new name. For example, mode "2"
                // sends relay1name as stored and newName for relay 2, while any other mode sends
                // both stored relay names.
                val response =
                    DaApiInteractor.setIntercomNewName(
                        accountId, intercom.intercomId, newName,
                        if (intercom.mode == "1") newName else intercom.relay1name,
                        if (intercom.mode == "2") newName else intercom.relay2name,

                        ).blockingGet()

                if (response.isSuccessful.not()) {
                    throw IntercomRenameException()
                }
            }

            "IOT" -> {
                // The current isFavorite and isHidden flags are sent alongside the new name.
                val result = iotIntercomApi.changeRelayUserSettings(
                    intercom.intercomId,
                    UserSettings(
                        RelaySettings(
                            newName,
                            intercom.isFavorite,
                            intercom.isHidden
                        )
                    )
                )

                if (result.isSuccessful.not()) {
                    throw IntercomRenameException()
                }
            }
        }
    }

    suspend fun changeIntercomUserSettings(
        intercom: Intercom,
        relaySettings: RelaySettings
    ): Unit = withContext(Dispatchers.IO) {
        when (intercom.provider) {
            // DA intercoms have no user settings to change
            "DA" -> {
            }

            else -> {
                // Every non-DA provider is routed to the IoT API, not only "IOT".
                changeIntercomUserSettings(intercom.intercomId, relaySettings)
            }
        }
    }

    suspend fun changeIntercomUserSettings(
        intercomId: Int,
        relaySettings: RelaySettings
    ) = withContext(Dispatchers.IO) {
        // Returns the raw response without checking whether it succeeded.
        iotIntercomApi.changeRelayUserSettings(
            intercomId,
            UserSettings(
                relaySettings
            )
        )
    }

}
