/*
 * Registers an apartment to the user's account through one of two APIs and converts failed HTTP
 * responses into typed exceptions. addApartment identifies the building by number and decides the
 * error by searching the error body text. addApartmentIoT identifies it by a uid and decides by
 * status code. Both run their network call on Dispatchers.IO and return Unit on success,
 * discarding the response.
 */
package ru.zenrara.valsavo.intercom.module.apartment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zenrara.valsavo.intercom.module.apartment.api.da.DaApartmentApi
import ru.zenrara.valsavo.intercom.module.apartment.api.iot.IotApartmentApi
import ru.zenrara.valsavo.intercom.module.apartment.api.iot.entity.KeyParams
import ru.zenrara.valsavo.intercom.module.apartment.throwable.ApartmentNotFound
import ru.zenrara.valsavo.intercom.module.apartment.throwable.KeyAlreadyBoundWithOtherAccount
import ru.zenrara.valsavo.intercom.module.apartment.throwable.KeyNotBoundToProperty
import ru.zenrara.valsavo.intercom.module.apartment.throwable.UnknownException

class ApartmentInteractor(
    private val daApartmentApi: DaApartmentApi,
    private val iotApartmentApi: IotApartmentApi
) {

    companion object {
        /**
         * The only status addApartmentIoT treats specially; any other failure code becomes
         * UnknownException.
         */
        const val CODE_NOT_FOUND = 404
    }

    /**
     * Add property
     * @param building Building number
     * @param number Apartment number
     * @param key Private key
     */
    suspend fun addApartment(building: Int, number: String, key: String) =
        withContext(Dispatchers.IO) {

            val result = daApartmentApi.addProperty(
                propertyNumber = number,
                privateKey = key,
                buildingNumber = building
            )

            // On a non-success response without an error body, UnknownException is thrown before
            // any text matching.
            if (!result.isSuccessful) {
                val errorBodyString = result.errorBody()?.string() ?: throw UnknownException()

                // Substrings are checked in order and the first match wins. For example, a body
                // containing both "permission_denied" and "not_found" throws
                // KeyAlreadyBoundWithOtherAccount.
                when {
                    errorBodyString.contains("key_property_relation_missing") -> throw KeyNotBoundToProperty()
                    errorBodyString.contains("permission_denied") -> throw KeyAlreadyBoundWithOtherAccount()
                    errorBodyString.contains("not_found") -> throw ApartmentNotFound()
                    else -> throw UnknownException()
                }
            }
        }

    suspend fun addApartmentIoT(buildingUid: String, number: String, key: String) =
        withContext(Dispatchers.IO) {
            val body = KeyParams(
                address = buildingUid,
                propertyNumber = number,
                privateKey = key,
            )
            val result = iotApartmentApi.addProperty(body)
            if (!result.isSuccessful) {
                // A 404 here means KeyNotBoundToProperty, not ApartmentNotFound. For example, 404
                // throws KeyNotBoundToProperty, while 403 or 500 throws UnknownException.
                if (result.code() == CODE_NOT_FOUND) {
                    throw KeyNotBoundToProperty()
                } else {
                    throw UnknownException()
                }
            }
        }

}
