/*
 * Pass-through facade over RetrofitService.daApi for the intercom, property and address lookup
 * calls. Most methods forward their arguments unchanged. Only unlockIntercom adds logic, by
 * choosing between the two unlock overloads. setIntercomNewName also logs and supplies default
 * relay names.
 */
package ru.zenrara.valsavo.intercom.module.api.da

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import ru.zenrara.valsavo.intercom.module.apartment.api.da.entity.Properties
import ru.zenrara.valsavo.intercom.module.api.RetrofitService
import ru.zenrara.valsavo.intercom.module.api.da.models.DistrictInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.HouseInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.IntercomUnlockResponse
import ru.zenrara.valsavo.intercom.module.api.da.models.LoginInfo
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModel
import timber.log.Timber

object DaApiInteractor {
    fun unlockIntercom(
        id: Int,
        mode: String?
    ): Observable<Response<IntercomUnlockResponse>> {

        // A null mode or "one_door" uses the overload without a door field. Any other value, for
        // example "both", is sent as door=both. In both cases the id fills the path and the id
        // field.
        val unlockCall = if (mode != null && mode != "one_door") {
            RetrofitService.daApi.unlockIntercom(id, id, mode)
        } else {
            RetrofitService.daApi.unlockIntercom(id, id)
        }

        return unlockCall
    }

    fun getBuildingInfo(
        id: Int
    ): Single<HouseInfo> {
        return RetrofitService.daApi
            .getBuildingInfo(
                id
            )
    }

    /**
     * Returns the same LoginInfo model that sign-in produces.
     */
    fun userInfo(): Single<LoginInfo> {
        return RetrofitService.daApi
            .userInfo()
    }

    fun getProperties(): Single<Properties> {
        return RetrofitService.daApi
            .getProperties()
    }

    fun getPropertyIntercoms(id: Int, page: Int): Single<List<IntercomModel>> {
        return RetrofitService.daApi
            .getPropertyIntercoms(id, page)
    }

    /**
     * relay1Name and relay2Name default to empty strings, which are still sent as the relay_names
     * fields when the caller gives only a new intercom name.
     */
    fun setIntercomNewName(
        accountId: Int,
        intercomId: Int,
        intercomName: String,
        relay1Name: String = "",
        relay2Name: String = ""
    ): Single<Response<Unit>> {
        Timber.d("Try to rename intercom with id : $intercomId")
        return RetrofitService.daApi
            .setIntercomNewName(
                accountId,
                intercomId,
                intercomName,
                relay1Name,
                relay2Name
            )
    }

    fun getCities(page: Int): Single<List<String>> {
        return RetrofitService.daApi.getCities(page)
    }

    fun getDistricts(city: String, page: Int): Single<List<DistrictInfo>> {
        return RetrofitService.daApi.getDistricts(city, page)
    }

    /**
     * Calls DaApi.districtStreets, filtered by district id.
     */
    fun getStreets(district: Int, page: Int): Single<List<String>> {
        return RetrofitService.daApi.districtStreets(district, page)
    }

    fun getBuildings(
        district: Int,
        street: String,
        page: Int
    ): Single<List<HouseInfo>> {
        return RetrofitService.daApi.buildings(district, street, page)
    }

    /**
     * Calls DaApi.checkNumber, so callers read the result from the response status code.
     */
    fun checkApartment(building: Int, number: String): Single<Response<Unit>> {
        return RetrofitService.daApi.checkNumber(building, number)
    }
}
